package br.com.meldaria.mge.table.render;

/**
 * Faz o render eliminando tags html e outros possíveis carecteres para injeção de script por segurança
 */
public class NoInjectionHifenMultiFieldColumnRender extends HifenMultiFieldColumnRender {
	
	public String render(Object dataObject) {
		
		// Strips every <...> tag, then the characters ' ( ) ;. {"<i>A</i>", "B(1)"} gives "A -
		// B1".
		return super.render(dataObject).replaceAll("\\<.*?>",""). //elimina tags html
				   							  replaceAll("['();]","");   //elimina outros carecteres potencialmente perigosos
	}

}
