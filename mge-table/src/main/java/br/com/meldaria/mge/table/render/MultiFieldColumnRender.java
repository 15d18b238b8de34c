/*
 * Joins the elements of an Object[] into one string, skipping nulls. Subclasses replace the
 * separator, which defaults to a single space.
 */
package br.com.meldaria.mge.table.render;

import br.com.meldaria.mge.table.client.ColumnRenderer;

/**
 * Mostra vários campos na tabela, separados por espaço em branco
 */
public class MultiFieldColumnRender implements ColumnRenderer {
	
	protected String separator;
	
	protected MultiFieldColumnRender() {
		separator = " ";
	}

	public String render(Object dataObject) {
		
		Object[] dados = (Object[]) dataObject;
		StringBuffer buf = new StringBuffer();
		
		for (int i = 0; i < dados.length; ) {
			if (dados[i] != null) {
				buf.append(dados[i++]);
				// A separator is added only when a next element exists and is not null, e.g. {"A",
				// "B", null} gives "A B".
				if ((i < dados.length) && (dados[i] != null)) {
					buf.append(separator);
				}
			} else {
				buf.append("");
				i++;
			}
		}

		return buf.toString();		
	}

}
