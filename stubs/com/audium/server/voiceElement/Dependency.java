// Stand-in for the Cisco Unified CVP VXML Server API, written from its callers in this project.
package com.audium.server.voiceElement;

/**
 * Shows a setting in Call Studio only while another setting has the given value.
 */
public class Dependency {

	private final String settingName;
	private final String value;
	private final int type;

	public Dependency(String settingName, String value, int type) {
		this.settingName = settingName;
		this.value = value;
		this.type = type;
	}

}
