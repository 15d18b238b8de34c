package br.com.meldaria.mge.table.render;

/**
 * Mostra vários campos na tabela, separados por " - "
 */
public class HifenMultiFieldColumnRender extends MultiFieldColumnRender {
	public HifenMultiFieldColumnRender() {
		// Overrides the single space set by the parent constructor.
		separator = " - " ;
	}
	
}
