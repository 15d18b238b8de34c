/*
 * Maps "C" to "Carta" and "E" to "Certidão", ignoring case; null or any other code shows "--".
 */
package br.com.meldaria.mge.view.render;

import br.com.meldaria.mge.table.client.ColumnRenderer;

public class TipoDocumentoColumnRender implements ColumnRenderer {

	public String render(Object objeto) {
		String retorno = "--";
		
		// Rejecting non-Strings here with IllegalArgumentException keeps the casts below from
		// throwing ClassCastException.
		if (objeto != null && !(objeto instanceof String)) {
			throw new IllegalArgumentException("TipoDocumentoColumnRender espera um tipo String mas recebeu " + objeto.getClass().getName());
		}
		
		if (objeto != null) {
			if (((String) objeto).equalsIgnoreCase("C")) {
				retorno = "Carta";
			} else if (((String) objeto).equalsIgnoreCase("E")) {
				retorno = "Certidão";
			}
		}
		
		return retorno;
	}

}
