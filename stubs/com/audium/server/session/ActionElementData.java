// Stand-in for the Cisco Unified CVP VXML Server API, written from its callers in this project.
package com.audium.server.session;

import com.audium.server.xml.ActionElementConfig;

import java.util.Map;

public class ActionElementData extends VisitData {

	private final ActionElementConfig config;

	public ActionElementData(String elementName, ActionElementConfig config, Map<String, Object> sessionData) {
		super(elementName, sessionData);
		this.config = config;
	}

	public ActionElementConfig getActionElementConfig() {
		return config;
	}

}
