/*
 * Renders a BigDecimal count of minutes as hours:minutes text for a table column. Null gives an
 * empty string, and any other type throws IllegalArgumentException.
 */
package br.com.meldaria.view.render;

import br.com.meldaria.mge.table.client.ColumnRenderer;

import java.math.BigDecimal;

public class Minutos2HorasColumnRender implements ColumnRenderer {

	public String render(Object tempoObj) {
		if (tempoObj == null)
			return "";
		if (!(tempoObj instanceof BigDecimal)){
	      throw new IllegalArgumentException("Minutos2HorasDecimalColumnRender espera um tipo BigDecimal mas recebeu "+tempoObj.getClass().getName());
		}
		
        // Whole minutes only, since a fractional value fails Integer parsing. Hours are not
        // padded. 65 gives "1:05" and 600 gives "10:00".
        Integer tempo = new Integer(tempoObj.toString());
        // Integer division drops the remainder, so 130 gives 2 hours and the modulo below leaves
        // 10 minutes.
        Integer horas = new Integer(tempo.intValue()/60);
        Integer minutos = new Integer(tempo.intValue()% 60);
        
        String minutosFormatados;
        if (minutos.intValue()<10) 
       	    minutosFormatados = "0"+minutos.intValue();
        else
       	    minutosFormatados = ""+minutos.intValue(); 

		return horas.intValue()+":"+minutosFormatados;
	}

}
