/*
 * Callback TableData fires after sorting and reindexing, or after updateRow.
 */
package br.com.meldaria.mge.table.mbean;

import java.io.Serializable;

public interface TableDataListener extends Serializable {
	void dataChanged(TableData data);
}
