package br.com.meldaria.mge.view.render;

import br.com.meldaria.mge.table.client.ColumnRenderer;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

/**
 * Recebe uma coluna do tipo Timestamp e a formata no padrao dd/MM/yyyy HH:mm:ss
 * para ser exibida na coluna do grid. 
 * 
 * 
 */
public class DataHoraSegundoColumnRender implements ColumnRenderer {

	private SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

	/**
	 * Null renders as empty text, and any type other than Timestamp is rejected with
	 * IllegalArgumentException.
	 */
	public String render(Object dataObject) {
		if (dataObject == null) {
			return "";
		}
		if (dataObject instanceof Timestamp) {
			// HH is the 24-hour clock, so 2 p.m. shows as 14.
			return format.format((Timestamp) dataObject);
		}

		throw new IllegalArgumentException("DataHoraSegundoColumnRender espera um tipo Timestamp mas recebeu "
				+ dataObject.getClass().getName());
	}

}
