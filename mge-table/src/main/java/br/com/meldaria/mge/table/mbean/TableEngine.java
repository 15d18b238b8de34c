/*
 * Runs as a JMX service that builds one TableManagerImpl, loads its table definitions from a
 * classpath file and binds it in JNDI. setJndiName and setTableFile must be called before start.
 * reloadConfiguration reloads that same manager, and stop unbinds it and drops the reference.
 */
package br.com.meldaria.mge.table.mbean;

import br.com.meldaria.mge.table.client.TableManager;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.naming.InitialContext;

/**
 * TableEngine: engine de gerenciamento de tableManager utilizando componentes
 * MBean (JBoss-specific).
 * 
 */
public class TableEngine implements TableEngineMBean {

	private InitialContext jndiContext;

	private String jndiName;

	private String tableFileName;

	private TableManager manager;

	public void setJndiName(String name) {
		this.jndiName = name;
	}

	public void setTableFile(String tableFileName) {
		this.tableFileName = tableFileName;
	}

	public void reloadConfiguration() throws Exception {
		loadConfiguration();
	}

	/**
	 * manager must exist before loadConfiguration, which rejects null; it keeps no per-user
	 * definitions (EmptyTableDatasource). Errors are printed and thrown, so a failed start leaves
	 * nothing bound in JNDI and the server sees the service fail.
	 */
	public void start() throws Exception {
		System.out.println("Inicializando MBean TableManager v2.0 ...");

		try {
			manager = new TableManagerImpl();
			manager.setTableDataSource(new EmptyTableDatasource());
			loadConfiguration();
			jndiContext = new InitialContext();
			jndiContext.bind(jndiName, manager);

			System.out.println("Registrado inst\u00e2ncia de TableManager, nome JNDI:"
					+ jndiName);

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Erro ao registrar TableManager:"
					+ e.getMessage());
			throw e;
		}
	}

	public void stop() throws Exception {

		System.out.println("Finalizando MBean TableManager...");

		try {
			// Errors here are only printed: if start never bound anything, jndiContext is still
			// null and the resulting NullPointerException is caught as well. After stop,
			// reloadConfiguration fails because manager is null.
			jndiContext.unbind(jndiName);
			manager = null;
			System.out.println("Registro de TableManager retirado do JNDI Server");
		} catch (Exception e) {
			System.out.println("Erro ao retirar registro de TableManager:"
					+ e.getMessage());
		}
	}

	private void loadConfiguration() throws Exception {
		if (manager == null)
			throw new IllegalStateException("TableManager n\u00e3o foi inicializado.");

		System.out.println("Carregando configura\u00e7\u00f5es de tabelas...");

		// The file is looked up through the class loader that loaded TableManagerImpl, not through
		// the thread's context loader.
		URL tableDefinitionUrl = TableManagerImpl.class.getClassLoader()
				.getResource(tableFileName);
		if (tableDefinitionUrl == null)
			throw new IllegalStateException("Arquivo de defini\u00e7\u00e3o de tabelas n\u00e3o encontrado: "
					+ tableFileName);

		URLConnection urlconn = tableDefinitionUrl.openConnection();
		// Disabling URL caching makes a reload read the file's current contents rather than a
		// cached copy.
		urlconn.setUseCaches(false);

		InputStream in = urlconn.getInputStream();
		try {
			manager.loadConfiguration(in);
		} finally {
			in.close();
		}

		System.out.println("Tabelas carregadas.");
	}
}
