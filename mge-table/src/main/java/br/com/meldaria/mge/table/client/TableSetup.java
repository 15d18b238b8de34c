/*
 * Named table configuration whose column setup collection is read and replaced as a whole.
 */
package br.com.meldaria.mge.table.client;

import java.io.Serializable;
import java.util.Collection;

public interface TableSetup extends Serializable{

	void setColumnSetup(Collection colSetup);

	Collection getColumnSetup();

	void setTableName(String tableName);

	String getTableName();

}
