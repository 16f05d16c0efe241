package com.velbetor.spring;

/**
 * Name, version and group of the application, as read from its version.properties.
 */
public class ApplicationVersion {

	private String name;
	private String version;
	private String group;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}
}
