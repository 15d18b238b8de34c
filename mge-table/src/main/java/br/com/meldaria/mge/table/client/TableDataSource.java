package br.com.meldaria.mge.table.client;

import java.io.Serializable;

/**
 * Stores table definition XML, keyed by table name and user ID. EmptyTableDatasource returns null
 * and saves nothing.
 */
public interface TableDataSource extends Serializable{

	/**
	 * Retorna o xml de definição solicitado.
	 * @param tableName
	 * @param userID
	 * @return XML da definição de tabela
	 * @throws Exception
	 */
	public String getTableDefinition(String tableName, int userID) throws Exception;
	
	
	/**
	 * Método de persistencia do XML de definição de tabela.
	 * @param tableName
	 * @param userID
	 * @param tableDefinition - XML de definição de tabela
	 * @throws Exception
	 */
	public void saveTableDefinition(String tableName, int userID, String tableDefinition) throws Exception;

	
}
