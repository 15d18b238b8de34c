package br.com.meldaria.mge.view.render;

import br.com.meldaria.mge.table.client.ColumnRenderer;

import com.meldaria.util.BigDecimalUtil;

import java.math.BigDecimal;

/**
 * Apenas arredonda o numero para inteiro e devolve como String na coluna para apresentar no grid.
 * Espera um BigDecimal
 */
	public class Minutos2RoundedColumnRender implements ColumnRenderer {

	    /**
	     * Null renders as empty text and non-BigDecimal values are rejected; rounding to zero
	     * places leaves no decimal part.
	     */
	    public String render(Object tempoObj) {
	        if (tempoObj == null) {
	            return "";
	        }
	        if (!(tempoObj instanceof BigDecimal)) {
	            throw new IllegalArgumentException("Minutos2RoundedColumnRender espera um tipo BigDecimal mas recebeu " + tempoObj.getClass().getName());
	        }
	        return BigDecimalUtil.getRounded((BigDecimal) tempoObj, 0).toString();
	    }
}
