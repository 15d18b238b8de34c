package com.meldaria.table.info;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Formato antigo da personalizacao de coluna, lido por TableManagerImpl.convertFromOld.
 */
public class ColumnDefinition implements Serializable {

	private String name;

	private Map properties = new HashMap();

	public String getName() {
		return name;
	}
}
