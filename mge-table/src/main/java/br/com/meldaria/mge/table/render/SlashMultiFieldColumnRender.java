package br.com.meldaria.mge.table.render;

/**
 * Mostra vários campos na tabela, separados por " / "
 */
public class SlashMultiFieldColumnRender extends MultiFieldColumnRender {
    
    public SlashMultiFieldColumnRender() {
        // Overrides the single space set by the parent constructor.
        separator = " / ";
    }
}
