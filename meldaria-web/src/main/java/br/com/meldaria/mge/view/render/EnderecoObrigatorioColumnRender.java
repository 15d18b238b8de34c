package br.com.meldaria.mge.view.render;

import br.com.meldaria.mge.table.client.ColumnRenderer;

/**
 * Recebe uma coluna do tipo Varchar que recebe um flag indicando se endereco obrigatorio eh (S)im, (N)ao ou a (D)efinir.
 */
public class EnderecoObrigatorioColumnRender implements ColumnRenderer {

	public String render(Object objeto) {
		String retorno = "--";
		
		// Non-String values are rejected before any comparison; null skips both checks and stays
		// "--".
		if (objeto != null && !(objeto instanceof String)) {
			throw new IllegalArgumentException("EnderecoObrigatorioColumnRender espera um tipo String mas recebeu " + objeto.getClass().getName());
		}
		
		if (objeto != null) {
			// Matching is case-sensitive, so "s" or any unknown code renders as "--".
			if (((String) objeto).equals("S")) {
				retorno = "Sim";
			} else if (((String) objeto).equals("N")) {
				retorno = "Não";
			} else if (((String) objeto).equals("D")) {
				retorno = "A Definir";
			}
		}
		
		return retorno;
	}

}
