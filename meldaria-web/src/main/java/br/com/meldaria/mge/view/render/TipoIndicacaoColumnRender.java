/*
 * Labels "N", "I" and "D" as "Nenhum", "Indica" or "Indicado"; null or unknown codes show "--".
 */
package br.com.meldaria.mge.view.render;

import br.com.meldaria.mge.table.client.ColumnRenderer;

public class TipoIndicacaoColumnRender implements ColumnRenderer {

	public String render(Object objeto) {
		String retorno = "--";
		
		if (objeto != null) {
			// The type check sits inside the null check, so null skips it and keeps "--".
			if (!(objeto instanceof String)) {
				throw new IllegalArgumentException("TipoIndicacaoColumnRender espera um tipo String mas recebeu " + objeto.getClass().getName());
			}
			// Comparison is case-sensitive, so "i" shows "--".
			if (((String) objeto).equals("N")) {
				retorno = "Nenhum";
			} else if (((String) objeto).equals("I")) {
				retorno = "Indica";
			}  else if (((String) objeto).equals("D")) {
				retorno = "Indicado";
			} 
		}
		
		return retorno;
	}

}
