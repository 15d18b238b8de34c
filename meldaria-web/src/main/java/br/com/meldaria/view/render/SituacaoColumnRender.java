/*
 * Maps a status code to a label: only "F" yields "Fechada", while null and any other string yield
 * "Aberta".
 */
package br.com.meldaria.view.render;

import br.com.meldaria.mge.table.client.ColumnRenderer;

public class SituacaoColumnRender implements ColumnRenderer {




	public String render(Object objSituacao) {
		String situacao = null;
		String ret = null;
		
		if (objSituacao == null)
		{
			ret = "Aberta";
		}
		else
		{
			// The cast means any non-String value throws ClassCastException.
			situacao = (String)objSituacao;
			
			if(!situacao.equals("F"))
			{
				ret = "Aberta";
			}
			else
				ret = "Fechada";
		}
		
		return ret;
	}

}
