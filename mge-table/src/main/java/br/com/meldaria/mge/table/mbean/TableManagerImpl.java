/*
 * Loads table (grid) definitions from XML descriptors and hands out per-user TableRenderer
 * instances built from them, caching each renderer under a table-and-user key. loadConfiguration
 * parses a root document whose table-source entries point at further descriptors, and all parsed
 * tables hang under one TablesElement root. Dynamic tables are built on demand from a named
 * template plus columns supplied by the TableTemplateModel, and are kept apart from the static
 * ones. Per-user customisations (column choice, order, width, extra properties) are stored as
 * serialized TableDefinition strings through a TableDataSource, and every save evicts that user's
 * cached renderer so the next lookup rebuilds it.
 */
package br.com.meldaria.mge.table.mbean;

import br.com.meldaria.mge.table.client.ColumnModel;
import br.com.meldaria.mge.table.client.ColumnSetup;
import br.com.meldaria.mge.table.client.TableDataSource;
import br.com.meldaria.mge.table.client.TableEngineException;
import br.com.meldaria.mge.table.client.TableManager;
import br.com.meldaria.mge.table.client.TableRenderer;
import br.com.meldaria.mge.table.client.TableSetup;
import br.com.meldaria.mge.table.client.TableTemplateModel;
import br.com.meldaria.mge.table.info.ColumnDefinition;
import br.com.meldaria.mge.table.info.TableDefinition;
import br.com.meldaria.mge.table.xml.ColumnElement;
import br.com.meldaria.mge.table.xml.HeaderElement;
import br.com.meldaria.mge.table.xml.NavigatorBlockElement;
import br.com.meldaria.mge.table.xml.PageNavigatorElement;
import br.com.meldaria.mge.table.xml.RowElement;
import br.com.meldaria.mge.table.xml.SelectionColumnElement;
import br.com.meldaria.mge.table.xml.TableElement;
import br.com.meldaria.mge.table.xml.TableSourceElement;
import br.com.meldaria.mge.table.xml.TablesElement;
import br.com.meldaria.mge.table.xml.UIComponentElement;

import com.meldaria.util.ClasspathUtils;
import com.meldaria.util.ObjectSerializer;
import com.meldaria.util.ReflectUtils;
import com.meldaria.util.StringUtils;
import com.meldaria.util.xml.AbstractXMLElement;
import com.meldaria.util.xml.SimpleSAXParser;

import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.FinderException;

public class TableManagerImpl implements TableManager {
    /**
     * Handed unchanged to every TableRendererImpl this manager creates.
     */
    private ColumnModel columnModel;
    /**
     * Dynamic TableElement copies keyed by entity name; getTableFromRoot falls back to this map
     * when the static root has no table of that name.
     */
    private Map dynamicTables;
    /**
     * Name/value pairs from putTableProperty, shared by reference with every renderer built
     * afterwards.
     */
    private Map managerProperties = new HashMap();
    /**
     * Renderer cache keyed by buildCacheID; it is only created at the end of loadConfiguration, so
     * renderer lookups and setup saves need a loaded configuration first.
     */
    private Map rendererCacheByUser;
    /**
     * Prepended to each table name to form the identifier passed to the TableDataSource.
     */
    private String tableIDPrefix;
    /**
     * Default data source, used for any table that does not name its own data source class.
     */
    private TableDataSource tableDataSource;
    /**
     * Data source instances created from class names declared on tables, keyed by that class name
     * so each class is instantiated once.
     */
    private Map tableDataSourceByNameTable;
    private TableTemplateModel templateModel;
    /**
     * Root of the parsed configuration; static tables are looked up among its "table" children.
     */
    private TablesElement tableRootElement;
    /**
     * When true, renderers for tables with a positive maxLife are wrapped in
     * CollectableTableRender.
     */
    private boolean useTableCollector;
    /**
     * When set, descriptor locations are appended to this string and opened as URLs instead of
     * being resolved on the context class loader.
     */
    private String baseUrl;

    private String name;

    /**
     * The prefix given here is part of every stored definition's key, so changing it changes which
     * saved customisations are found.
     */
    public TableManagerImpl(String tableIDPrefix) {
        this.dynamicTables = new HashMap();
        this.tableDataSourceByNameTable = new HashMap();
        this.tableIDPrefix = tableIDPrefix;
    }

    public TableManagerImpl() {
        this("jv:WB@");
    }

    public void setColumnModel(ColumnModel columnModel) {
        this.columnModel = columnModel;
    }

    /**
     * Returns the cached renderer for entityName and userID or builds one; on first use for an
     * entity the table is derived from templateName and kept in dynamicTables for later calls and
     * for the setup methods.
     */
    public TableRenderer getDynamicTableRenderer(String entityName, String templateName, int userID)
            throws TableEngineException {
        String cacheID;
        TableRenderer render;

        cacheID = buildCacheID(entityName, userID);

        render = getFromCache(cacheID);

        if (render == null) {
            try {
                // Verifica se ja existe uma definicao de tabela para esta
                // entidade, se nao houver cria usando como
                // template o parametro templateName.
                TableElement table = (TableElement) dynamicTables.get(entityName);

                // Only the first request for an entity builds its table; later requests from any
                // user reuse it even if they pass a different template name.
                if (table == null) {
                    TableElement template = (TableElement) getTableFromRoot(templateName);

                    // permite a customizacao do template de acordo com o
                    // usuario logado
                    table = (TableElement) ObjectSerializer.deSerializeObject(ObjectSerializer.serializeObject(template));
                    table.setName(entityName);
                    injectColumnsFromTemplateModel(table, userID);

                    dynamicTables.put(entityName, table);
                }

                // permite a customizacao de colunas por usuario
                TableDefinition tableDefinition = getTableDefinitionFromDataBase(entityName, userID);
                if (tableDefinition == null) {
                    tableDefinition = new TableDefinition();
                    tableDefinition.setTableName(entityName);
                }

                render = new TableRendererImpl(tableDefinition, table, this, columnModel, userID, managerProperties);
                // For example, maxLife 0 never wraps; maxLife 300 wraps only if
                // setUseTableCollector(true) was called.
                if ((table.getMaxLife() > 0) && useTableCollector) {
                    render = new CollectableTableRender(render);
                }

                addToCache(render, cacheID);
            } catch (Exception e) {
                // Always throws, so a failure leaves nothing in the cache.
                throwTableEngineException(e);
            }
        }

        return render;
    }

    /**
     * Uses the root's default template; a configuration without one makes this overload fail
     * before any lookup.
     */
    public TableRenderer getDynamicTableRenderer(String entityName, int userID) throws TableEngineException {
        String template = tableRootElement.getDefaultTemplate();

        if (template == null) {
            throw new TableEngineException("Nenhuma tabela foi definida como template padrão.");
        }

        return getDynamicTableRenderer(entityName, template, userID);
    }

    /**
     * Dynamic tables exist only after getDynamicTableRenderer built them, so saving a setup for
     * one requires that call first.
     */
    public void setDynamicTableSetup(TableSetup tableSetup, int userID) throws TableEngineException {
        TableElement table = (TableElement) this.dynamicTables.get(tableSetup.getTableName());
        if (table == null) {
            throw new TableEngineException("Grid dinâmico '" + tableSetup.getTableName()
                    + "' ainda não foi resolvido, impossível salvar personalizações.");
        }

        this.saveTableSetup(tableSetup, table, userID);
    }

    /**
     * Same precondition as setDynamicTableSetup: the dynamic table must already have been built.
     */
    public TableSetup getDynamicTableSetup(String tableName, int userID) throws TableEngineException {
        TableElement table = (TableElement) this.dynamicTables.get(tableName);
        if (table == null) {
            throw new TableEngineException("Grid dinâmico '" + tableName
                    + "' ainda não foi resolvido, impossível montar personalizações.");
        }

        return buildTableSetup(table, userID);
    }

    public void setTableDataSource(TableDataSource tableDataSource) {
        this.tableDataSource = tableDataSource;
    }

    /**
     * Same cache flow as the dynamic variant, but the table comes from getTableFromRoot, which
     * also finds dynamic tables already built.
     */
    public TableRenderer getTableRenderer(String tableName, int userID) throws TableEngineException {
        String cacheID;
        TableRenderer render;

        cacheID = buildCacheID(tableName, userID);

        render = getFromCache(cacheID);

        if (render == null) {
            try {
                AbstractXMLElement tableElement = getTableFromRoot(tableName);
                // User customisations are read only when the renderer is built; changes saved
                // later reach it through cache eviction, not by updating this instance.
                TableDefinition tableDefinition = getTableDefinitionFromDataBase(tableName, userID);
                if (tableDefinition == null) {
                    tableDefinition = new TableDefinition();
                    tableDefinition.setTableName(tableName);
                }

                render = new TableRendererImpl(tableDefinition, (TableElement) tableElement, this, this.columnModel,
                        userID, this.managerProperties);
                if ((((TableElement) tableElement).getMaxLife() > 0) && useTableCollector) {
                    render = new CollectableTableRender(render);
                }

                addToCache(render, cacheID);
            } catch (Exception e) {
                throwTableEngineException(e);
            }
        }

        return render;
    }

    /**
     * getTableFromRoot throws for an unknown name before anything is saved.
     */
    public void setTableSetup(TableSetup tableSetup, int userID) throws TableEngineException {
        saveTableSetup(tableSetup, (TableElement) getTableFromRoot(tableSetup.getTableName()), userID);
    }

    public TableSetup getTableSetup(String tableName, int userID) throws TableEngineException {
        return buildTableSetup((TableElement) getTableFromRoot(tableName), userID);
    }

    public void setTemplateModel(TableTemplateModel templateModel) {
        this.templateModel = templateModel;
    }

    public TableTemplateModel getTemplateModel() {
        return templateModel;
    }

    public void setUseTableCollector(boolean useTableCollector) {
        this.useTableCollector = useTableCollector;
    }

    /**
     * Merges the given properties into the user's stored definition (or into a new one), persists
     * it, and evicts the cached renderer so the new properties apply on the next lookup.
     */
    public void setUserProperty(String tableName, int userID, Map properties) throws TableEngineException {
        try {
            // The return value is unused; the call exists for its exception on an unknown table
            // name.
            getTableFromRoot(tableName); // Aqui para validar a tabela antes de persistir a
                                         // definicao
            TableDefinition tableDefinition = getTableDefinitionFromDataBase(tableName, userID);
            if (tableDefinition == null) {
                tableDefinition = new TableDefinition();
                tableDefinition.setTableName(tableName);
            }

            tableDefinition.addProperties(properties);
            this.saveTableDefinitionToDataBase(tableName, userID, tableDefinition);
            removeFromCache(buildCacheID(tableName, userID));
        } catch (Exception e) {
            throwTableEngineException(e);
        }
    }

    /**
     * Parses in two passes: first the root with its table-source entries, then each referenced
     * descriptor into the same root, so every table ends up under tableRootElement.
     */
    public void loadConfiguration(InputStream tableDefinition) throws Exception {
        // The data source must be set before loading.
        if (this.tableDataSource == null) {
            throw new IllegalStateException("Erro interno: TableDataSource ainda não foi definido.");
        }

        // carrega a raiz e o cabecalho
        SimpleSAXParser tablesRootParser = new SimpleSAXParser();
        tablesRootParser.registryXMLElementClass("tables", TablesElement.class);
        tablesRootParser.registryXMLElementClass("table-source", TableSourceElement.class);
        tablesRootParser.parse(tableDefinition);
        this.tableRootElement = (TablesElement) tablesRootParser.getRoot();

        Collection sourceList = this.tableRootElement.getChildByName("table-source");

        // configura o parser para interpretar a definicao de tabelas
        SimpleSAXParser tableParser = new SimpleSAXParser();
        tableParser.registryXMLElementClass("table", TableElement.class);
        tableParser.registryXMLElementClass("row", RowElement.class);
        // The third argument false for selection-column and ui-component is a SimpleSAXParser
        // registration option; the other elements use the two-argument form.
        tableParser.registryXMLElementClass("selection-column", SelectionColumnElement.class, false);
        tableParser.registryXMLElementClass("header", HeaderElement.class);
        tableParser.registryXMLElementClass("column", ColumnElement.class);
        tableParser.registryXMLElementClass("ui-component", UIComponentElement.class, false);
        tableParser.registryXMLElementClass("page-navigator", PageNavigatorElement.class);
        tableParser.registryXMLElementClass("nav-block", NavigatorBlockElement.class);

        MGETable.log("deploying " + sourceList.size() + " grids...");

        Iterator ite = sourceList.iterator();
        while (ite.hasNext()) {
            TableSourceElement sourceElement = (TableSourceElement) ite.next();
            MGETable.log("reading '" + sourceElement.getLocation() + "'...");
            InputStream sourceInStream = null;
            if (baseUrl == null)
                sourceInStream = getStream(sourceElement.getLocation());
            else
                sourceInStream = new URL(baseUrl + sourceElement.getLocation()).openStream();
            try {
                // Passing tableRootElement as parent attaches the parsed tables to the existing
                // root rather than producing a separate tree.
                tableParser.parse(sourceInStream, this.tableRootElement);
            } finally {
                // Closes the descriptor stream whether parsing succeeds or throws.
                sourceInStream.close();
            }
        }

        // A new map replaces any earlier cache, so reloading discards renderers built from the
        // previous configuration.
        this.rendererCacheByUser = new HashMap();
    }

    public void putTableProperty(String name, String value) {
        this.managerProperties.put(name, value);
    }

    /**
     * Fails when a table has no "column" children at all, returning either null or an empty
     * collection as an error.
     */
    private Collection getColumnsFromTableElement(AbstractXMLElement tableElement) throws TableEngineException {
        Collection tableColumns = tableElement.getChildByName("column");
        if ((tableColumns == null) || (tableColumns.size() == 0)) {
            throw new TableEngineException("A tabela '" + tableElement.getIdentifier() + "' não tem definição de colunas.");
        }

        return tableColumns;
    }

    private TableRenderer getFromCache(String cacheID) {
        return (TableRenderer) this.rendererCacheByUser.get(cacheID);
    }

    /**
     * Resolves the path on the thread's context class loader and turns a missing resource into a
     * TableEngineException naming the path.
     */
    private InputStream getStream(String path) throws Exception {
        URL pathURL = Thread.currentThread().getContextClassLoader().getResource(path);
        if (pathURL == null) {
            throw new TableEngineException("Arquivo de descritor de tabela não encontrado: " + path);
        }

        URLConnection urlconn = pathURL.openConnection();
        // Disables URL connection caching so a descriptor changed on disk is read afresh.
        urlconn.setUseCaches(false);
        return urlconn.getInputStream();
    }

    /**
     * Loads the user's stored definition for a table through the table's data source; an empty or
     * null string and a FinderException both yield null, meaning no customisation, while other
     * failures are rethrown.
     */
    private TableDefinition getTableDefinitionFromDataBase(String tableName, int userID) throws TableEngineException {
        Object obj;
        TableDefinition tableDefinition;

        tableDefinition = null;

        try {
            // The key is the prefixed table ID, e.g. "jv:WB@" plus "orders" gives "jv:WB@orders",
            // together with the user ID.
            String serializedForm = getTableDataSource(tableName).getTableDefinition(buildTableID(tableName),
                    userID);

            if ((serializedForm != null) && (serializedForm.length() > 0)) {
                obj = ObjectSerializer.deSerializeObject(serializedForm);

                // converte definicoes gravadas no formato antigo
                if (obj instanceof com.meldaria.table.info.TableDefinition) {
                    obj = convertFromOld((com.meldaria.table.info.TableDefinition) obj);
                }

                tableDefinition = (TableDefinition) obj;
            }
        } catch (FinderException ignored) {
        } catch (Exception e) {
            throwTableEngineException(e);
        }

        return tableDefinition;
    }

    /**
     * Static tables win over dynamic ones of the same name; this method never returns null.
     */
    private AbstractXMLElement getTableFromRoot(String tableName) throws TableEngineException {
        AbstractXMLElement tableElement = this.tableRootElement.getChildByName("table", tableName);

        // Se nao achou busca na lista de tabelas dinamicas
        if (tableElement == null) {
            tableElement = (AbstractXMLElement) this.dynamicTables.get(tableName);
            if (tableElement == null) {
                throw new TableEngineException("Tabela '" + tableName + "' não definida no TableManager '" + name + "'.");
            }
        }

        return tableElement;
    }

    private void addToCache(TableRenderer render, String cacheID) {
        this.rendererCacheByUser.put(cacheID, render);
    }

    /**
     * For example, table "orders" and user 7 give "orders@7".
     */
    private String buildCacheID(String tableName, int userID) {
        return tableName + "@" + userID;
    }

    /**
     * Merges the table's XML columns with the user's chosen columns into sorted ColumnSetup
     * objects; chosen columns take their position and stored width from the personal list, the
     * rest are marked unselected.
     */
    private Collection buildColumnsSetup(TableElement tableElement, Collection personalColumns)
            throws TableEngineException {
        Collection result = new ArrayList();
        Collection tableColumns = getColumnsFromTableElement(tableElement);
        Map columnDefinitionHandles = new HashMap();

        // Pairs a personal column with its position in the user's saved list so that position can
        // become the setup's sort index.
        class ColumnDefinitionHandle implements Serializable {
            int index;
            ColumnDefinition column;

            ColumnDefinitionHandle(int index, ColumnDefinition column) {
                this.index = index;
                this.column = column;
            }
        }

        // indexa a personalizacao
        if (personalColumns != null && personalColumns.size() > 0) {
            int index = 0;

            Iterator ite = personalColumns.iterator();
            while (ite.hasNext()) {
                ColumnDefinition columnDefinition = (ColumnDefinition) ite.next();
                columnDefinitionHandles.put(columnDefinition.getName(),
                        new ColumnDefinitionHandle(index++, columnDefinition));
            }
        }

        // Only columns declared in the table produce setups, so stored names that no longer exist
        // there are dropped.
        Iterator ite = tableColumns.iterator();
        while (ite.hasNext()) {
            ColumnElement column = (ColumnElement) ite.next();
            ColumnDefinitionHandle columnDefinitionHandle = (ColumnDefinitionHandle) columnDefinitionHandles
                    .get(column.getName());
            ColumnSetup columnSetup = null;
            if (columnDefinitionHandle == null) {
                // Index 9999 is larger than any position in a user's list of fewer than 9999
                // columns, and these columns keep the XML width.
                columnSetup = new ColumnSetupImpl(9999); // move para o final, mantem a ordem de
                                                         // declaracao no XML
                columnSetup.setWidth(column.getWidth());
                columnSetup.setSelected(false);
            } else {
                columnSetup = new ColumnSetupImpl(columnDefinitionHandle.index);
                columnSetup.setWidth(columnDefinitionHandle.column.getPropertyAsInt("width"));
                columnSetup.setSelected(true);
            }

            // Minimal width is characters of title times pixels per char, e.g. title "Total" (5)
            // at 7 pixels per char gives 35.
            columnSetup.setMinimalWidth(tableElement.getPixelsPerChar() * column.getTitle().length());
            columnSetup.setName(column.getName());
            columnSetup.setDisplay(column.getTitle());
            columnSetup.setDefaultWidth(column.getWidth());

            result.add(columnSetup);
        }

        // Sorts by the setups' natural ordering; Collections.sort is stable, so setups that
        // compare equal keep the XML declaration order.
        Collections.sort((List) result);

        return result;
    }

    private String buildTableID(String tableName) {
        return this.tableIDPrefix + tableName;
    }

    /**
     * Builds the current user's view of a table: stored column choices, if any, merged with the
     * XML columns.
     */
    private TableSetup buildTableSetup(TableElement tableElement, int userID) throws TableEngineException {
        TableSetup tableSetup = null;

        try {
            Collection personalColumns = null;
            Collection columnSetupCollection = null;
            TableDefinition tableDefinition = getTableDefinitionFromDataBase(tableElement.getName(), userID);

            if (tableDefinition != null) {
                personalColumns = tableDefinition.getColumnDefinitions();
            }

            columnSetupCollection = buildColumnsSetup(tableElement, personalColumns);
            tableSetup = new TableSetupImpl();
            tableSetup.setTableName(tableElement.getName());
            tableSetup.setColumnSetup(columnSetupCollection);
        } catch (Exception e) {
            throwTableEngineException(e);
        }

        return tableSetup;
    }

    /**
     * Copies an old-format definition into the current class; the old classes' private
     * "properties" maps are read through reflection, so this depends on that field name.
     */
    private TableDefinition convertFromOld(com.meldaria.table.info.TableDefinition td) throws Exception {
        TableDefinition newTd = new TableDefinition();
        Field tdProp = com.meldaria.table.info.TableDefinition.class.getDeclaredField("properties");
        Field cdProp = com.meldaria.table.info.ColumnDefinition.class.getDeclaredField("properties");

        tdProp.setAccessible(true);
        cdProp.setAccessible(true);

        newTd.setTableName(td.getTableName());
        newTd.addProperties((Map) tdProp.get(td));
        // Old definitions with null column definitions convert to new ones that also have none.
        if (td.getColumnDefinitions() != null) {
            Collection c = new ArrayList();
            Iterator ite = td.getColumnDefinitions().iterator();
            while (ite.hasNext()) {
                com.meldaria.table.info.ColumnDefinition cd = (com.meldaria.table.info.ColumnDefinition) ite.next();
                ColumnDefinition newCd = new ColumnDefinition();
                newCd.setName(cd.getName());
                newCd.addProperties((Map) cdProp.get(cd));
                c.add(newCd);
            }
            newTd.setColumnDefinitions(c);
        }

        return newTd;
    }

    /**
     * Asks the template model for the user's columns and attaches each to the table; a null or
     * empty collection, or a repeated column name, aborts with an exception.
     */
    private void injectColumnsFromTemplateModel(TableElement table, int userID) throws Exception {
        Collection columns = this.templateModel.getColumns(table, userID);
        if ((columns != null) && !columns.isEmpty()) {
            Map distinctColumns = new HashMap();

            Iterator ite = columns.iterator();
            while (ite.hasNext()) {
                ColumnElement col = (ColumnElement) ite.next();
                // Map.put returns the previous value, so a non-null result means this name was
                // already seen.
                if (distinctColumns.put(col.getName(), col) != null) {
                    throw new TableEngineException("Coluna '" + col.getName() + "' já existe para a tabela '"
                            + table.getName() + "'.");
                }

                // Columns are parented and laid out one by one, so those preceding a duplicate are
                // already attached when the exception is thrown.
                col.setParent(table);
                table.addChild(col, "column");
                col.layout();
            }
        } else {
            throw new TableEngineException("Conjunto de colunas vazio para a tabela '" + table.getName() + "'.");
        }
    }

    private void removeFromCache(String cacheID) {
        this.rendererCacheByUser.remove(cacheID);
    }

    /**
     * Serializes the definition and stores it under the prefixed table ID through the table's data
     * source.
     */
    private void saveTableDefinitionToDataBase(String tableName, int userID, TableDefinition tableDefinition)
            throws TableEngineException {
        try {
            String tableID = buildTableID(tableName);
            String serializedForm = ObjectSerializer.serializeObject(tableDefinition);

            getTableDataSource(tableName).saveTableDefinition(tableID, userID, serializedForm);
        } catch (Exception e) {
            throwTableEngineException(e);
        }
    }

    /**
     * Converts a submitted TableSetup into the user's stored column list, keeping only selected
     * columns in submitted order and preserving the other properties of any stored definition.
     */
    private void saveTableSetup(TableSetup tableSetup, TableElement tableElement, int userID)
            throws TableEngineException {
        try {
            String tableName = tableSetup.getTableName();
            // Maps the table's XML columns by getName so submitted names can be checked against
            // them.
            Map searchableColumns = ReflectUtils.buildMapFromCollection(tableElement.getChildByName("column"),
                    ColumnElement.class, "getName");
            Collection columnSetupCollection = tableSetup.getColumnSetup();
            Collection personalColumns = new ArrayList();
            Map distinctColumns = new HashMap();
            Iterator ite = columnSetupCollection.iterator();

            while (ite.hasNext()) {
                ColumnSetup columnSetup = (ColumnSetup) ite.next();
                String columnName = columnSetup.getName();

                // Duplicate names are rejected even among unselected setups.
                if (distinctColumns.put(columnName, columnName) != null) {
                    throw new TableEngineException("Coluna '" + columnName
                            + "' já existe na personalização da tabela '" + tableElement.getName() + "'");
                }

                if (columnSetup.isSelected()) {
                    ColumnElement columnElement = (ColumnElement) searchableColumns.get(columnName);
                    if (columnElement == null) {
                        throw new TableEngineException("Coluna '" + columnName + "' não existe na tabela '"
                                + tableElement.getIdentifier() + "'");
                    }

                    // Width is raised to the title's minimum, e.g. submitted 20 for "Total" at 7
                    // pixels per char is stored as 35.
                    int width = Math.max(columnSetup.getWidth(),
                            columnElement.getTitle().length() * tableElement.getPixelsPerChar());

                    ColumnDefinition columnDefinition = new ColumnDefinition();
                    columnDefinition.setName(columnName);
                    columnDefinition.setProperty("width", width);

                    personalColumns.add(columnDefinition);
                }
            }

            // Read-modify-write: the stored definition is reloaded so its properties set through
            // setUserProperty survive this save.
            TableDefinition tableDefinition = getTableDefinitionFromDataBase(tableName, userID);
            if (tableDefinition == null) {
                tableDefinition = new TableDefinition();
                tableDefinition.setTableName(tableName);
            }

            if (personalColumns.size() > 0) {
                tableDefinition.setColumnDefinitions(personalColumns);
            } else {
                // With nothing selected the column list becomes null, which buildColumnsSetup
                // reads as no personalisation, marking every column unselected.
                tableDefinition.setColumnDefinitions(null);
            }

            saveTableDefinitionToDataBase(tableName, userID, tableDefinition);
            // Evicts only this user's renderer; other users' cached renderers are unaffected.
            removeFromCache(buildCacheID(tableName, userID));
        } catch (Exception e) {
            throwTableEngineException(e);
        }
    }

    /**
     * Never returns normally: TableEngineExceptions are rethrown as they are and anything else is
     * wrapped, so callers keep one checked exception type.
     */
    private TableEngineException throwTableEngineException(Exception root) throws TableEngineException {
        if (root instanceof TableEngineException) {
            throw (TableEngineException) root;
        }

        throw new TableEngineException(root);
    }

    private void validateColumnWidth(ColumnElement columnElement, int width, TableElement tableElement)
            throws TableEngineException {
        int columnTitleWidth;

        columnTitleWidth = columnElement.getTitle().length() * tableElement.getPixelsPerChar();
        if (columnTitleWidth > width) {
            throw new TableEngineException("Largura mínima da coluna '" + columnElement.getTitle() + "' (" + width
                    + ") violada.");
        }
    }

    /**
     * Clears only the dynamic table definitions; they are rebuilt from their templates on the next
     * getDynamicTableRenderer call that misses the renderer cache.
     */
    public void invalidateCache() {
        this.dynamicTables.clear();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Chooses the data source for a table: the dynamic table of that name first, then the static
     * lookup, and the table's own data source class if it names one, otherwise the default.
     */
    private TableDataSource getTableDataSource(String tableName) throws Exception {
        TableElement table = (TableElement) dynamicTables.get(tableName);
        if (table == null) {
            table = (TableElement) this.getTableFromRoot(tableName);
        }

        if (table == null) {
            throw new IllegalArgumentException("Tabela não encontrada: " + tableName);
        }

        TableDataSource result = tableDataSource;

        String nameTableDatasource = StringUtils.getEmptyAsNull(table.getTableDatasource());
        if (nameTableDatasource != null) {

            TableDataSource tableCached = (TableDataSource) tableDataSourceByNameTable.get(nameTableDatasource);
            if (tableCached != null) {
                result = tableCached;
            } else {
                // The named class is loaded from the context class loader and created with its
                // no-argument constructor, then cached so later tables naming it share the
                // instance.
                Class<?> classTableDS = ClasspathUtils.getClassFromContextClassLoader(nameTableDatasource);
                result = (TableDataSource) classTableDS.newInstance();

                tableDataSourceByNameTable.put(nameTableDatasource, result);
            }
        }

        return result;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
