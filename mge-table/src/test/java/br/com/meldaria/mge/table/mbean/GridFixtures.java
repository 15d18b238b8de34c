/*
 * Supplies the caller-side pieces that the grid tests plug into the engine. Rows are HashMaps
 * keyed by field name. Store keeps saved definitions in memory under "tableID/userID", and
 * IdBuilder uses a row's "id" field as its id. Listener records each selection change as a sign
 * plus an index. Template builds two string columns 50 wide. manager wires a Store into a new
 * TableManagerImpl, then loads grids/tables.xml from the test classpath.
 */
package br.com.meldaria.mge.table.mbean;

import br.com.meldaria.mge.table.client.ColumnDataSource;
import br.com.meldaria.mge.table.client.SelectionContext;
import br.com.meldaria.mge.table.client.TableDataSource;
import br.com.meldaria.mge.table.client.TableEngineException;
import br.com.meldaria.mge.table.client.TableListener;
import br.com.meldaria.mge.table.client.TableTemplateModel;
import br.com.meldaria.mge.table.xml.ColumnElement;
import br.com.meldaria.mge.table.xml.RowElement;
import br.com.meldaria.mge.table.xml.TableElement;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The caller's side of the grid engine for the tests: rows as maps, an in-memory definition
 * store, a row id builder, a recording listener and a template model.
 */
public class GridFixtures {

	public static TableManagerImpl manager(Store store) throws Exception {
		TableManagerImpl manager = new TableManagerImpl();
		manager.setTableDataSource(store);
		manager.loadConfiguration(GridFixtures.class.getClassLoader().getResourceAsStream("grids/tables.xml"));
		return manager;
	}

	/** Rows 0..count-1: id i, name "Item i" (zero padded), active S/N, total i.50. */
	public static List rows(int count) {
		List rows = new ArrayList();
		for (int i = 0; i < count; i++) {
			// Row 3 gives "Item 03", active "S" for even ids, and total 3.50. Row 12 gives "Item
			// 12", active "S", and total 12.50. The padding keeps name order equal to id order for
			// ids up to 99.
			rows.add(row(i, "Item " + (i < 10 ? "0" : "") + i, i % 2 == 0 ? "S" : "N", new BigDecimal(i + ".50")));
		}
		return rows;
	}

	public static Map row(int id, String name, String active, BigDecimal total) {
		Map row = new HashMap();
		row.put("id", new Integer(id));
		row.put("name", name);
		row.put("active", active);
		row.put("total", total);
		return row;
	}

	public static class Rows implements ColumnDataSource {
		public Object getColumnValue(Object row, String column) {
			// The key is checked first, so an absent field throws while a field stored as null is
			// returned as null.
			if (!((Map) row).containsKey(column)) {
				throw new IllegalArgumentException("sem campo " + column);
			}
			return ((Map) row).get(column);
		}
	}

	public static class Store implements TableDataSource {
		/**
		 * This is public so tests can see which definitions were saved, keyed by table id and user
		 * id joined with a slash.
		 */
		public Map saved = new HashMap();

		public String getTableDefinition(String tableID, int userID) {
			return (String) saved.get(tableID + "/" + userID);
		}

		public void saveTableDefinition(String tableID, int userID, String definition) {
			saved.put(tableID + "/" + userID, definition);
		}
	}

	public static class IdBuilder implements RowIDBuilder {
		public Object build(Object row) {
			return ((Map) row).get("id");
		}
	}

	public static class Listener implements TableListener {
		/**
		 * The list is static and shared by every Listener, so a test must clear it before counting
		 * its own events.
		 */
		public static List events = new ArrayList();

		public boolean isVisibleColumn(ColumnElement column) {
			return true;
		}

		public void beforeRenderRow(RowElement row, Map context, Object rowObject) {
		}

		public void beforeRenderColumn(ColumnElement column, Map context, Object rowObject) {
		}

		public void selectionChanged(SelectionContext ctx) {
			// Selecting row 3 records "+3" and unselecting row 1 records "-1". An index of -1
			// gives "+-1" or "--1".
			events.add((ctx.isSelected() ? "+" : "-") + ctx.getIndex());
		}
	}

	public static class Template implements TableTemplateModel {
		/**
		 * The second column's title includes the table's name, so each table gets its own header
		 * text.
		 */
		public Collection getColumns(TableElement table, int userID) throws TableEngineException {
			return Arrays.asList(new ColumnElement[] { column("id", "Id"), column("name", "Nome de " + table.getName()) });
		}

		private ColumnElement column(String name, String title) {
			ColumnElement column = new ColumnElement();
			column.setName(name);
			column.setTitle(title);
			column.setFieldName(name);
			column.setType(ColumnElement.TYPE_STRING);
			column.setWidth(50);
			return column;
		}
	}
}
