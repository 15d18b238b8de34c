/*
 * Configuration for one column, exposed as getter and setter pairs for its name, display text,
 * selection flag and three separate widths: default, current and minimal.
 */
package br.com.meldaria.mge.table.client;

import java.io.Serializable;

/**
 * Define o item de configuração de uma coluna.
 *
 */
public interface ColumnSetup extends Serializable{

	int getDefaultWidht();

	void setDefaultWidth(int width);

	void setDisplay(String display);

	String getDisplay();

	void setName(String name);

	String getName();

	void setSelected(boolean selected);

	boolean isSelected();

	void setWidth(int width);

	int getWidth();

	public void setMinimalWidth(int minimalWidth);
	
	public int getMinimalWidth();
	
}
