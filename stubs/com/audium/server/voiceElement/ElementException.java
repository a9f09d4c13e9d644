// Stand-in for the Cisco Unified CVP VXML Server API, written from its callers in this project.
package com.audium.server.voiceElement;

public class ElementException extends Exception {

	public ElementException(String message) {
		super(message);
	}

	public ElementException(Exception cause) {
		super(cause);
	}

}
