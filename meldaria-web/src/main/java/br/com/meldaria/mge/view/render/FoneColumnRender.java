/*
 * Formats a phone value for a grid column by passing the String through a StringFormat pattern;
 * null gives an empty string.
 */
package br.com.meldaria.mge.view.render;

import br.com.meldaria.mge.table.client.ColumnRenderer;

import com.meldaria.util.StringFormat;

public class FoneColumnRender implements ColumnRenderer {
	
	public String render(Object objFone) {
		String fone = null;
		String ret = null;
	
		StringFormat format = null;
		
		if (objFone == null) {
			ret = "";
		} else {
			// This cast is outside the try, so a non-String value throws ClassCastException, while
			// a failing format prints its stack trace and returns "".
			fone = (String) objFone;
			format = new StringFormat();
			try {
				format.setPattern("%rev%%del[-()]%(####) ####-####");				
				ret = format.format(fone);
			} catch (Exception e) {
				e.printStackTrace();
				ret = "";
			}
		}
		
		return ret;
	}
	
}
