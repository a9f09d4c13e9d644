// Stand-in for the Cisco Unified CVP VXML Server API, written from its callers in this project.
package com.audium.server.xml;

import com.audium.server.session.VisitData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The settings of one element, as configured in Call Studio: each name holds one or more values.
 */
public abstract class ElementConfig {

	private final Map<String, List<String>> settings = new LinkedHashMap<String, List<String>>();

	public String getSettingValue(String name, VisitData data) {
		List<String> values = settings.get(name);
		return values == null ? null : values.get(0);
	}

	public String[] getSettingValues(String name, VisitData data) {
		List<String> values = settings.get(name);
		return values == null ? null : values.toArray(new String[values.size()]);
	}

	public void setSettingValue(String name, String value) {
		removeSetting(name);
		addSettingValue(name, value);
	}

	public void addSettingValue(String name, String value) {
		List<String> values = settings.get(name);
		if (values == null) {
			values = new ArrayList<String>();
			settings.put(name, values);
		}
		values.add(value);
	}

	public void removeSetting(String name) {
		settings.remove(name);
	}

}
