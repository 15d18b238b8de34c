package br.com.meldaria.mge.view.render;

import br.com.meldaria.mge.table.client.ColumnRenderer;

import com.meldaria.util.StringFormat;

/**
 * Recebe uma coluna correspondente ao número unico e a formata;
 * Exige um objeto do tipo String
 */
public class NumeroUnicoColumnRender implements ColumnRenderer {

	public String render(Object nroUnicoObj) {
		String nroUnico = null;
		String ret = null;
	
		StringFormat format = null;
		
		if (nroUnicoObj == null) {
			ret = "";
		} else {
			// Non-String input throws ClassCastException here, because the cast is outside the try
			// block.
			nroUnico = (String) nroUnicoObj;
			format = new StringFormat();
			try {				
				format.setPattern("#####-####-###-##-##-#");
				ret = format.format(nroUnico);
			} catch (Exception e) {
				e.printStackTrace();
				ret = "";
			}
		}		
		return ret;
	}	
}
