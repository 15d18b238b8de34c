/*
 * Old serialized form of a per-user table setup: a name, a property map and column definitions,
 * read back only through getters.
 */
package com.meldaria.table.info;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Formato antigo da personalizacao de tabela, lido por TableManagerImpl.convertFromOld.
 */
public class TableDefinition implements Serializable {

	private String tableName;

	private Map properties = new HashMap();

	private Collection columnDefinitions;

	public String getTableName() {
		return tableName;
	}

	public Collection getColumnDefinitions() {
		return columnDefinitions;
	}
}
