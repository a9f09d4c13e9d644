// Stand-in for the Cisco Unified CVP VXML Server API, written from its callers in this project.
package com.audium.server.voiceElement;

/**
 * A setting that an element declares to Call Studio: of a type (int), or one of the given options.
 */
public class Setting {

	private final String name;
	private String defaultValue;

	/**
	 * The stand-in keeps the name and the default value, which the host reads; the rest is for Call Studio.
	 */
	public Setting(String name, String displayName, String description, boolean required, boolean singleValue, boolean substitution, int type) {
		this.name = name;
	}

	public Setting(String name, String displayName, String description, boolean required, boolean singleValue, boolean substitution, String[] options) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public void setDependencies(Dependency[] dependencies) {
	}

}
