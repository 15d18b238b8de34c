/*
 * Renders a value as an HTML mailto link, escaping its text once and using it as both link target
 * and visible text; null gives an empty string.
 */
package br.com.meldaria.view.render;

import br.com.meldaria.mge.table.client.ColumnRenderer;

public class EmailColumnRender implements ColumnRenderer {

	public String render(Object dataObject) {

		if (dataObject == null) {
			return "";
		} else {
			String email = escapeHtml(dataObject.toString());
			return  "<a href=\"mailto:" + email + "\">" + email + "</a>";
		}
		
	}

	/**
	 * Replaces & < > " and ' with entities, so a quote inside the value becomes &quot; and does
	 * not end the href attribute.
	 */
	private static String escapeHtml(String texto) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < texto.length(); i++) {
			char c = texto.charAt(i);
			switch (c) {
				case '&':
					sb.append("&amp;");
					break;
				case '<':
					sb.append("&lt;");
					break;
				case '>':
					sb.append("&gt;");
					break;
				case '"':
					sb.append("&quot;");
					break;
				case '\'':
					sb.append("&#39;");
					break;
				default:
					sb.append(c);
					break;
			}
		}
		return sb.toString();
	}

}
