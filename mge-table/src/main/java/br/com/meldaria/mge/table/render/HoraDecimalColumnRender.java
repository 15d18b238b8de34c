/*
 * Passes BigDecimal values to TimeUtils.getDisplayableTime for display. Null yields an empty
 * string, and any other type raises IllegalArgumentException.
 */
package br.com.meldaria.mge.table.render;

import br.com.meldaria.mge.table.client.ColumnRenderer;

import com.meldaria.util.TimeUtils;

import java.math.BigDecimal;

public class HoraDecimalColumnRender implements ColumnRenderer {
	
	public String render(Object dataObject) {
		
		if (dataObject == null) return "";
		
		if (!(dataObject instanceof BigDecimal))  {
			throw new IllegalArgumentException("HoraDecimalColumnRender espera um tipo BigDecimal mas recebeu " + dataObject.getClass().getName());
		}
		
		return TimeUtils.getDisplayableTime((BigDecimal)dataObject);
	
	}

}
