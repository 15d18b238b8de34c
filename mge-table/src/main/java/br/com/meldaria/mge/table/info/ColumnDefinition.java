package br.com.meldaria.mge.table.info;

/**
 * Personalizacao de uma coluna por usuario (por exemplo a largura, em "width").
 */
public class ColumnDefinition extends AbstractDefinition {

	private String name;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setProperty(String name, int value) {
		setProperty(name, new Integer(value));
	}
}
