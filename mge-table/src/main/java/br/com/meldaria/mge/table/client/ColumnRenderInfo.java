/*
 * Pairs a column's ColumnElement with the width to draw it at; the constructor sets both, and
 * there are no setters, so they are only read back.
 */
package br.com.meldaria.mge.table.client;

import br.com.meldaria.mge.table.xml.ColumnElement;

import java.io.Serializable;

public class ColumnRenderInfo implements Serializable{
	
	private ColumnElement columnElement;
	private int renderingWidth;
	
	public ColumnRenderInfo(int renderingWidth, ColumnElement columnElement) {
		super();
		this.renderingWidth = renderingWidth;
		this.columnElement = columnElement;
	}
	
	public ColumnElement getColumnElement() {
		return columnElement;
	}
	
	public int getRenderingWidth() {
		return renderingWidth;
	}
	
}
