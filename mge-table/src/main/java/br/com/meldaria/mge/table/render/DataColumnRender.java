/*
 * Formats Timestamp values as day/month/year text. Null gives an empty string, and any other type
 * raises IllegalArgumentException.
 */
package br.com.meldaria.mge.table.render;

import br.com.meldaria.mge.table.client.ColumnRenderer;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

public class DataColumnRender implements ColumnRenderer {
	
	private SimpleDateFormat format;
	
	public DataColumnRender() {
		this.format = new SimpleDateFormat("dd/MM/yyyy");
	}

	public String render(Object dataObject) {
		if (dataObject == null) return "";
		
		// A java.util.Date that is not a Timestamp is rejected too.
		if (!(dataObject instanceof Timestamp))  {
			throw new IllegalArgumentException("DataColumnRender espera um tipo Timestamp mas recebeu " + dataObject.getClass().getName());
		}
		
		return format.format((Timestamp)dataObject);
	}

}
