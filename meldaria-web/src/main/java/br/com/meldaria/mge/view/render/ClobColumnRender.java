package br.com.meldaria.mge.view.render;

import br.com.meldaria.mge.table.client.ColumnRenderer;

/**
 * Recebe um campo do tipo CLOB e devolve seu conteudo para ser exibido na coluna do grid. 
 * Para usar este Renderer seu campo no PK.java deve ser do tipo char[]
 * 
 * 
 */
public class ClobColumnRender implements ColumnRenderer {

	public String render(Object objClob) {
		String ret;
		// Casting null succeeds, so the null check below still catches it.
		char[] memo = (char[]) objClob;
		
		if (objClob == null) {
			ret = "";
		} else {
			// Shows at most the first 80 characters; shorter arrays are shown whole.
			ret = new String(memo, 0, Math.min(memo.length, 80));
		}
		return ret;
	}

}
