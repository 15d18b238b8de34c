package br.com.meldaria.mge.table.mbean;

/**
 * Interface para administração do MBean gerenciador de table managers.
 * 
 */
public interface TableEngineMBean {

	/**
	 * Especifica o arquivo de definições de tabelas (deve ser acessível ao
	 * Classpath).
	 * 
	 * @param tableFileName
	 *            nome do arquivo de definições de tabelas
	 */
	void setTableFile(String tableFileName);

	/**
	 * Informa o nome JNDI associado ao registro.
	 * 
	 * @param name
	 *            nome do registro JNDI
	 */
	void setJndiName(String name);

	/**
	 * Inicializa o servico de table managers.
	 */
	void start() throws Exception;

	/**
	 * Finaliza o servico de table managers.
	 */
	void stop() throws Exception;

	/**
	 * Força o recarregamento da definição de tabelas do TableManager.
	 */
	void reloadConfiguration() throws Exception; 
}
