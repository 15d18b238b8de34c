package br.com.meldaria.mge.table.client;

import java.io.Serializable;

/**
 * Reads one column's value from a row object. Implementations may throw any checked exception.
 */
public interface ColumnDataSource extends Serializable{

	/**
	 * Retorna o valor associado à coluna com o objeto de dados informado.
	 * @param targetObject - Objeto unitário que define todas as colunas da tabela (incluindo a coluna em questão).
	 * @param columnName - Nome da coluna.
	 * @return Valor associado.
	 * @throws Exception
	 */
	public Object getColumnValue(Object targetObject, String columnName) throws Exception;

}
