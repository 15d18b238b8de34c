/*
 * Labels "T" as "Transitação" and "S" as "Solução", ignoring case; null or other Strings show
 * "--".
 */
package br.com.meldaria.mge.view.render;

import br.com.meldaria.mge.table.client.ColumnRenderer;

public class TipoAndamentoColumnRender implements ColumnRenderer {

	public String render(Object objeto) {
		String retorno = "--";
		
		// A non-String value throws IllegalArgumentException naming its class, before the casts
		// below can fail.
		if (objeto != null && !(objeto instanceof String)) {
			throw new IllegalArgumentException("TipoAndamentoColumnRender espera um tipo String mas recebeu " + objeto.getClass().getName());
		}
		
		if (objeto != null) {
			if (((String) objeto).equalsIgnoreCase("T")) {
				retorno = "Transitação";
			} else if (((String) objeto).equalsIgnoreCase("S")) {
				retorno = "Solução";
			}
		}
		
		return retorno;
	}

}
