/*
 * Turns a numeric conformity type code into the label shown in a table column, mapping each of the
 * three known codes to a fixed Portuguese label.
 */
package br.com.meldaria.view.render;

import br.com.meldaria.mge.table.client.ColumnRenderer;

public class ConformidadeColumnRender implements ColumnRenderer {

	public String render(Object objTipConformidade) {
		int tipo = 0;
		// Expects an Integer code. Null and codes other than 0, 1 and 2 render empty.
		tipo = objTipConformidade == null ? -1 : ((Integer)objTipConformidade).intValue();
		String ret = null;
		switch (tipo) {
			case 0:
				ret = "Conformidade";
				break;
			case 1:
				ret = "N\u00e3o Conformidade";
				break;	
			case 2:
				ret = "Servi\u00e7os Complementares";
				break;			
			default:
				ret = "";
				break;
		}
		return ret;
	}

}
