// Stand-in for the Cisco Unified CVP VXML Server API, written from its callers in this project.
package com.audium.server.voiceElement;

/**
 * A setting that an element declares to Call Studio: of a type (int), or one of the given options.
 */
public class Setting {

	private final String name;
	private final String displayName;
	private final String description;
	private final boolean required;
	private final boolean singleValue;
	private final boolean substitution;
	private final int type;
	private final String[] options;
	private String defaultValue;
	private Dependency[] dependencies;

	public Setting(String name, String displayName, String description, boolean required, boolean singleValue, boolean substitution, int type) {
		this(name, displayName, description, required, singleValue, substitution, type, null);
	}

	public Setting(String name, String displayName, String description, boolean required, boolean singleValue, boolean substitution, String[] options) {
		this(name, displayName, description, required, singleValue, substitution, 0, options);
	}

	private Setting(String name, String displayName, String description, boolean required, boolean singleValue, boolean substitution, int type, String[] options) {
		this.name = name;
		this.displayName = displayName;
		this.description = description;
		this.required = required;
		this.singleValue = singleValue;
		this.substitution = substitution;
		this.type = type;
		this.options = options;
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
		this.dependencies = dependencies;
	}

}
