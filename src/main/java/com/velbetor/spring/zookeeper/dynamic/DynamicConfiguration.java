/*
 * Read access to layered configuration by znode name, as int, long or String. Overloads with a
 * default fall back to it, and overloads without one throw DynamicConfigurationNotFoundException
 * instead.
 */
package com.velbetor.spring.zookeeper.dynamic;

public interface DynamicConfiguration {

	public int getConfigValueAsInt(String znode, int defaultValue);
	public long getConfigValueAsLong(String znode, long defaultValue);
	public String getConfigValueAsString(String znode, String defaultValue);
	public int getConfigValueAsInt(String znode) throws DynamicConfigurationNotFoundException;
	public long getConfigValueAsLong(String znode) throws DynamicConfigurationNotFoundException;
	public String getConfigValueAsString(String znode) throws DynamicConfigurationNotFoundException;
	public void registerListener(DynamicConfigurationListener listener);

}
