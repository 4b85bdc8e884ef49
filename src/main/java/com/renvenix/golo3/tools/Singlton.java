/*
 * Keeps one shared instance per class in a map guarded by the class lock. getInstance builds a
 * missing one by reflection, and setInstance can put a ready-made one in place.
 */
package com.renvenix.golo3.tools;

import android.content.Context;

import com.renvenix.golo3.config.ApplicationConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 单例登记处：每个类一个共享实例，没有时用无参构造（或 Context 构造）创建
 */
public class Singlton {

	private static final Map<Class<?>, Object> instances = new HashMap<Class<?>, Object>();

	@SuppressWarnings("unchecked")
	public static synchronized <T> T getInstance(Class<T> cls) {
		Object instance = instances.get(cls);
		if (instance == null) {
			try {
				try {
					instance = cls.getDeclaredConstructor().newInstance();
				} catch (NoSuchMethodException e) {
					// Used only when there is no no-argument constructor; the application context
					// is passed.
					instance = cls.getDeclaredConstructor(Context.class).newInstance(ApplicationConfig.context);
				}
			} catch (Exception e) {
				throw new IllegalStateException("cannot create " + cls.getName(), e);
			}
			instances.put(cls, instance);
		}
		return (T) instance;
	}

	public static synchronized void setInstance(Object instance) {
		// Keyed by the runtime class, so an instance of a subclass is not found through its
		// parent's class.
		instances.put(instance.getClass(), instance);
	}

	public static synchronized void removeAll() {
		instances.clear();
	}
}
