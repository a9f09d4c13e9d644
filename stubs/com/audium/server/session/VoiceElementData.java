// Stand-in for the Cisco Unified CVP VXML Server API, written from its callers in this project.
package com.audium.server.session;

import com.audium.server.xml.VoiceElementConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * One visit of a voice element, over all the requests of the voice browser that the visit takes.
 */
public class VoiceElementData extends VisitData {

	private final VoiceElementConfig config;
	private final Map<String, Object> scratchData = new HashMap<String, Object>();
	private final Map<String, String> elementData = new HashMap<String, String>();

	public VoiceElementData(String elementName, VoiceElementConfig config, Map<String, Object> sessionData) {
		super(elementName, sessionData);
		this.config = config;
	}

	public VoiceElementConfig getVoiceElementConfig() {
		return config;
	}

	public Object getScratchData(String name) {
		return scratchData.get(name);
	}

	public void setScratchData(String name, Object value) {
		scratchData.put(name, value);
	}

	/**
	 * Only the current element's data is kept here.
	 */
	public String getElementData(String element, String name) {
		return getCurrentElement().equals(element) ? elementData.get(name) : null;
	}

	public void setElementData(String name, String value) {
		elementData.put(name, value);
	}

	public void removeAllElementData() {
		elementData.clear();
	}

}
