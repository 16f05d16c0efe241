/*
 * Shared base for environment initialisers that read settings from ZooKeeper.
 * initializeEnvironment requires the environment-name property and works out which ZooKeeper
 * client to use. It then hands both, with the host name and version, to the subclass's
 * initializeZookeeperEnvironment. A CuratorFactoryBean in the parent context is preferred, so its
 * existing client is reused; otherwise a new source is built from the connection-string property.
 */
package com.velbetor.zookeeper;

import com.velbetor.spring.ApplicationVersion;
import com.velbetor.spring.StandardEnviroment;
import com.velbetor.spring.zookeeper.CuratorFactoryBean;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.beans.factory.NoUniqueBeanDefinitionException;
import org.springframework.context.ApplicationContext;
import org.springframework.core.env.ConfigurableEnvironment;

/**
 * Base for environments initialised from ZooKeeper.
 */
public abstract class ZookeeperEnvironment extends StandardEnviroment {

    /**
     * Environment key holding the ZooKeeper connect string; it is read only when no parent factory
     * bean is found.
     */
    private static final String ZOOKEEPER_CONNECTION = "velbetor.zoo.connection";
    private static final String ZOOKEEPER_ENVIRONMENT = "velbetor.environment";
    /**
     * Bean name of the fallback factory, used when the parent holds several CuratorFactoryBeans.
     */
    private static final String ZOOKEEPER_BEAN = "zooClient";

    public abstract void initializeZookeeperEnvironment(ConfigurableEnvironment environment, String envName, String hostName, ZookeeperSource zookeeperSource, ApplicationVersion applicationVersion);

    public static String getZooConnectionString(ConfigurableEnvironment environment) {
        // getRequiredProperty throws IllegalStateException when the key is absent.
        return environment.getRequiredProperty(ZOOKEEPER_CONNECTION);
    }



    public static ZookeeperSource getZookeeperSource(ConfigurableEnvironment environment, ApplicationContext parent) {
        if (parent != null) {
            CuratorFactoryBean zooFactory = getCuratorFactoryBean(parent);
            if (zooFactory != null) {
                return new ZookeeperSource(zooFactory.getClient());
            }
        }
        return new ZookeeperSource(getZooConnectionString(environment));
    }

    public static CuratorFactoryBean getCuratorFactoryBean(ApplicationContext parent) {

        try {
            // No matching bean gives null, and more than one falls back to the bean named
            // zooClient.
            return parent.getBean(CuratorFactoryBean.class);
        } catch (NoUniqueBeanDefinitionException e) {
            return getDefaultCuratorFactoryBean(parent);
        } catch (NoSuchBeanDefinitionException e) {
            return null;
        }
    }

    public static CuratorFactoryBean getDefaultCuratorFactoryBean(ApplicationContext parent) {

        try {
            // Any BeansException, such as a missing bean or a wrong type, gives null. The '&'
            // prefix asks for the factory itself, not the client it yields.
            return parent.getBean(BeanFactory.FACTORY_BEAN_PREFIX + ZOOKEEPER_BEAN, CuratorFactoryBean.class);
        } catch (BeansException e) {

        }
        return null;
    }

    @Override
    public void initializeEnvironment(ConfigurableEnvironment environment, String hostname, ApplicationContext parent, ApplicationVersion applicationVersion) {

        String envName = environment.getProperty(ZOOKEEPER_ENVIRONMENT);
        if (envName == null) {
            // This check runs before any ZooKeeper work, so a missing name fails without
            // connecting.
            throw new RuntimeException("Environment property '" + ZOOKEEPER_ENVIRONMENT + "' not defined.");
        }
        initializeZookeeperEnvironment(environment, envName, hostname, getZookeeperSource(environment, parent), applicationVersion);
    }
}
