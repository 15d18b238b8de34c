/*
 * Labels a value type: "P" in either case gives "Percentual"; null or anything else gives "Horas".
 */
package br.com.meldaria.view.render;

import br.com.meldaria.mge.table.client.ColumnRenderer;

public class TipoValorHorasColumnRender implements ColumnRenderer {

	public String render(Object objeto) {
		String retorno = "Horas";
		
		if (objeto != null && ((String)objeto).equalsIgnoreCase("P"))
			retorno = "Percentual";
		
		return retorno;
	}

}
