package br.com.meldaria.mge.table.client;

import java.io.Serializable;

/**
 * Interface de filtro de conteúdo da tabela.
 * 
 */
public interface TableFilter extends Serializable{

	/**
	 * Returning true keeps the row in the table's content.
	 */
	boolean isRowAcepted(Object row);

}
