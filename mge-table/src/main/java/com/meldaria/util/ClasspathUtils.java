package com.meldaria.util;

/**
 * Carrega classes pelo class loader de contexto da thread.
 */
public class ClasspathUtils {

	private ClasspathUtils() {
	}

	public static Class getClassFromContextClassLoader(String className) throws ClassNotFoundException {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) {
			loader = ClasspathUtils.class.getClassLoader();
		}
		return Class.forName(className, true, loader);
	}
}
