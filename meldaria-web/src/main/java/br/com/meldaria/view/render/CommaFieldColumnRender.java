/*
 * Multi-field column renderer that joins its fields with ", " by setting the inherited separator.
 */
package br.com.meldaria.view.render;

import br.com.meldaria.mge.table.render.MultiFieldColumnRender;

public class CommaFieldColumnRender extends MultiFieldColumnRender {
	
	public CommaFieldColumnRender() {
		this.separator = ", ";
	}

}
