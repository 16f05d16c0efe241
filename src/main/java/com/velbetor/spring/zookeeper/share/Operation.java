/*
 * Package-private action whose invoke may throw any exception.
 */
package com.velbetor.spring.zookeeper.share;

interface Operation
{
	public void invoke() throws Exception;
}
