package br.com.meldaria.mge.table.client;

import java.io.InputStream;
import java.io.Serializable;
import java.util.Map;

@SuppressWarnings("unchecked")
public interface TableManager extends Serializable{

	/**
	 * Provê o modelo de convertação de nomes de colunas.
	 * 
	 * @param columModel
	 *            - Modelo de convesão.
	 */
	public void setColumnModel(ColumnModel columModel);

	/**
	 * Provê o DataSource do setup das tabelas.
	 * 
	 * @param tableDataSource -
	 *            DataSource do setup das tabelas.
	 */
	public void setTableDataSource(TableDataSource tableDataSource);

	/**
	 * Carrega a configuração XML.
	 * 
	 * @param configuration - configuração XML.
	 */
	public void loadConfiguration(InputStream configuration) throws Exception;

	/**
	 * Renderers are looked up by table id and user. A dynamic table is named by its entity and is
	 * built from a template table: the one named, or the default template of the configuration.
	 */
	public TableRenderer getTableRenderer(String tableId, int user) throws TableEngineException;
	public TableRenderer getDynamicTableRenderer(String entityName, String templateName, int user) throws TableEngineException;
	public TableRenderer getDynamicTableRenderer(String entityName, int user) throws TableEngineException;

	
	/**
	 * Setups are kept per user code. Static and dynamic setups have separate setters and getters.
	 */
	public void setTableSetup(TableSetup setup, int userCode) throws TableEngineException;
	public void setDynamicTableSetup(TableSetup setup, int userCode) throws TableEngineException;
	
	public TableSetup getTableSetup(String tableID, int userCode) throws TableEngineException;
	public TableSetup getDynamicTableSetup(String tableID, int userCode) throws TableEngineException;
	
	public void setUserProperty(String tableID, int userCode, Map map) throws TableEngineException;

	void putTableProperty(String name, String value);

	void setUseTableCollector(boolean b);

	public void invalidateCache();

}
