/*
 * Maps "V" to "Vara" and "S" to "Setor Distribuição", ignoring case; null or any other code shows
 * "--".
 */
package br.com.meldaria.mge.view.render;

import br.com.meldaria.mge.table.client.ColumnRenderer;

public class TipoLotacaoColumnRender implements ColumnRenderer {

	public String render(Object objeto) {
		String retorno = "--";
		
		// A non-String value throws IllegalArgumentException naming its class instead of failing
		// on a cast.
		if (objeto != null && !(objeto instanceof String)) {
			throw new IllegalArgumentException("TipoLotacaoColumnRender espera um tipo String mas recebeu " + objeto.getClass().getName());
		}
		
		if (objeto != null) {
			if (((String) objeto).equalsIgnoreCase("V")) {
				retorno = "Vara";
			} else if (((String) objeto).equalsIgnoreCase("S")) {
				retorno = "Setor Distribuição";
			}
		}
		
		return retorno;
	}

}
