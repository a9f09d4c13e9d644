// Stand-in for the Cisco Unified CVP VXML Server API, written from its callers in this project.
package com.audium.server.voiceElement;

public class ExitState {

	private final String name;

	public ExitState(String name, String displayName, String description) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

}
