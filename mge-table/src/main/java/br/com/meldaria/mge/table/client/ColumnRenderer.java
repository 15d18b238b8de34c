package br.com.meldaria.mge.table.client;

import java.io.Serializable;

/**
 * Turns a cell's data object into the text that is displayed.
 */
public interface ColumnRenderer extends Serializable{

	/**
	 * Recebe o objeto de dados para formatação.
	 * @param object
	 * @return Representação textual do objeto.
	 */
	String render(Object object);

}
