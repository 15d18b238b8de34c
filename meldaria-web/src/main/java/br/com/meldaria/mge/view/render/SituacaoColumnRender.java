/*
 * Shows "Fechada" only for exactly "F"; null and every other String, including "f", show "Aberta".
 */
package br.com.meldaria.mge.view.render;

import br.com.meldaria.mge.table.client.ColumnRenderer;

public class SituacaoColumnRender implements ColumnRenderer {

	public String render(Object objSituacao) {
		String situacao = null;
		String ret = null;
		
		if (objSituacao == null) {
			ret = "Aberta";
		} else {
			// A non-String value throws ClassCastException here.
			situacao = (String) objSituacao;
			ret =  situacao.equals("F") ? "Fechada" : "Aberta";
		}
		return ret;
	}

}
