/*
 * Formats a BigDecimal amount with digit grouping and exactly two decimals; null shows an empty
 * string.
 */
package br.com.meldaria.mge.view.render;

import br.com.meldaria.mge.table.client.ColumnRenderer;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Currency;
import java.util.Locale;

public class ValorColumnRender implements ColumnRenderer {

    public String render(Object objeto) {
    	String retorno = "";
 
    	if (objeto != null) {
	    	// The pattern takes its separators from the default locale, so 1234.5 shows as
	    	// "1,234.50" under an English locale.
	    	DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");
	    	decimalFormat.setCurrency(Currency.getInstance(new Locale("pt", "BR")));
	    	// A Number that is not a BigDecimal fails this cast with ClassCastException.
	    	retorno = decimalFormat.format((BigDecimal) objeto);
    	} 
    	
        return retorno;
    }

}
