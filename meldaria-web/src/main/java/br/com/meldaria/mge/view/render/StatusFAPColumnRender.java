/*
 * Maps the codes "NC", "P" and "C" to their labels; null or any other value shows an empty string.
 */
package br.com.meldaria.mge.view.render;

import br.com.meldaria.mge.table.client.ColumnRenderer;

public class StatusFAPColumnRender implements ColumnRenderer {

	public String render(Object dataObject) {
		
		if (dataObject == null) {
			return "";
		}
		
		
			// Any object is accepted through toString(), and equals is case-sensitive, so "nc" or
			// "p" fall to the empty result.
			String status = dataObject.toString();
		
			if ("NC".equals(status)) {
				status = "Não Configurada";
			} else if ("P".equals(status)) {
				status = "Pendente";
			} else if ("C".equals(status)) {
				status = "Concluida";
			} else {
				status = "";
			}	
			
		return status;
	}

}
