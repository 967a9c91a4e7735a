/*
 * Keeps one IBusinessWork per class name, created reflectively through the no-argument constructor
 * on the first request and reused afterwards.
 */
package com.galralia.network.net.controller;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BusinessWorkManager {
	private static final Logger logger = LoggerFactory.getLogger(BusinessWorkManager.class);
	private static Map<String, IBusinessWork> pool = new HashMap<>();

	public static IBusinessWork getInstance(String className) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
		if (logger.isDebugEnabled())
			logger.debug("[BusinessWorkManager] className: {}", className);

		IBusinessWork obj = pool.get(className);
		// Any load, construction or cast failure throws before put, so nothing is cached and a
		// later call tries again.
		if (obj == null)
			pool.put(className, (obj = (IBusinessWork) Class.forName(className).newInstance()));
		return obj;
	}
}
