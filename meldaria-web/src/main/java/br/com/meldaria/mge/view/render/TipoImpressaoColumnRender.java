/*
 * Labels the print type codes "M", "D" and "I" as "Mestre", "Detalhe" or "Independente"; null or
 * unknown codes show "--".
 */
package br.com.meldaria.mge.view.render;

import br.com.meldaria.mge.table.client.ColumnRenderer;

public class TipoImpressaoColumnRender implements ColumnRenderer {

	public String render(Object objeto) {
		String retorno = "--";
		
		if (objeto != null && !(objeto instanceof String)) {
			throw new IllegalArgumentException("TipoImpressaoColumnRender espera um tipo String mas recebeu " + objeto.getClass().getName());
		}
		
		if (objeto != null) {
			// Uses equals rather than equalsIgnoreCase, so a lowercase "m" falls through to "--".
			if (((String) objeto).equals("M")) {
				retorno = "Mestre";
			} else if (((String) objeto).equals("D")) {
				retorno = "Detalhe";
			} else if (((String) objeto).equals("I")) {
				retorno = "Independente";
			} 
		}
		
		return retorno;
	}

}
