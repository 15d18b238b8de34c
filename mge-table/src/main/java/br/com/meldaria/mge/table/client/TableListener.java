package br.com.meldaria.mge.table.client;

import br.com.meldaria.mge.table.xml.ColumnElement;
import br.com.meldaria.mge.table.xml.RowElement;

import java.io.Serializable;
import java.util.Map;

/**
 * Rendering hooks. A column is hidden when isVisibleColumn returns false. The before-render
 * callbacks receive the rendering context map and the data object for the current row or column.
 */
public interface TableListener extends Serializable{

	/**
	 * Invocado para decidir se uma determinada coluna deve ou não ser exibida.
	 * @param column - Definição da coluna atual.
	 * @return Boolean indicando se a coluna deve ser exibida.
	 */
	boolean isVisibleColumn(ColumnElement column);

	/**
	 * Invocado antes da renderização de uma linha.
	 * @param row - Definição da linha.
	 * @param context - Contexto de renderização da linha.
	 * @param rowObject - Objeto unitário associado à linha.
	 */
	void beforeRenderRow(RowElement row, Map context, Object rowObject);

	/**
	 * Invocado antes da renderização de uma coluna.
	 * @param column - Definição da coluna.
	 * @param context - Contexto de renderização da coluna.
	 * @param rowObject - Objeto unitário de dados associado à coluna.
	 */
	void beforeRenderColumn(ColumnElement column, Map context, Object rowObject);

	/**
	 * @param selectionContext
	 *            - informa o contexto em que a seleção foi modificada, incluindo
	 *            a referencia a renderizacao onde a seleção foi realizada
	 */
	void selectionChanged(SelectionContext selectionContext);

}
