package br.com.meldaria.mge.view.render;

import br.com.meldaria.mge.table.client.ColumnRenderer;

import com.meldaria.util.StringUtils;

/**
 * Recebe um campo do tipo String e devolve um conteudo em HTML para ser exibido na coluna do grid. 
 * Para usar este Renderer seu campo no PK.java deve ser do tipo String
 * 
 * 
 */
public class MemoColumnRender implements ColumnRenderer {

	public String render(Object objMemo) {
		String ret;
		if (objMemo == null) {
			// Null does not render as empty text; it renders as this fixed message.
			ret = "Solução vazia!";
		} else {
			String memo = (String) objMemo;
			// Escaping must run before the newline replacement, or the inserted <br /> tags would
			// be escaped too.
			ret = StringUtils.replaceString(escapeHtml(memo), "\n", "<br />");
		}
		return ret;
	}

	/**
	 * Replaces the five HTML-special characters with entities; "a<b" becomes "a&lt;b".
	 */
	private static String escapeHtml(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
