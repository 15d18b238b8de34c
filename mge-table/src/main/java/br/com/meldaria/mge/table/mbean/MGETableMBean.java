package br.com.meldaria.mge.table.mbean;

import java.io.Serializable;

/**
 * Interface para administracao do MBean gerenciador de table managers.
 * 
 */
public interface MGETableMBean extends Serializable {
	
	/**
	 * Inicializa o servico de table managers.
	 */
	void start();
	
	/**
	 * Finaliza o servico de table managers.
	 */
	void stop();

}
