package br.com.meldaria.mge.view.render;

import br.com.meldaria.mge.table.client.ColumnRenderer;

import com.meldaria.util.BigDecimalUtil;

import java.math.BigDecimal;

	/**
	 * Converte um campo numerico em minutos para um texto no formato hora:minuto, completando com zeros os valores de minutos abaixo de 10.
	 * 
	 * Espera um BigDecimal
	 */
	public class Minutos2HorasColumnRender implements ColumnRenderer {

	    public String render(Object tempoObj) {
	        if (tempoObj == null) {
	            return "";
	        }
	        if (!(tempoObj instanceof BigDecimal)) {
	            throw new IllegalArgumentException("Minutos2HorasDecimalColumnRender espera um tipo BigDecimal mas recebeu " + tempoObj.getClass().getName());
	        }
	        // Rounds to a whole number of minutes before splitting it into hours and minutes.
	        Integer tempo = new Integer(BigDecimalUtil.getRounded((BigDecimal) tempoObj, 0).toString());
	        
	        // For example, 135 minutes gives 2 hours and 15 minutes, rendered as "2:15", and 65
	        // gives "1:05".
	        Integer horas = new Integer(tempo.intValue()/60); // Divisao inteira
	        Integer minutos = new Integer(tempo.intValue()%60); //Resto da Divisao inteira
	        String minutosFormatados;
	        // Only minutes are zero-padded; hours have no padding and no upper limit, so 1500
	        // gives "25:00".
	        if (minutos.intValue() < 10) {
	        	minutosFormatados = "0"+(minutos.intValue()); 
	        } else {
	        	minutosFormatados = ""+(minutos.intValue());
	        }
	        
	        return (horas.intValue())+":"+minutosFormatados;
	    }
	    
	}
