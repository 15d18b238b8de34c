/*
 * Tests how TableManagerImpl loads grid configuration. A fixture manager from GridFixtures must
 * expose the tables of each listed source, read back as column names through getTableSetup for
 * user 1. Malformed or incomplete XML must make loadConfiguration throw, with the offending
 * attribute or location in the message.
 */
package br.com.meldaria.mge.table.mbean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.meldaria.mge.table.client.ColumnSetup;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class LoadConfigurationTest {

	/**
	 * Collects the column names in the order getTableSetup returns them; the list's toString gives
	 * the bracketed form the assertions compare against.
	 */
	private static List columnNames(TableManagerImpl manager, String table) throws Exception {
		List names = new ArrayList();
		for (Iterator ite = manager.getTableSetup(table, 1).getColumnSetup().iterator(); ite.hasNext();) {
			names.add(((ColumnSetup) ite.next()).getName());
		}
		return names;
	}

	@Test
	public void loadsTheTablesOfEveryListedSource() throws Exception {
		TableManagerImpl manager = GridFixtures.manager(new GridFixtures.Store());
		assertEquals("[id, name, active, total]", columnNames(manager, "orders").toString());
		assertEquals("[id, name]", columnNames(manager, "single").toString());
		assertEquals("[id, name]", columnNames(manager, "live").toString());
	}

	@Test
	public void aColumnWithoutWidthFailsNamingTheAttribute() throws Exception {
		TableManagerImpl manager = new TableManagerImpl();
		manager.setTableDataSource(new GridFixtures.Store());
		try {
			manager.loadConfiguration(getClass().getClassLoader().getResourceAsStream("grids/missing-width.xml"));
			fail();
		} catch (Exception e) {
			// The message must quote both the attribute and the element, so the error points at
			// the missing width of a column element.
			assertTrue(e.getMessage(), e.getMessage().contains("'width'") && e.getMessage().contains("'column'"));
		}
	}

	@Test
	public void configurationErrorsAreReported() throws Exception {
		TableManagerImpl manager = new TableManagerImpl();
		// Order matters here: with no TableDataSource set, even an empty tables element throws
		// IllegalStateException, before any parsing problem could arise.
		try {
			manager.loadConfiguration(new ByteArrayInputStream("<tables/>".getBytes()));
			fail("no TableDataSource");
		} catch (IllegalStateException expected) {
		}
		manager.setTableDataSource(new GridFixtures.Store());
		try {
			manager.loadConfiguration(new ByteArrayInputStream("<tables><table-source location='none.xml'/></tables>".getBytes()));
			fail("missing source");
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("none.xml"));
		}
		try {
			manager.loadConfiguration(new ByteArrayInputStream("<tables><table-source/></tables>".getBytes()));
			fail("no location");
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("'location'"));
		}
		// An empty configuration loads without error but defines no table, so asking for orders
		// must fail and name it.
		manager.loadConfiguration(new ByteArrayInputStream("<tables/>".getBytes()));
		try {
			manager.getTableSetup("orders", 1);
			fail("unknown table");
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("'orders'"));
		}
	}
}
