/*
 * Labels a BigDecimal by its sign as "Crédito", "Neutro" or "Débito", shows "--" for null and
 * rejects other types.
 */
package br.com.meldaria.mge.view.render;

import br.com.meldaria.mge.table.client.ColumnRenderer;

import java.math.BigDecimal;

public class SinalColumnRender implements ColumnRenderer {

	public String render(Object objeto) {
		String retorno = "--";
		
		if (objeto != null) {
			if (!(objeto instanceof BigDecimal)) {
				throw new IllegalArgumentException("SinalColumnRender espera um tipo BigDecimal mas recebeu " + objeto.getClass().getName());
			}
			// intValue() drops the fraction, so 0.5 and -0.7 both become 0 and show "Neutro"; only
			// magnitudes of 1 or more count as credit or debit.
			if (((BigDecimal) objeto).intValue() > 0) {
				retorno = "Crédito";
			} else if (((BigDecimal) objeto).intValue() == 0) {
				retorno = "Neutro";
			} else {
				retorno = "Débito";
			}
		}
		
		return retorno;
	}

}
