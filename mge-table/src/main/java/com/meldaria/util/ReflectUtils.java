package com.meldaria.util;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Utilitarios de reflexao.
 */
public class ReflectUtils {

	private ReflectUtils() {
	}

	/**
	 * Indexa os objetos da colecao pelo resultado do getter informado, na ordem da colecao.
	 */
	public static Map buildMapFromCollection(Collection collection, Class type, String getterName) throws Exception {
		Map result = new LinkedHashMap();
		Method getter = type.getMethod(getterName, new Class[0]);
		for (Iterator ite = collection.iterator(); ite.hasNext();) {
			Object item = ite.next();
			result.put(getter.invoke(item, new Object[0]), item);
		}
		return result;
	}
}
