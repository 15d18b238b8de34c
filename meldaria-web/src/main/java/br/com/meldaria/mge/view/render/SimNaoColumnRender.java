/*
 * Maps "S" in either case to "Sim"; null and every other String give "Não", and a non-String
 * throws ClassCastException.
 */
package br.com.meldaria.mge.view.render;

import br.com.meldaria.mge.table.client.ColumnRenderer;

public class SimNaoColumnRender implements ColumnRenderer {

	public String render(Object objeto) {
		String retorno = "Não";
		
		if (objeto != null && ((String) objeto).equalsIgnoreCase("S")) {
			retorno = "Sim";
		}
		
		return retorno;
	}

}
