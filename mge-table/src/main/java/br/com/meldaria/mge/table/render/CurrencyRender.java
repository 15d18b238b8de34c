/*
 * Turns BigDecimal values into text with a DecimalFormat pattern, by default two decimals with
 * grouping. Other objects use toString, and null gives an empty string.
 */
package br.com.meldaria.mge.table.render;

import br.com.meldaria.mge.table.client.ColumnRenderer;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Faz o render de valores monetários.
 */
public class CurrencyRender implements ColumnRenderer {
	
	private DecimalFormat frm;
	
	public CurrencyRender() {
		this("###,###,##0.00");
	}
	
	public CurrencyRender(String format) {
		frm = new DecimalFormat(format);
	}
	
	
	public String render(Object dataObject) {
		if (dataObject == null) return "";
		
		return (dataObject instanceof BigDecimal ? frm.format(dataObject) : dataObject.toString());
	}

}
