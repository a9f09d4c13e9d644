// Stand-in for the Cisco Unified CVP VXML Server API, written from its callers in this project.
package com.audium.server.session;

import java.util.Map;

/**
 * What an element gets for one visit: its name, its log and the call's session data.
 */
public abstract class VisitData {

	private final String elementName;
	private final Map<String, Object> sessionData;

	protected VisitData(String elementName, Map<String, Object> sessionData) {
		this.elementName = elementName;
		this.sessionData = sessionData;
	}

	public void addToLog(String level, String message) {
		System.err.println(elementName + " " + level + ": " + message);
	}

	public String getCurrentElement() {
		return elementName;
	}

	public Object getSessionData(String name) {
		return sessionData.get(name);
	}

	/**
	 * A null value removes the variable.
	 */
	public void setSessionData(String name, Object value) {
		if (value == null) {
			sessionData.remove(name);
		}
		else {
			sessionData.put(name, value);
		}
	}

}
