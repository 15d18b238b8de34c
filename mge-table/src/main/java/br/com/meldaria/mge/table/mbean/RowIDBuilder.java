/*
 * Derives the key under which TableData indexes each row's position.
 */
package br.com.meldaria.mge.table.mbean;

import java.io.Serializable;

public interface RowIDBuilder extends Serializable {
	Object build(Object row);
}
