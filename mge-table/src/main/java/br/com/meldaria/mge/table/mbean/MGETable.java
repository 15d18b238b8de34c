/*
 * Keeps a process-wide registry of TableManager instances keyed by name, filled by scanning every
 * META-INF/mgetable-cfg.xml the context class loader can see. Each descriptor lists table-manager
 * elements. processEntry turns each valid element into a TableManagerImpl whose data source,
 * column model and template model are proxies that load the named classes only on first use. It
 * then loads the manager's table descriptor from the same base URL and registers it. start runs a
 * full scan, a getTableManager miss runs another, and stop empties the map so that a later lookup
 * scans again.
 */
package br.com.meldaria.mge.table.mbean;

import br.com.meldaria.mge.table.client.ColumnModel;
import br.com.meldaria.mge.table.client.TableDataSource;
import br.com.meldaria.mge.table.client.TableEngineException;
import br.com.meldaria.mge.table.client.TableManager;
import br.com.meldaria.mge.table.client.TableTemplateModel;
import br.com.meldaria.mge.table.xml.TableElement;

import com.meldaria.util.ClasspathUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class MGETable implements MGETableMBean {

	/**
	 * Maps names to managers; a rescan replaces an entry of the same name with a fresh instance,
	 * while a failed load leaves any older entry in place.
	 */
	private Map<String, TableManager> tableManagers;

	/**
	 * getInstance reads this without a lock, and volatile makes the instance published by
	 * initialize visible to those reads.
	 */
	private static volatile MGETable sharedInstance;

	private MGETable() {
		
		// The constructor publishes itself as the shared instance, once its map is set; initialize
		// relies on this and discards the result of new.
		tableManagers = Collections.synchronizedMap(new HashMap<String, TableManager>());
		sharedInstance = this;
		
	}
	
	/**
	 * Only while the field is still null does this enter the synchronized initialize, which checks
	 * it again so that concurrent first calls build a single instance.
	 */
	public static MGETable getInstance() {
		if (sharedInstance == null)
			initialize();
		return sharedInstance;
	}

	private synchronized static void initialize() {
		try {

			if (sharedInstance != null)
				return;

			new MGETable();

		} catch (Exception e) {
			IllegalStateException error = new IllegalStateException("Erro ao iniciar ModuleMgr");
			error.initCause(e);
			throw error;
		}
	}
	
	/**
	 * Registers every manager of the classpath descriptors, as the scan of a getTableManager miss.
	 */
	public void start() {
		try {
			// With a null name the boolean result carries nothing, so it is ignored; any failure,
			// such as an unreadable descriptor or a missing jboss-web.xml, stops the scan of the
			// remaining descriptors and is rethrown unchecked with its cause.
			loadTableManagerByClassPath(null);
		} catch (Exception e) {
			IllegalStateException error = new IllegalStateException("Erro ao iniciar MGETable: " + e.getMessage());
			error.initCause(e);
			throw error;
		}
	}

	public void stop() {
		// Only the references are dropped; the next getTableManager miss fills the map again by
		// scanning.
		log("Finalizando " + tableManagers.size() + " TableManagers.");
		tableManagers.clear();
	}

	public static void log(String msg) {
		System.out.println("[MGETable] " + msg);
	}
	
	/**
	 * A miss triggers a full classpath scan that re-registers every manager found, not only the
	 * requested one; if the scan throws, the trace is printed and null is returned, so callers get
	 * null both for unknown names and for scan failures.
	 */
	public TableManager getTableManager(String name) {

		TableManager tableManager = tableManagers.get(name);
		try {
			if (tableManager == null)
				if (loadTableManagerByClassPath(name)) {
					tableManager = tableManagers.get(name);
				} else
					log("Erro ao Carregar Tabela para: " + name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tableManager;
	}
	

		

	/**
	 * Synchronized on the shared instance so that concurrent misses scan one at a time, though a
	 * caller that waited still runs its own full scan. The result is whether name is registered
	 * afterwards, which for a null name is false because processEntry skips nameless entries.
	 */
	private synchronized boolean loadTableManagerByClassPath(String name) throws Exception {
		
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		// getResources yields one URL per classpath entry that contains the descriptor, so each
		// deployed archive contributes its own managers.
		Enumeration<URL> urls = classLoader.getResources("META-INF/mgetable-cfg.xml");

		while (urls.hasMoreElements()) {

			URL url = urls.nextElement();
			// remove o sufixo "META-INF/mgetable-cfg.xml" (25 caracteres)
			String baseUrl = url.toString().substring(0, url.toString().length() - 25);
			// The context root is read from WEB-INF/jboss-web.xml under the same base and is used
			// only to label log messages; if that file is absent the build throws and the scan
			// stops.
			URL jbossWeb = new URL(baseUrl + "WEB-INF/jboss-web.xml");
			SAXBuilder saxBuilder = new SAXBuilder();
			Document jboss = saxBuilder.build(jbossWeb);
			// A missing context-root element makes getChildText return null, giving the label
			// "/null".
			String context = "/" + jboss.getRootElement().getChildText("context-root");

			log("Lendo descritor de '" + url + "'");
			log("Descritor detectado, processando...");

			InputStream in = null;
			try {
				in = url.openStream();

				Document mgeTableCfg = saxBuilder.build(in);
				processEntry(mgeTableCfg, baseUrl, context);

			} finally {
				// The descriptor stream is closed even when parsing or processEntry throws, before
				// the exception leaves the loop.
				if (in != null)
					in.close();
			}
		}

		return tableManagers.containsKey(name);

	}
	
	/**
	 * Invalida o cache do TableManager associado ao nome especificado.
	 * 
	 * 
	 * @param tableManagerName
	 *            nome do TableManager cujo cache será invalidado.
	 */
	public void ivalidateCache(String tableManagerName) {
		// Because the lookup goes through getTableManager, an unregistered name first triggers a
		// full scan, and IllegalArgumentException is thrown only if that scan also misses it.
		TableManager mgr = getTableManager(tableManagerName);
		if (mgr == null)
			throw new IllegalArgumentException("TableManager '" + tableManagerName + "' n\u00e3o encontrado.");
		log("Invalidando cache para '" + tableManagerName + "'.");
		mgr.invalidateCache();
	}
	
	/**
	 * Invalida o cache de todos os TableManagers conhecidos.
	 */
	public void ivalidateCache() {
		log("Invalidando cache para todos os TableManagers conhecidos.");
		// Keys come from managers already loaded, so each per-name lookup finds its manager
		// without scanning.
		Iterator<Map.Entry<String, TableManager>> ite = tableManagers.entrySet().iterator();
		while (ite.hasNext()) {
			Map.Entry<String, TableManager> entry = ite.next();
			ivalidateCache(entry.getKey());
		}
	}
	
	/**
	 * Retorna os nomes dos TableManagers disponiveis.
	 */
	public Collection<String> getManagers() {
		// This is the map's live key view, not a copy: it reflects later registrations and clears,
		// and removing a name through it unregisters that manager.
		return tableManagers.keySet();
	}

	//
	// CLASSES PROXY INTERNAS
	//
	private class ColumnModelProxy implements ColumnModel {

		/**
		 * Stays null until the first call, when getInstance loads className through the context
		 * class loader and creates it with its no-argument constructor; that instance then serves
		 * every later call.
		 */
		ColumnModel delegateInstance;
		String className;

		public ColumnModelProxy(String className) {
			this.className = className;
		}

		public String getColumnDescripton(String tableName, String columnName) {
			return getInstance().getColumnDescripton(tableName, columnName);
		}

		/**
		 * Any failure to load, instantiate or cast the class is rethrown as IllegalStateException
		 * with its cause, so a wrong class name in a descriptor surfaces on first use, not at
		 * registration.
		 */
		private ColumnModel getInstance() {
			try {
				if (delegateInstance == null)
					delegateInstance = (ColumnModel) ClasspathUtils.getClassFromContextClassLoader(className).newInstance();

			} catch (Exception e) {
				IllegalStateException error = new IllegalStateException(e.getMessage());
				error.initCause(e);
				throw error;
			}

			return delegateInstance;
		}

	}

	private class RowIDBuilderProxy implements RowIDBuilder {

		RowIDBuilder delegateInstance;
		String className;

		public RowIDBuilderProxy(String className) {
			this.className = className;
		}

		public Object build(Object row) {
			return null;
		}

		private RowIDBuilder getInstance() {
			try {

				if (delegateInstance == null)
					delegateInstance = (RowIDBuilder) ClasspathUtils.getClassFromContextClassLoader(className).newInstance();

			} catch (Exception e) {
				IllegalStateException error = new IllegalStateException(e.getMessage());
				error.initCause(e);
				throw error;
			}

			return delegateInstance;
		}

	}

	/**
	 * Both the read and the save go through getInstance, so whichever comes first loads the
	 * configured class.
	 */
	private class TableDataSourceProxy implements TableDataSource {

		String className;
		TableDataSource delegateInstance;

		public TableDataSourceProxy(String className) {
			this.className = className;
		}

		public String getTableDefinition(String tableID, int userCode) throws Exception {
			return getInstance().getTableDefinition(tableID, userCode);
		}

		public void saveTableDefinition(String tableID, int userCode, String tableDefinition) throws Exception {
			getInstance().saveTableDefinition(tableID, userCode, tableDefinition);

		}

		private TableDataSource getInstance() {
			try {

				if (delegateInstance == null)
					delegateInstance = (TableDataSource) ClasspathUtils.getClassFromContextClassLoader(className).newInstance();

			} catch (Exception e) {
				IllegalStateException error = new IllegalStateException(e.getMessage());
				error.initCause(e);
				throw error;
			}

			return delegateInstance;
		}
	}

	private class TableTemplateModelProxy implements TableTemplateModel {

		String className;
		TableTemplateModel delegateInstance;

		TableTemplateModelProxy(String className) {
			this.className = className;
		}

		public Collection getColumns(TableElement table, int userId) throws TableEngineException {
			return getInstance().getColumns(table, userId);
		}

		private TableTemplateModel getInstance() {
			try {

				if (delegateInstance == null)
					delegateInstance = (TableTemplateModel) ClasspathUtils.getClassFromContextClassLoader(className).newInstance();
			} catch (Exception e) {
				IllegalStateException error = new IllegalStateException(e.getMessage());
				error.initCause(e);
				throw error;
			}

			return delegateInstance;
		}

	}

	/**
	 * Managers are built independently, so a bad element affects only itself.
	 */
	private void processEntry(Document mgeTableCfg, String baseUrl, String ctxName) {
		Element rootElem = mgeTableCfg.getRootElement();
		List managers = rootElem.getChildren("table-manager");

		log("processando grids em " + ctxName);

		Iterator ite = managers.iterator();
		while (ite.hasNext()) {

			Element manager = (Element) ite.next();
			String name = manager.getAttributeValue("name");
			String idPrefix = manager.getAttributeValue("id-prefix");
			String descriptorPath = manager.getAttributeValue("descriptor");
			String tableDS = manager.getAttributeValue("table-datasource");
			String columnModel = manager.getAttributeValue("column-model");
			String templateModel = manager.getAttributeValue("template-model");

			// An element without name, descriptor or table-datasource is logged and skipped;
			// column-model, template-model and id-prefix are optional.
			if (name == null) {
				log(ctxName + "-> 'table-manager' exige um atributo 'name'.");
				continue;
			}

			if (descriptorPath == null) {
				log(ctxName + "-> TableManager '" + name + "' sem um atributo 'descriptor'.");
				continue;
			}

			if (tableDS == null) {
				log(ctxName + "-> TableManager '" + name + "' sem um atributo 'table-datasource'.");
				continue;
			}

			TableManagerImpl tableManagerInstance = idPrefix == null ? new TableManagerImpl() : new TableManagerImpl(idPrefix);
			tableManagerInstance.setBaseUrl(baseUrl);
			tableManagerInstance.setTableDataSource(new TableDataSourceProxy(tableDS));
			tableManagerInstance.setName(name);

			if (columnModel != null)
				tableManagerInstance.setColumnModel(new ColumnModelProxy(columnModel));

			if (templateModel != null)
				tableManagerInstance.setTemplateModel(new TableTemplateModelProxy(templateModel));

			try {
				// The descriptor attribute is appended to the base URL, so it names a path inside
				// the same archive as the mgetable-cfg.xml that listed it.
				InputStream in = new URL(baseUrl + descriptorPath).openStream();
				try {
					tableManagerInstance.loadConfiguration(in);
				} finally {
					in.close();
				}
				// Registration happens only after loadConfiguration returns, so a manager whose
				// descriptor fails to open or parse is logged and left out while the loop moves on
				// to the next element.
				tableManagers.put(name, tableManagerInstance);

			} catch (Exception e) {
				log(ctxName + "-> Problemas ao carregar o TableManager '" + name + "': " + e.getMessage());
				e.printStackTrace();
			}

		}
	}
}
