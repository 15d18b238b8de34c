/*
 * Labels the codes "C", "NC" and "SC", in any case, as conformity categories; null or unknown
 * codes show "--", and non-Strings throw IllegalArgumentException.
 */
package br.com.meldaria.mge.view.render;

import br.com.meldaria.mge.table.client.ColumnRenderer;

public class TipoDetalheFAPColumnRender implements ColumnRenderer {

	public String render(Object objeto) {
		String retorno = "--";
		
		if (objeto != null && !(objeto instanceof String)) {
			throw new IllegalArgumentException("TipoDetalheFAPColumnRender espera um tipo String mas recebeu " + objeto.getClass().getName());
		}
		
		if (objeto != null) {
			// Each test compares the whole String, so "NC" never matches the "C" branch and the
			// order of branches does not change the result.
			if (((String) objeto).equalsIgnoreCase("C")) {
				retorno = "Conformidade";
			} else if (((String) objeto).equalsIgnoreCase("NC")) {
				retorno = "Não Conform.";
			} else if (((String) objeto).equalsIgnoreCase("SC")) {
				retorno = "Complementares";
			}

		}
		
		return retorno;
	}

}
