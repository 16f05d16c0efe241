package com.velbetor.zookeeper;

/**
 * Retry base sleep in milliseconds and retry count. The values match the default in
 * CuratorTemplateAtomicImpl.
 */
public interface ZookeeperConstants {
    int RETRY_BASE_SLEEP_TIME_MS = 10;
    int RETRY_LIMIT = 25;
}
