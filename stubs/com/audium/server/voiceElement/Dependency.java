// Stand-in for the Cisco Unified CVP VXML Server API, written from its callers in this project.
package com.audium.server.voiceElement;

/**
 * Shows a setting in Call Studio only while another setting has the given value.
 */
public class Dependency {

	/**
	 * Only Call Studio reads a dependency; the stand-in keeps none of it.
	 */
	public Dependency(String settingName, String value, int type) {
	}

}
