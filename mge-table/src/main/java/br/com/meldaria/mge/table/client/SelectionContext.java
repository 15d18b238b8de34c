/*
 * Mutable record handed to TableListener.selectionChanged: the row index, the renderer where the
 * selection changed, and a selected flag. The constructor sets all three, and the setters can
 * replace each one.
 */
package br.com.meldaria.mge.table.client;

import java.io.Serializable;

public class SelectionContext implements Serializable {
	private int index;
	private TableRenderer renderer;
	private boolean selected;
	
	public SelectionContext(int index, TableRenderer renderer, boolean selected) {
		this.index = index;
		this.renderer = renderer;
		this.selected = selected;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}
	
	public int getIndex() {
		return index;
	}
	
	public void setRenderer(TableRenderer renderer) {
		this.renderer = renderer;
	}
	
	public TableRenderer getRenderer() {
		return renderer;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public boolean isSelected() {
		return selected;
	}

}
