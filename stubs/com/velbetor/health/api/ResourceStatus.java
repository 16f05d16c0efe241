/* Stand-in for the maker's health library (com.velbetor.health.api), which can't be had. */
package com.velbetor.health.api;

/**
 * The outcome of a check of one resource.
 */
public class ResourceStatus {

	private final Resource resource;
	private final Severity severity;
	private final String message;

	public ResourceStatus(Resource resource, Severity severity, String message) {
		this.resource = resource;
		this.severity = severity;
		this.message = message;
	}

	public Resource getResource() {
		return resource;
	}

	public Severity getSeverity() {
		return severity;
	}

	public String getMessage() {
		return message;
	}
}
