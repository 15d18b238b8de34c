/*
 * Formats Timestamp values as date plus 24-hour time in hours and minutes. Null gives an empty
 * string, and any other type raises IllegalArgumentException.
 */
package br.com.meldaria.mge.table.render;

import br.com.meldaria.mge.table.client.ColumnRenderer;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

public class DataHoraColumnRender implements ColumnRenderer  {

	/**
	 * Protected so that a subclass can replace the pattern in its constructor.
	 */
	protected SimpleDateFormat format;
	
	public DataHoraColumnRender() {
		this.format = new SimpleDateFormat("dd/MM/yyyy HH:mm");
	}

	public String render(Object dataObject) {
		if (dataObject == null) {
			return "";
		}
		
		if (!(dataObject instanceof Timestamp))  {
			throw new IllegalArgumentException("DataHoraColumnRender espera um tipo Timestamp mas recebeu " + dataObject.getClass().getName());
		}
		
		return format.format((Timestamp)dataObject);
	
	}

	
}
