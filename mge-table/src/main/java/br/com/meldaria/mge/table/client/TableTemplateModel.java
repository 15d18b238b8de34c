/*
 * Supplies the column collection for a given table element and user, reporting failures as
 * TableEngineException.
 */
package br.com.meldaria.mge.table.client;

import br.com.meldaria.mge.table.xml.TableElement;

import java.io.Serializable;
import java.util.Collection;

public interface TableTemplateModel extends Serializable{
	public Collection getColumns(TableElement table, int userID) throws TableEngineException;
}
