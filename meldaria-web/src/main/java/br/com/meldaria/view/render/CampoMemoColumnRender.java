/*
 * Renders a memo column as its first 60 characters, or as an empty string for null.
 */
package br.com.meldaria.view.render;

import br.com.meldaria.mge.table.client.ColumnRenderer;

public class CampoMemoColumnRender implements ColumnRenderer {

	public String render(Object objMemo) {
		String memo = null;
		String ret = null;
		
		if (objMemo == null)
		{
			ret = "";
		}
		else
		{
			// The cast means any non-String value throws ClassCastException.
			memo = (String)objMemo;
			if (memo.length() > 60)
				ret = memo.substring(0,60);
			else
				ret = memo;
		}
		
		return ret;
	}

}
