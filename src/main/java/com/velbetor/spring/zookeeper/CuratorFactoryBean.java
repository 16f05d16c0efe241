package com.velbetor.spring.zookeeper;

import com.velbetor.zookeeper.ZookeeperConstants;

import org.apache.curator.RetryPolicy;
import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.ExponentialBackoffRetry;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.InitializingBean;

/**
 * A {@link FactoryBean} that creates an instance of a Curator {@link CuratorFramework}.
 */
public class CuratorFactoryBean implements FactoryBean<CuratorFramework>, InitializingBean, DisposableBean {

    /**
     * The Constant LOGGER.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(CuratorFactoryBean.class);

    /**
     * The Curator client.
     */
    private CuratorFramework client;

    /**
     * The connect string.
     */
    private String connectString;

    /**
     * Retry policy.
     */
    private RetryPolicy retryPolicy = new ExponentialBackoffRetry(ZookeeperConstants.RETRY_BASE_SLEEP_TIME_MS, ZookeeperConstants.RETRY_LIMIT);

    /**
     * connectString and any custom retry policy must be set before this runs. start() returns
     * without waiting for the connection to be established.
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        client = CuratorFrameworkFactory.newClient(connectString, retryPolicy);
        client.start();
        LOGGER.info("Started Curator Client {connectString: {}}", connectString);
    }

    /**
     * This closes the single shared client that every injected user holds. Shutdown then waits a
     * further 500 ms.
     */
    @Override
    public void destroy() throws Exception {
        LOGGER.info("Stopping Curator Client {connectString: {}", connectString);
        client.close();
        Thread.sleep(500);
    }

    /**
     * Null until afterPropertiesSet has run.
     */
    @Override
    public CuratorFramework getObject() throws Exception {
        return client;
    }

    @Override
    public Class<?> getObjectType() {
        return CuratorFramework.class;
    }

    @Override
    public boolean isSingleton() {
        return true;
    }

    /**
     * Sets the connection string.
     *
     * @param connectString the new connection string
     */
    public void setConnectString(String connectString) {
        this.connectString = connectString;
    }

    /**
     * @return the ZooKeeper client
     */
    public CuratorFramework getClient() {
        return client;
    }

    /**
     * Set the retry policy for the Curator client.
     * Optional. Default retry policy is ExponentialBackoffRetry.
     *
     * @param policy the retry policy
     */
    public void setRetryPolicy(RetryPolicy policy) {
        // Takes effect only if called before afterPropertiesSet. The default allows at most 25
        // retries with a 10 ms base sleep.
        retryPolicy = policy;
    }
}
