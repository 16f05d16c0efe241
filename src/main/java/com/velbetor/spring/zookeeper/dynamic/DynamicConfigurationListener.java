/*
 * Callback run, with no details, when watched configuration changes.
 */
package com.velbetor.spring.zookeeper.dynamic;

public interface DynamicConfigurationListener {

	public void handleConfigurationChange();
	
}
