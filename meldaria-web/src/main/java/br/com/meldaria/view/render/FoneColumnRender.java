/*
 * Formats a phone string as "(DDD) NNNN-NNNN" or "NNNN-NNNN" with a regular expression; null and
 * any input that doesn't match give an empty string.
 */
package br.com.meldaria.view.render;

import br.com.meldaria.mge.table.client.ColumnRenderer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FoneColumnRender implements ColumnRenderer {
	private static final long serialVersionUID = 1L;

	public String render(Object objFone) {
		String fone = null;
		String ret = null;

		if (objFone == null) {
			ret = "";
		} else {
			fone = (String) objFone;
			ret = foneFormat(fone);
		}
		return ret;
	}

	private String foneFormat(String fone) {

		// Optional area code of two digits with an optional leading 0, optional whitespace, then
		// four or five digits followed by the last four.
		Pattern pattern = Pattern.compile("^(0?\\d{2})?\\s*(\\d{4,5})(\\d{4})$");
		Matcher matcher = pattern.matcher(fone);
		String ret = "";
		
		if (matcher.matches()){

			if (matcher.group(1) == null)
				ret = String.format("%s-%s", matcher.group(2), matcher.group(3));
			else {
				// A two-digit area code gets a leading 0: "1198765432" matches as 11, 9876, 5432
				// and becomes "(011) 9876-5432".
				String ddd = 
					(matcher.group(1).length() == 3)?matcher.group(1):"0"+matcher.group(1);
				ret = String.format("(%s) %s-%s", ddd, matcher.group(2), matcher.group(3));
			}

		}
	
		
		return ret;
	}
}
