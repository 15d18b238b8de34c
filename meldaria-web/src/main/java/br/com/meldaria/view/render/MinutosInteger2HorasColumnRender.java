/*
 * Formats a signed count of minutes as hours and minutes text for a table column. Null gives empty
 * text.
 */
package br.com.meldaria.view.render;

import br.com.meldaria.mge.table.client.ColumnRenderer;

public class MinutosInteger2HorasColumnRender implements ColumnRenderer {

  public String render(Object tempoObj) {
	  boolean negativo = false;
	  
        if (tempoObj == null)
            return "";
        // Other types are rejected with an exception, so callers must pass an Integer or null.
        if (!(tempoObj instanceof Integer)){
          throw new IllegalArgumentException("MinutosInteger2HorasDecimalColumnRender espera um tipo Integer mas recebeu "+tempoObj.getClass().getName());
        }

        Integer tempo = new Integer(tempoObj.toString());
        // The sign is dropped before dividing, so hours and minutes are non-negative. It comes
        // back as a "(-)" prefix, so -75 gives "(-)1:15".
        if (tempo.intValue()<0) {
        	tempo = new Integer(tempo.intValue()*-1);
        	negativo = true;
        }
        
        Integer horas = new Integer(tempo.intValue()/60);
        Integer minutos = new Integer(tempo.intValue()% 60);
        
        String minutosFormatados;
        // Minutes are padded to two digits, so 65 gives "1:05". Hours are not padded or capped, so
        // 1500 gives "25:00".
        if (minutos.intValue()<10) 
       	    minutosFormatados = "0"+minutos.intValue();
        else
       	    minutosFormatados = ""+minutos.intValue(); 

        return (negativo?"(-)":"") + horas.intValue()+":"+minutosFormatados;
    }

}
