package br.com.meldaria.mge.table.info;

import java.util.Collection;

/**
 * Personalizacao de uma tabela por usuario: propriedades e colunas escolhidas, em ordem.
 */
public class TableDefinition extends AbstractDefinition {

	private String tableName;

	private Collection columnDefinitions;

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public void setColumnDefinitions(Collection columnDefinitions) {
		this.columnDefinitions = columnDefinitions;
	}

	public Collection getColumnDefinitions() {
		return columnDefinitions;
	}
}
