/*
 * Checks that per-user column setups saved through TableManagerImpl land in the GridFixtures store
 * and shape both the setup read back and the rendered HTML grid. setUp builds a fresh store and
 * manager for each test, so saved setups never carry over between tests. Setups are built with the
 * setup and column helpers and compared as compact strings from describe.
 */
package br.com.meldaria.mge.table.mbean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.meldaria.mge.table.client.ColumnSetup;
import br.com.meldaria.mge.table.client.TableEngineException;
import br.com.meldaria.mge.table.client.TableSetup;

import com.meldaria.util.ObjectSerializer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Per-user column setups of declared and dynamic grids, kept through the TableDataSource.
 */
public class TableSetupTest {

	private GridFixtures.Store store;

	private TableManagerImpl manager;

	@Before
	public void setUp() throws Exception {
		store = new GridFixtures.Store();
		manager = GridFixtures.manager(store);
	}

	/** "name:width" for a selected column, "(name)" for an unselected one. */
	private static String describe(TableSetup setup) {
		List parts = new ArrayList();
		for (Iterator ite = setup.getColumnSetup().iterator(); ite.hasNext();) {
			ColumnSetup column = (ColumnSetup) ite.next();
			parts.add(column.isSelected() ? column.getName() + ":" + column.getWidth() : "(" + column.getName() + ")");
		}
		return parts.toString();
	}

	/**
	 * The column list is a fixed-size view of the given array, kept in the given order.
	 */
	private static TableSetup setup(String table, ColumnSetup[] columns) {
		TableSetup setup = new TableSetupImpl();
		setup.setTableName(table);
		setup.setColumnSetup(Arrays.asList(columns));
		return setup;
	}

	private static ColumnSetup column(String name, int width, boolean selected) {
		ColumnSetup column = new ColumnSetupImpl(0);
		column.setName(name);
		column.setWidth(width);
		column.setSelected(selected);
		return column;
	}

	@Test
	public void setupIsSavedAndShapesTheGrid() throws Exception {
		manager.setTableSetup(setup("orders", new ColumnSetup[] { column("total", 20, true), column("id", 90, true),
				column("name", 10, false) }), 1);
		// Saved columns come first in saved order, followed unselected by the configured columns
		// the setup left out. Total, saved at width 20, reads back as 35, so widths are not always
		// kept as given. User 2 has nothing saved and sees every column unselected.
		assertEquals("[total:35, id:90, (name), (active)]", describe(manager.getTableSetup("orders", 1)));
		assertEquals("[(id), (name), (active), (total)]", describe(manager.getTableSetup("orders", 2)));

		TableRendererImpl orders = (TableRendererImpl) manager.getTableRenderer("orders", 1);
		orders.setDataCollection(GridFixtures.rows(1));
		String html = orders.getOutput();
		// The HTML follows the saved setup: the Total header comes before Codigo, id keeps width
		// 90, and the unselected name column has no header.
		assertTrue(html, html.indexOf(">Total</A>") < html.indexOf(">Codigo</A>"));
		assertTrue(html.contains("<TD WIDTH=\"90\">"));
		assertTrue(!html.contains(">Nome</A>"));

		try {
			// A repeated column or one the table does not know is rejected with a
			// TableEngineException that names it.
			manager.setTableSetup(setup("orders", new ColumnSetup[] { column("id", 90, false), column("id", 90, true) }), 1);
			fail("repeated");
		} catch (TableEngineException e) {
			assertTrue(e.getMessage().contains("'id'"));
		}
		try {
			manager.setTableSetup(setup("orders", new ColumnSetup[] { column("ghost", 90, true) }), 1);
			fail("unknown");
		} catch (TableEngineException e) {
			assertTrue(e.getMessage().contains("'ghost'"));
		}
	}

	/**
	 * Assigns a field by its declared name on the object's own class, bypassing access checks, so
	 * the definition objects can be filled field by field.
	 */
	private static void set(Object target, String field, Object value) throws Exception {
		Field f = target.getClass().getDeclaredField(field);
		f.setAccessible(true);
		f.set(target, value);
	}

	@Test
	public void definitionInTheOldFormatIsReadBack() throws Exception {
		com.meldaria.table.info.ColumnDefinition column = new com.meldaria.table.info.ColumnDefinition();
		set(column, "name", "name");
		set(column, "properties", Collections.singletonMap("width", new Integer(200)));
		com.meldaria.table.info.TableDefinition table = new com.meldaria.table.info.TableDefinition();
		set(table, "tableName", "orders");
		set(table, "properties", Collections.singletonMap("ordering.column", "name"));
		set(table, "columnDefinitions", Collections.singletonList(column));
		// The serialized definition goes straight into the store under the key the manager reads
		// for orders and user 7. getTableSetup must convert it: width 200 becomes the name
		// column's width, and the other columns follow unselected.
		store.saved.put("jv:WB@orders/7", ObjectSerializer.serializeObject(table));
		assertEquals("[name:200, (id), (active), (total)]", describe(manager.getTableSetup("orders", 7)));
		TableRendererImpl orders = (TableRendererImpl) manager.getTableRenderer("orders", 7);
		orders.setDataCollection(GridFixtures.rows(1));
		// The ordering.column property survives the conversion and shows up as an ordering anchor
		// in the output.
		assertTrue(orders.getOutput().contains("<A NAME=\"orders-order\""));
	}

	@Test
	public void dynamicGridsComeFromTheTemplate() throws Exception {
		manager.setTemplateModel(new GridFixtures.Template());
		// A dynamic setup can only be read once a renderer for that grid has been requested, so
		// this first read fails.
		try {
			manager.getDynamicTableSetup("clientes", 1);
			fail("not resolved yet");
		} catch (TableEngineException expected) {
		}
		manager.getDynamicTableRenderer("clientes", 1).setDataCollection(GridFixtures.rows(2));
		String html = manager.getDynamicTableRenderer("clientes", 1).getOutput();
		assertTrue(html, html.contains(">Nome de clientes</A>"));
		assertTrue(html.contains("<TD width=\"112\" id=\"clientes_1_name\">Item 01</TD>"));
		manager.setDynamicTableSetup(setup("clientes", new ColumnSetup[] { column("name", 120, true) }), 1);
		assertEquals("[name:120, (id)]", describe(manager.getDynamicTableSetup("clientes", 1)));
		// invalidateCache drops the resolved dynamic grid, so the setup must be resolved again
		// before it can be read.
		manager.invalidateCache();
		try {
			manager.getDynamicTableSetup("clientes", 1);
			fail("cache invalidated");
		} catch (TableEngineException expected) {
		}
	}
}
