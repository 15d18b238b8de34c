package br.com.meldaria.mge.table.client;

import java.io.Serializable;

/**
 * Linha selecionada com o seu indice absoluto nos dados da tabela.
 */
public class RowInfo implements Serializable {

	private int rowIndex;

	private Object row;

	public RowInfo(int rowIndex, Object row) {
		this.rowIndex = rowIndex;
		this.row = row;
	}

	public int getRowIndex() {
		return rowIndex;
	}

	public Object getRow() {
		return row;
	}
}
