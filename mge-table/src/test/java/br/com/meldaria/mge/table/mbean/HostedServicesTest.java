/*
 * Runs the two hosted services the way a server would. TableEngine is registered in a fresh
 * MBeanServer and configured through attributes. It is then started so its TableManager can be
 * looked up in JNDI, reloaded, and stopped. A start with a missing table file must throw and bind
 * nothing. MGETable is used through its singleton, loading managers by descriptor name, and is
 * then stopped and restarted through an MBeanServer.
 */
package br.com.meldaria.mge.table.mbean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.meldaria.mge.table.client.TableManager;
import br.com.meldaria.mge.table.client.TableRenderer;

import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.junit.Test;

/**
 * The two services an application server hosts: the TableEngine MBean bound in JNDI and the
 * MGETable registry of classpath descriptors.
 */
public class HostedServicesTest {

	/**
	 * Null params and signature invoke an operation that takes no arguments.
	 */
	private static Object invoke(MBeanServer server, ObjectName name, String operation) throws Exception {
		return server.invoke(name, operation, null, null);
	}

	@Test
	public void tableEngineBindsReloadsAndUnbindsItsManager() throws Exception {
		MBeanServer server = MBeanServerFactory.newMBeanServer();
		ObjectName name = new ObjectName("test:service=TableEngine");
		TableEngine engine = new TableEngine();
		server.registerMBean(engine, name);
		// The table file and JNDI name are set before start, which uses them to load and bind.
		server.setAttribute(name, new Attribute("TableFile", "engine-tables.xml"));
		server.setAttribute(name, new Attribute("JndiName", "test/TableManager"));
		invoke(server, name, "start");

		// The lookup uses the default InitialContext, so the test environment must supply a JNDI
		// provider.
		TableManager manager = (TableManager) new InitialContext().lookup("test/TableManager");
		TableRenderer grid = manager.getTableRenderer("orders", 1);
		grid.setDataCollection(GridFixtures.rows(2));
		assertTrue(grid.getOutput().contains("<b>Item 01</b>"));
		invoke(server, name, "reloadConfiguration");
		// After the reload, the manager taken from JNDI still serves another table from the same
		// file.
		assertNotNull(manager.getTableSetup("single", 1));

		engine.setTableFile("missing.xml");
		try {
			// This is called directly rather than through the server, so the IllegalStateException
			// arrives unwrapped by JMX.
			engine.reloadConfiguration();
			fail();
		} catch (IllegalStateException e) {
			assertTrue(e.getMessage().contains("missing.xml"));
		}
		// Stopping unbinds the name, so the next lookup throws NamingException.
		invoke(server, name, "stop");
		try {
			new InitialContext().lookup("test/TableManager");
			fail("still bound");
		} catch (NamingException expected) {
		}
		// a failed start fails and binds nothing
		TableEngine broken = new TableEngine();
		broken.setTableFile("missing.xml");
		broken.setJndiName("test/Broken");
		try {
			broken.start();
			fail("started");
		} catch (IllegalStateException e) {
			assertTrue(e.getMessage().contains("missing.xml"));
		}
		try {
			new InitialContext().lookup("test/Broken");
			fail("bound");
		} catch (NamingException expected) {
		}
	}

	@Test
	public void registryLoadsTheClasspathDescriptors() throws Exception {
		MGETable registry = MGETable.getInstance();
		TableManager manager = registry.getTableManager("test-grids");
		TableRenderer grid = manager.getTableRenderer("orders", 1);
		grid.setDataCollection(GridFixtures.rows(1));
		assertTrue(grid.getOutput().contains("<b>Item 00</b>"));
		assertTrue(registry.getManagers().contains("test-grids"));
		// A descriptor without a table-datasource yields no manager, and looking it up returns
		// null.
		assertFalse("no table-datasource", registry.getManagers().contains("no-store"));
		assertEquals(null, registry.getTableManager("no-store"));
		registry.ivalidateCache("test-grids");
		try {
			// An unknown manager name is refused with IllegalArgumentException.
			registry.ivalidateCache("nope");
			fail();
		} catch (IllegalArgumentException expected) {
		}

		MBeanServer server = MBeanServerFactory.newMBeanServer();
		ObjectName name = new ObjectName("test:service=MGETable");
		server.registerMBean(registry, name);
		// Stop drops all managers and start loads the descriptors again. The registry is a
		// singleton, so this state is shared with any later code in the same JVM.
		invoke(server, name, "stop");
		assertTrue(registry.getManagers().isEmpty());
		invoke(server, name, "start");
		assertEquals("[test-grids]", registry.getManagers().toString());
	}
}
