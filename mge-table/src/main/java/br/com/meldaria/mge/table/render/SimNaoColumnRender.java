/*
 * Maps the String S to Sim and N to Não, and any other string to an empty string. Null also gives
 * an empty string, and non-strings raise IllegalArgumentException.
 */
package br.com.meldaria.mge.table.render;

import br.com.meldaria.mge.table.client.ColumnRenderer;

public class SimNaoColumnRender implements ColumnRenderer {

	public String render(Object dataObject) {
		if (dataObject == null) {
			return "";
		}
		
		if (!(dataObject instanceof String))  {
			throw new IllegalArgumentException("SimNaoColumnRender espera um tipo String mas recebeu " + dataObject.getClass().getName());
		}
		
		if ("S".equals(dataObject)) {
			return "Sim";
		}
		
		if ("N".equals(dataObject)) {
			return "Não";
		}
		
		return "";	
	}
	
}
