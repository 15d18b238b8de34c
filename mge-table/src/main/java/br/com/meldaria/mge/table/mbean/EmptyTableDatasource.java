/*
 * TableDataSource that keeps nothing: getTableDefinition returns null for every table and user,
 * and saveTableDefinition discards the XML it receives.
 */
package br.com.meldaria.mge.table.mbean;

import br.com.meldaria.mge.table.client.TableDataSource;

public class EmptyTableDatasource implements TableDataSource {

	public String getTableDefinition(String tableID, int userCode) throws Exception {
		return null;
	}

	public void saveTableDefinition(String tableID, int userCode, String tableDefinition) throws Exception {
	}

}
