package com.drarenor.app.module.spring;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Keeps the application context so that code Spring does not create can look up beans.
 */
@Component
public class SpringContextUtils implements ApplicationContextAware {

	private static ApplicationContext _applicationContext;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		_applicationContext = applicationContext;
	}

	public static Object getBean(String name) {
		return _applicationContext.getBean(name);
	}
}
