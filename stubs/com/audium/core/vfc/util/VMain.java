// Stand-in for the Cisco Unified CVP VXML Server API, written from its callers in this project.
package com.audium.core.vfc.util;

/**
 * The VoiceXML page built for one request of the voice browser.
 */
public class VMain {

	private final StringBuilder page = new StringBuilder();

	public void add(String xml) {
		page.append(xml);
	}

	public String toString() {
		return page.toString();
	}

}
