/*
 * Renders like SimpleColumnRender, then removes any text in angle brackets and every ' ( ) or ;
 * character.
 */
package br.com.meldaria.mge.table.render;

public class NoInjectionSimpleColumnRender extends SimpleColumnRender {

	public String render(Object dataObject) {
		String value = super.render(dataObject);
		
        return value.replaceAll("\\<.*?>","").replaceAll("['();]","");
	}

}
