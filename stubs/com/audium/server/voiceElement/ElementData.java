// Stand-in for the Cisco Unified CVP VXML Server API, written from its callers in this project.
package com.audium.server.voiceElement;

/**
 * An element data variable that an element declares to Call Studio.
 */
public class ElementData {

	private final String name;

	public ElementData(String name, String description) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

}
