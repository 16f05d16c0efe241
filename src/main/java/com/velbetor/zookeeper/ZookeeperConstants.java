package com.velbetor.zookeeper;

/**
 * Retry base sleep in milliseconds and retry count of the default Curator retry policies.
 */
public interface ZookeeperConstants {
    int RETRY_BASE_SLEEP_TIME_MS = 10;
    int RETRY_LIMIT = 25;
}
