/*
 * Renders a BigDecimal count of minutes as hours and minutes separated by a colon; null gives an
 * empty string and other types throw IllegalArgumentException.
 */
package br.com.meldaria.view.render;

import br.com.meldaria.mge.table.client.ColumnRenderer;

import com.meldaria.util.StringUtils;

import java.math.BigDecimal;

public class HorasMinutosColumnRender implements ColumnRenderer {

	public String render(Object objMinutos) {
		if (objMinutos == null)
			return "";
		if (!(objMinutos instanceof BigDecimal)) {
			throw new IllegalArgumentException("HorasMinutosColumnRender espera um tipo BigDecimal mas recebeu "+objMinutos.getClass().getName());
		}
		
        // Parsing through Integer means a fractional value throws NumberFormatException; 135
        // minutes gives 2 hours and 15 minutes.
        Integer tempo = new Integer(objMinutos.toString());
        Integer horas = new Integer(tempo.intValue()/60);
        Integer minutos = new Integer(tempo.intValue()% 60);

        return horas.toString().trim()+":"+ StringUtils.stringZero(minutos.toString(), 2);
	}

}
