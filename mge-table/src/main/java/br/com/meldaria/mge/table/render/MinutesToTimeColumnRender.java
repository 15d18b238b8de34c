package br.com.meldaria.mge.table.render;

import br.com.meldaria.mge.table.client.ColumnRenderer;

import com.meldaria.util.TimeUtils;

import java.math.BigDecimal;

/**
 * Faz o render de campos com que representam minutos (numéricos) mostrando-o no formato HH:MM
 */
public class MinutesToTimeColumnRender implements ColumnRenderer {

	/**
	 * Null gives an empty string.
	 */
	public String render(Object dataObject) {
		if (dataObject == null) {
			return "";
		}
		
		// Only BigDecimal minute counts are accepted. Any other type throws.
		if (!(dataObject instanceof BigDecimal))  {
			throw new IllegalArgumentException("MinutesToTimeColumnRender espera um tipo BigDecimal mas recebeu " + dataObject.getClass().getName());
		}
		
		return TimeUtils.getDisplayableTime(TimeUtils.minutes2Time((BigDecimal)dataObject));
	    
	}

}
