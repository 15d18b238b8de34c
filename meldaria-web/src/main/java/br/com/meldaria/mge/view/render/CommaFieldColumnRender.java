package br.com.meldaria.mge.view.render;

import br.com.meldaria.mge.table.render.MultiFieldColumnRender;

/**
 * Recebe uma coluna de SQL que contem o resultado de uma composicao de colunas.
 * Apresenta os valores das colunas separados por ', '.
 */
public class CommaFieldColumnRender extends MultiFieldColumnRender {


	/**
	 * Nao faz nada alem de setar a variavel separator = ", "
	 */
	public CommaFieldColumnRender() {
		// Separator placed between the composed column values, so A and B show as "A, B".
		this.separator = ", ";
	}
}
