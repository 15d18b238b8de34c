/*
 * Maps "A" to "Aberta" and "F" to "Fechada"; null and any other value show an empty string.
 */
package br.com.meldaria.mge.view.render;

import br.com.meldaria.mge.table.client.ColumnRenderer;

public class StatusColumnRender implements ColumnRenderer {

	public String render(Object dataObject) {
		if (dataObject == null) {
			return "";
		}
			// Going through toString() accepts any type, but the comparison is case-sensitive, so
			// "a" shows empty.
			String status = dataObject.toString();
		
			if ("A".equals(status)) {
				status = "Aberta";
			} else if ("F".equals(status)) {
				status = "Fechada";
			} else {
				status = "";
			}	
			
		return status;
	}

}
