/*
 * Runs a caller's callback against a ZooKeeper client that lives only for that one call. Each
 * curatorDo builds a Curator client from the connect string and the current retry policy, starts
 * it, hands it to the callback and closes it in the finally block. No connection outlives the
 * call, and no client state is shared between calls.
 */
package com.velbetor.zookeeper;

import com.velbetor.spring.zookeeper.CuratorCallback;
import com.velbetor.spring.zookeeper.CuratorException;
import com.velbetor.spring.zookeeper.CuratorTemplate;

import org.apache.curator.RetryPolicy;
import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.framework.imps.CuratorFrameworkState;
import org.apache.curator.retry.ExponentialBackoffRetry;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens a new Curator client for each call and closes it afterwards.
 *
 * @param <T> result type of the callback
 */
public class CuratorTemplateAtomicImpl<T> implements CuratorTemplate<T> {
    
    Logger logger = LoggerFactory.getLogger(CuratorTemplateAtomicImpl.class);
    private final String connectString;
    private RetryPolicy retryPolicy;

    /**
     * The default policy is exponential backoff from a 10 ms base sleep, retried up to 25 times,
     * with both numbers taken from ZookeeperConstants.
     */
    public CuratorTemplateAtomicImpl(String connectString){
        this(connectString,new ExponentialBackoffRetry(ZookeeperConstants.RETRY_BASE_SLEEP_TIME_MS, ZookeeperConstants.RETRY_LIMIT));
    }
    
    public CuratorTemplateAtomicImpl(String connectString, RetryPolicy retryPolicy) {
        this.connectString = connectString;
        this.retryPolicy = retryPolicy;
    }
    
    @Override
    public T curatorDo(CuratorCallback<T> callback) throws CuratorException {
        logger.trace("Attempting to construct CuratorFramework instance");
        CuratorFramework curator = null;
        try {
            // Both getters are read on every call, so a policy passed to setRetryPolicy applies
            // from the next call onward.
            curator = CuratorFrameworkFactory.newClient(getConnectString(),
                    getRetryPolicy());
            curator.start();
            return callback.curatorDo(curator);
        } catch (Exception e) {
            throw new CuratorException("Error executing Curator template", e);
        } finally {
            // Only a client that reached STARTED is closed; a null client means newClient itself
            // failed.
            if( null != curator && curator.getState() == CuratorFrameworkState.STARTED){
                curator.close();
            }
        }
    }

    public String getConnectString() {
        return connectString;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public void setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }
}
