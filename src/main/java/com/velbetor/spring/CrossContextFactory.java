/*
 * Reads a named attribute from another web application's servlet context, found by its context
 * path. The container must inject the ServletContext through setServletContext before getObject is
 * called.
 */
package com.velbetor.spring;

import javax.servlet.ServletContext;

import org.springframework.web.context.ServletContextAware;

/**
 * allow to get attributes from other servlets context.
 *
 */
public class CrossContextFactory<T> implements ServletContextAware {
	private final String path;
	private final String name;
	ServletContext servletContext;

	public CrossContextFactory(String path, String name) {
		this.path = path;
		this.name = name;
	}

	public T getObject() throws Exception {
		ServletContext context = servletContext.getContext(path);
		// getContext returns null when no context matches the path or access to it is restricted,
		// and then nothing is returned.
		if (context == null)
			return null;
		return (T) context.getAttribute(name);
	}

	public Class<?> getObjectType() {
		return null;
	}

	public boolean isSingleton() {
		return false;
	}

	@Override
	public void setServletContext(ServletContext servletContext) {
		this.servletContext = servletContext;
	}

}
