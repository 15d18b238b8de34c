/*
 * Runs the server side and then the client side of the table engine in one JVM. It registers a
 * TableEngine MBean, sets its TableFile and JndiName attributes and invokes start, then looks up
 * the TableManager under that same JndiName. Renderers from the manager take lists of Object[]
 * rows built by products. Columns maps each column name to a position in such a row.
 */
package br.com.meldaria.example;

import br.com.meldaria.mge.table.client.ColumnDataSource;
import br.com.meldaria.mge.table.client.TableManager;
import br.com.meldaria.mge.table.client.TableRenderer;
import br.com.meldaria.mge.table.mbean.MGETable;
import br.com.meldaria.mge.table.mbean.TableEngine;

import java.lang.management.ManagementFactory;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.naming.InitialContext;

/**
 * Does the server's part (the TableEngine MBean in the platform MBean server, JNDI through
 * simple-jndi's in-memory context), then renders a grid as an application would.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		MBeanServer server = ManagementFactory.getPlatformMBeanServer();
		ObjectName engine = new ObjectName("meldaria:service=TableEngine");
		server.registerMBean(new TableEngine(), engine);
		server.setAttribute(engine, new Attribute("TableFile", "example/tables.xml"));
		server.setAttribute(engine, new Attribute("JndiName", "meldaria/TableManager"));
		// The attributes are set before start, and the JNDI lookup below uses the same name that
		// was set as JndiName.
		server.invoke(engine, "start", null, null);

		TableManager manager = (TableManager) new InitialContext().lookup("meldaria/TableManager");
		TableRenderer grid = manager.getTableRenderer("products", 1);
		grid.setDataCollection(products(25));
		// The current page is printed before nextPage, so each pass shows the page it has just
		// rendered.
		for (int page = 1; page <= 3; page++) {
			System.out.println("== page " + grid.getCurrentPage());
			System.out.println(grid.getOutput());
			System.out.println(grid.getPageNavigator());
			grid.nextPage();
		}

		TableRenderer registered = MGETable.getInstance().getTableManager("example").getTableRenderer("products", 2);
		registered.setDataCollection(products(2));
		System.out.println("== from MGETable");
		System.out.println(registered.getOutput());

		server.invoke(engine, "stop", null, null);
	}

	private static List products(int count) {
		List rows = new ArrayList();
		for (int i = 1; i <= count; i++) {
			// For i = 3 the price is 3.75. Every i * 1.25 is an exact multiple of 0.25, so
			// setScale(2) needs no rounding mode.
			rows.add(new Object[] { new Integer(i), "Produto " + i, new BigDecimal(i * 1.25).setScale(2) });
		}
		return rows;
	}

	/** Rows are Object[] {code, name, price}. */
	public static class Columns implements ColumnDataSource {
		public Object getColumnValue(Object row, String column) {
			// The column name picks the array slot, so "price" gives index 2. An unknown name
			// gives indexOf -1, and the array access throws.
			return ((Object[]) row)[Arrays.asList("code", "name", "price").indexOf(column)];
		}
	}
}
