/* Stand-in for the maker's health library (com.velbetor.health.api), which can't be had. */
package com.velbetor.health.api;

public enum Severity {
	NONE,
	FAILURE
}
