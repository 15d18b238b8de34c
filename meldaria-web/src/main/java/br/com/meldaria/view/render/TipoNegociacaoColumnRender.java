/*
 * Maps an Integer type code to a label: 0 is "PEDIDO", 2 is "FAP" and any other value is
 * "CONTRATO".
 */
package br.com.meldaria.view.render;

import br.com.meldaria.mge.table.client.ColumnRenderer;

public class TipoNegociacaoColumnRender implements ColumnRenderer {

	public String render(Object objTipoNeg) {
		int tipo = 0;
		// A null argument throws NullPointerException here and a non-Integer throws
		// ClassCastException.
		tipo = ((Integer)objTipoNeg).intValue();
		String ret = null;
		
		if (tipo == 0)
			ret = "PEDIDO";
		else if (tipo == 2)
			ret = "FAP";
		else 
			ret = "CONTRATO";

		return ret;
	}

}
