/*
 * Carries a table name and its collection of column setups through TableSetup. The collection is
 * kept and returned exactly as it was set.
 */
package br.com.meldaria.mge.table.mbean;

import br.com.meldaria.mge.table.client.TableSetup;

import java.util.Collection;

public class TableSetupImpl implements TableSetup {

	private Collection columnSetup;

	private String tableName;

	public void setColumnSetup(Collection colSetup) {
		this.columnSetup = colSetup;
	}

	public Collection getColumnSetup() {
		return columnSetup;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getTableName() {
		return tableName;
	}
}
