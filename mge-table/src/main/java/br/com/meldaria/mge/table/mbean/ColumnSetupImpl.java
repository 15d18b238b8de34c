/*
 * Holds one column's settings for a user's table view: name, display label, default, current and
 * minimal widths, and whether the column is selected. The index given at construction is its sort
 * key.
 */
package br.com.meldaria.mge.table.mbean;

import br.com.meldaria.mge.table.client.ColumnSetup;

/**
 * Configuracao de uma coluna para o usuario; ordenada pelo indice da personalizacao.
 */
public class ColumnSetupImpl implements ColumnSetup, Comparable {

	private int index;

	private int defaultWidth;

	private String display;

	private String name;

	private boolean selected;

	private int width;

	private int minimalWidth;

	public ColumnSetupImpl(int index) {
		this.index = index;
	}

	/**
	 * Only the index is compared, so two setups with the same index compare as 0 whatever their
	 * names. Passing any other type throws ClassCastException.
	 */
	public int compareTo(Object other) {
		int otherIndex = ((ColumnSetupImpl) other).index;
		// Explicit comparison instead of subtraction avoids int overflow when the indexes are far
		// apart.
		return index < otherIndex ? -1 : (index == otherIndex ? 0 : 1);
	}

	/**
	 * Returns the value stored by setDefaultWidth.
	 */
	public int getDefaultWidht() {
		return defaultWidth;
	}

	public void setDefaultWidth(int width) {
		this.defaultWidth = width;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getDisplay() {
		return display;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}

	public void setMinimalWidth(int minimalWidth) {
		this.minimalWidth = minimalWidth;
	}

	public int getMinimalWidth() {
		return minimalWidth;
	}
}
