/*
 * Turns a one-letter document situation code into its label for a grid column, comparing with
 * equalsIgnoreCase so "g" and "G" match. Null or an unlisted code shows "--", while a non-String
 * value is rejected with IllegalArgumentException before any comparison runs.
 */
package br.com.meldaria.mge.view.render;

import br.com.meldaria.mge.table.client.ColumnRenderer;

public class SituacaoDocumentoColumnRender implements ColumnRenderer {

	public String render(Object objeto) {
		String retorno = "--";
		
		// Checking the type first keeps every cast in the chain below from throwing
		// ClassCastException.
		if (objeto != null && !(objeto instanceof String)) {
			throw new IllegalArgumentException("SituacaoDocumentoColumnRender espera um tipo String mas recebeu " + objeto.getClass().getName());
		}
		
		// The chain stops at the first match, and each test compares the whole String, so a value
		// such as "GO" matches nothing and keeps "--".
		if (objeto != null) {
			if (((String) objeto).equalsIgnoreCase("G")) {
				retorno = "Em confecção";
			} else if (((String) objeto).equalsIgnoreCase("O")) {
				retorno = "Transmitido ao Diretor";
			} else if (((String) objeto).equalsIgnoreCase("S")) {
				retorno = "Devolvido ao Servidor";
			} else if (((String) objeto).equalsIgnoreCase("N")) {
				retorno = "Transmitido ao Juiz";
			}  else if (((String) objeto).equalsIgnoreCase("C")) {
				retorno = "Cancelado";
			} else if (((String) objeto).equalsIgnoreCase("A")) {
				retorno = "Transmitido ao Diretor do Juizo Deprecado";
			} else if (((String) objeto).equalsIgnoreCase("T")) {
				retorno = "Transmitido ao Juiz do Juizo Deprecado";
			} else if (((String) objeto).equalsIgnoreCase("D")) {
				retorno = "Devolvido ao Juizo Deprecante";
			} else if (((String) objeto).equalsIgnoreCase("M")) {
				retorno = "Processamento Manual";
			} else if (((String) objeto).equalsIgnoreCase("R")) {
				retorno = "Arquivado";		
			}
		}
		
		return retorno;
	}

}
