package com.meldaria.util;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Ordena listas pelos campos do criterio (separados por virgula), comparados nessa ordem. Direcao
 * 1 e ascendente e 2 descendente; nulos vem primeiro na ordem ascendente.
 */
public class ListSorter implements Serializable {

	private String[] fields;

	private int direction;

	private DataSource dataSource;

	public ListSorter(String criteria, int direction) {
		setCriteria(criteria);
		setDirection(direction);
	}

	public void setCriteria(String criteria) {
		StringTokenizer tokenizer = new StringTokenizer(criteria, ",");
		this.fields = new String[tokenizer.countTokens()];
		for (int i = 0; i < fields.length; i++) {
			fields[i] = tokenizer.nextToken().trim();
		}
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public void sort(List list) {
		Collections.sort(list, new Comparator() {
			public int compare(Object a, Object b) {
				int result = 0;
				for (int i = 0; i < fields.length && result == 0; i++) {
					result = compareValues(dataSource.getPropertyValue(fields[i], a),
							dataSource.getPropertyValue(fields[i], b));
				}
				return direction == 2 ? -result : result;
			}
		});
	}

	private static int compareValues(Object a, Object b) {
		if (a == null || b == null) {
			return a == b ? 0 : (a == null ? -1 : 1);
		}
		if (a instanceof Comparable && a.getClass().isInstance(b)) {
			return ((Comparable) a).compareTo(b);
		}
		return a.toString().compareTo(b.toString());
	}

	/**
	 * Le o valor de um campo de um objeto da lista.
	 */
	public interface DataSource extends Serializable {
		Object getPropertyValue(String name, Object target);
	}
}
