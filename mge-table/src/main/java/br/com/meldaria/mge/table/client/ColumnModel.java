package br.com.meldaria.mge.table.client;

import java.io.Serializable;

/**
 * Provê o contexto de conversão das colunas.
 * 
 */
public interface ColumnModel extends Serializable{

	/**
	 * Resolves the description shown for a column of the given table.
	 */
	public String getColumnDescripton(String table, String columnName);

}
