package br.com.meldaria.mge.table.info;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Mapa de propriedades de uma definicao gravada por usuario.
 */
public abstract class AbstractDefinition implements Serializable {

	private Map properties = new HashMap();

	public void addProperties(Map properties) {
		this.properties.putAll(properties);
	}

	public String getPropertyAsString(String name) {
		Object value = properties.get(name);
		return value == null ? null : value.toString();
	}

	/**
	 * 0 quando a propriedade nao existe; aceita Integer ou texto numerico.
	 */
	public int getPropertyAsInt(String name) {
		Object value = properties.get(name);
		if (value == null) {
			return 0;
		}
		return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
	}

	protected void setProperty(String name, Object value) {
		properties.put(name, value);
	}
}
