/*
 * Shows a time of day. A Timestamp is formatted as HH:mm and a BigDecimal goes through
 * TimeUtils.getDisplayableTime. Anything else uses toString, and null gives an empty string.
 */
package br.com.meldaria.mge.table.render;

import br.com.meldaria.mge.table.client.ColumnRenderer;

import com.meldaria.util.TimeUtils;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

public class HoraColumnRender implements ColumnRenderer {
	
	private SimpleDateFormat format;
	
	public HoraColumnRender() {
		this.format = new SimpleDateFormat("HH:mm");
	}

	public String render(Object dataObject) {
		
		if (dataObject == null) {
			return "";
		}
		
		if (dataObject instanceof Timestamp) {
			return format.format((Timestamp)dataObject);
	    }
	 
		return dataObject instanceof BigDecimal ? TimeUtils.getDisplayableTime((BigDecimal) dataObject) : dataObject.toString();
		
	}

}
