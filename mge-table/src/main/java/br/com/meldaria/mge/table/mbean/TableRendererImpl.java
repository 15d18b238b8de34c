/*
 * Turns a table definition (a TableElement tree plus the user's TableDefinition) and a data
 * collection into HTML strings: a paged grid, or a "live grid" split into scrollable view ports.
 * It also builds page-navigator markup, row fragments, an ExternalPrint model and PDFs. Each cell
 * value goes from TableData through a ColumnProxy, which reads fields via ColumnDataSource and
 * formats them with a ColumnRenderer, into a column UI object that builds the cell body. Along the
 * way, ${...} mark-up is resolved against resolvedvariables, tableProperties and the current row.
 * Rendering passes share instance state (outputBuffer, currentRenderingRow, lineNumber,
 * resolvedvariables, tmpStringBuffer), which is why the public entry points are synchronized. Data
 * must be set before paging or rendering, and TableData reports changes back through dataChanged.
 */
package br.com.meldaria.mge.table.mbean;

import br.com.meldaria.mge.table.client.ColumnDataSource;
import br.com.meldaria.mge.table.client.ColumnModel;
import br.com.meldaria.mge.table.client.ColumnRenderer;
import br.com.meldaria.mge.table.client.ExternalPrint;
import br.com.meldaria.mge.table.client.RowInfo;
import br.com.meldaria.mge.table.client.SelectionContext;
import br.com.meldaria.mge.table.client.TableEngineException;
import br.com.meldaria.mge.table.client.TableFragment;
import br.com.meldaria.mge.table.client.TableListener;
import br.com.meldaria.mge.table.client.TableManager;
import br.com.meldaria.mge.table.client.TableRenderer;
import br.com.meldaria.mge.table.info.ColumnDefinition;
import br.com.meldaria.mge.table.info.TableDefinition;
import br.com.meldaria.mge.table.pdf.GridPDFBuilder;
import br.com.meldaria.mge.table.render.SimpleColumnRender;
import br.com.meldaria.mge.table.xml.ColumnElement;
import br.com.meldaria.mge.table.xml.HeaderElement;
import br.com.meldaria.mge.table.xml.NavigatorBlockElement;
import br.com.meldaria.mge.table.xml.PageNavigatorElement;
import br.com.meldaria.mge.table.xml.RowElement;
import br.com.meldaria.mge.table.xml.SelectionColumnElement;
import br.com.meldaria.mge.table.xml.TableElement;
import br.com.meldaria.mge.table.xml.UIComponentElement;

import com.meldaria.util.Base64Impl;
import com.meldaria.util.ClasspathUtils;
import com.meldaria.util.ListSorter;
import com.meldaria.util.ReflectUtils;
import com.meldaria.util.StringUtils;
import com.meldaria.util.xml.AbstractXMLElement;

import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

public class TableRendererImpl implements TableRenderer, TableDataListener {
	private ColumnDataSource columnDataSource;
	private ColumnModel columnModel;
	private HeaderElement headerElement;
	private ListSorter sorter;
	private Map columnProxies;
	private Map columnRenderers;
	private Map defaultColumnsAsMap;
	private Map dynamicProperties;
	/**
	 * Values for ${var:...} mark-up, keyed by variable name. Each rendering pass fills it and
	 * clears it again at the end, so values never carry over between passes.
	 */
	private Map resolvedvariables;
	/**
	 * Used as a set of selected row indexes into the whole data set: keys are Integer indexes and
	 * values are always null.
	 */
	private Map selectedRows;
	private Map staticVariables;
	private Map tableProperties;
	/**
	 * Row being rendered. col: and bean: mark-up read from this field, so it is only meaningful
	 * inside a render loop and is reset to null afterwards.
	 */
	private Object currentRenderingRow;
	private PageNavigatorElement pageNavigatorElement;
	private RowElement rowElement;
	private SelectionColumnElement selectionColumnElement;
	private String instanceId;
	private String orderingColumn;
	/**
	 * Filled by render or renderLiveGrid and handed over once by getOutput, which nulls it after
	 * reading.
	 */
	private StringBuffer outputBuffer;
	/**
	 * Target of the page-navigator helpers. It only holds a buffer while getPageNavigator is
	 * running.
	 */
	private StringBuffer pageNavBuffer;
	private TableData tableData;
	private TableDefinition tableDefinition;
	private TableElement tableElement;
	private transient TableListener listener;
	private TableManager tableManager;
	/**
	 * Initial capacity of the main output buffer, 65536 characters.
	 */
	private final int BUFFER_SIZE = 1024 * 64;
	private transient GridPDFBuilder pdfBuilder;
	private boolean isAllRowsSelected;
	private boolean needRendering;
	private boolean selectionEnabled;
	private boolean singleSelection;
	private int currentPage;
	/**
	 * Computed once in the constructor from the table name followed by the user code. equals
	 * relies on this value alone.
	 */
	private int hashCode;
	private int lineNumber;
	private int orderingDirection;
	/**
	 * Absolute index of the highlighted row, or -1 for none. startRowElement compares it with
	 * lineNumber to add the selected-row CSS class.
	 */
	private int selectedIndex;
	private int totalPages;
	private int userCode;
	/**
	 * Lets the anonymous column listeners write into a buffer chosen by the enclosing method. The
	 * field must be set right before the iteration that uses it.
	 */
	private StringBuffer tmpStringBuffer;
	/**
	 * These three indents are static and empty by default, giving compact output. setDebugMode
	 * fills them, which changes the output of every instance.
	 */
	private static String ROW_IDENT = "";
	private static String COL_IDENT = "";
	private static String END_LINE = "";

	/**
	 * Maps a column's ui-component value to the inner class that builds its cell body.
	 * buildColumnUI throws for any value not listed here.
	 */
	private static Map uiComponentTypes = new HashMap();
	static {
		uiComponentTypes.put("label", LabelColumnUI.class);
		uiComponentTypes.put("check", CheckBoxColumnUI.class);		
	}
	/**
	 * View-port geometry for the live grid. renderLiveGridDataTable creates it, and
	 * renderLiveGridViewPort and the scroll-limit getters need it to exist first.
	 */
	private SliceSettings settings;


	public TableRendererImpl(TableDefinition tableDefinition,
			TableElement tableElement, TableManager tableManager,
			ColumnModel columnModel, int userCode, Map properties) {
		StringBuffer buf = new StringBuffer();
		// For example, table name "orders" and user code 7 give "orders7".hashCode(), so each
		// table and user pair gets a stable value.
		this.hashCode = buf.append(tableElement.getName()).append(userCode).toString().hashCode();
		this.userCode = userCode;
		this.tableManager = tableManager;		
		this.columnModel = columnModel;
		this.resolvedvariables = new HashMap();
		this.columnRenderers = new HashMap();
		this.dynamicProperties = new HashMap();
		this.columnProxies = new HashMap();
		this.tableProperties = new HashMap();
		this.selectedRows = new HashMap();
		this.staticVariables = new HashMap();
		// -1 means no highlighted row.
		this.selectedIndex = -1;
		tableProperties.putAll(properties);

		// Any failure while reading the configuration is rethrown as an IllegalArgumentException
		// carrying the original cause.
		try {
			this.tableDefinition = tableDefinition;
			this.tableElement = tableElement;
			this.rowElement = (RowElement) tableElement.getChildByName("row","rowid");
			this.headerElement = (HeaderElement) tableElement.getChildByName("header","headerid");
			this.pageNavigatorElement = (PageNavigatorElement) tableElement.getChildByName("page-navigator","page-navigatorID");
			
			// The selection column element is only looked up when row selection is switched on,
			// and otherwise stays null. Several rendering methods test it for null to decide
			// whether to emit a selection cell.
			if (tableElement.isUseRowSelection()) {
				selectionColumnElement =(SelectionColumnElement) tableElement.getChildByName("selection-column","selection-column-id");
			}
			this.singleSelection = selectionColumnElement != null && selectionColumnElement.isSingleSelection();
			this.selectionEnabled = true;
			// The user's stored ordering is read first. buildSorter may then replace it with the
			// header's default sort column.
			this.orderingColumn = tableDefinition.getPropertyAsString("ordering.column");
			this.orderingDirection = tableDefinition.getPropertyAsInt("ordering.direction");
			// Column elements keyed by name. Column proxies and the user column definitions are
			// matched against this map.
			this.defaultColumnsAsMap = ReflectUtils.buildMapFromCollection(tableElement.getChildByName("column"),ColumnElement.class, "getName");
			// The sorter's data source reads columnDataSource only when values are compared, so
			// creating the data source on a later line is enough.
			this.sorter = buildSorter();
			this.currentPage = 1;
			this.needRendering = true;
			this.columnDataSource = buildColumnDataSource();			
			// Creates one ColumnProxy per declared column. getColumnProxy throws for any name not
			// registered here.
			resolveColumns();
		} catch (Exception e) {
			IllegalArgumentException wrapperException = new IllegalArgumentException();
			wrapperException.initCause(e);
			throw wrapperException;
		}
	}

	// ======= interface impl
	public synchronized void setCurrentPage(int pageNumber) throws TableEngineException {
		// Valid pages run from 1 to totalPages. With empty data totalPages is 0, so every call
		// throws.
		if (pageNumber < 1 || pageNumber > this.totalPages) {
			throw new TableEngineException("Numero de página inválido.");
		}
		// Only a real page change marks the output for rendering.
		if (pageNumber != this.currentPage) {
			needRendering = true;
		}
		this.currentPage = pageNumber;
	}

	public int getCurrentPage() {
		return this.currentPage;
	}

	public int setCurrentRow(Object rowId) throws TableEngineException {
		int index = tableData.getRowIndexById(rowId);
		if (index == -1) {
			throw new TableEngineException("Linha não encontrada na tabela '" + tableElement.getName() + "': " + rowId);
		}
		// In paged mode the absolute index is split into page and position. For example, index 23
		// with page size 10 gives page number 2, position 3; page 3 becomes current and 3 is
		// returned. A live grid returns the absolute index and keeps the page.
		if(!tableElement.isLiveGrid()){
			int pageNumber = index / getPageSize();
			int rowPositionAtPage = index - (pageNumber * getPageSize());
			setCurrentPage(pageNumber + 1);
			return rowPositionAtPage;
		}else {
			return index;
		}
	}

	public synchronized void setDataCollection(Collection dataCollection) {
		// TableData is created once and reused. The row-id builder, the listener and the sorter
		// are attached only at that moment.
		if (this.tableData == null) {			
			this.tableData = new TableData(getRowIdBuilder());
			tableData.setListener(this);
			tableData.setSorter(this.sorter);
		}
		tableData.setData(dataCollection);
		// Clears every selection, notifies the listener and marks the table for rendering, because
		// old indexes no longer match the new data.
		unselectRow(-1);
		selectedIndex = -1;
		// Drops the cached print model so the next PDF reflects the new data.
		updatePdfBuilder();
	}

	public Collection getDataCollection() {
		return tableData == null ? null : tableData.getData();
	}

	public void setDebugMode() {
		// Writes the static indent fields, so the formatting applies to every renderer in the
		// class loader.
		ROW_IDENT = "   ";
		COL_IDENT = "      ";
		END_LINE = "\n";
	}

	public ExternalPrint getExternalPrint() throws TableEngineException {
		try {
			// Columns are collected in rendering order with indexes 0, 1, 2 and so on. Rows are
			// then read in TableData iteration order, and each row gets one value per column,
			// taken in the iteration order of getColumnsByIndex.
			final ExternalPrint ePrint = new ExternalPrint(this.tableElement);
			RenderableColumnsIterator iterator = new RenderableColumnsIterator();
			// A one-element array lets the anonymous listener increment the column index.
			final int[] index = new int[] {0};
			iterator.iterate(new RenderableColumnsIterationListener() {
				public void processColumn(ColumnElement columnElement, ColumnDefinition columnDefinition) throws Exception {
					ePrint.addColumn(new ExternalPrint.ColumnDescriptor(columnElement, columnDefinition, index[0]++));					
				}				
			});
			Map colsByIndex = ePrint.getColumnsByIndex();			
			int colCount =colsByIndex.size();
			Iterator ite = this.tableData.iterator();
			while (ite.hasNext()) {
				Object row = ite.next();
				Object[] dataRow = new Object[colCount];
				int index_aux = 0;
				ColumnElement col;
				Iterator ite2 = colsByIndex.entrySet().iterator();
				while (ite2.hasNext()) {
					col = ((ExternalPrint.ColumnDescriptor)((Map.Entry) ite2.next()).getValue()).getCol();					
					// Each value keeps both the renderer's text and the raw field data from the
					// data source.
					ColumnProxy.Value v = getColumnProxy(col.getName()).getValue(row);
					dataRow[index_aux++] = new ExternalPrint.ColumnValue(v.renderedValue, v.columnValue);
				}
				ePrint.addDataRow(dataRow);
			}
			return ePrint;
		}catch (Exception e) {
			TableEngineException.throwMe(e);
			return null;
		}
	}

	public void setInstanceId(String id) {
		this.instanceId = id;
	}

	public synchronized int getLinesInCurrentPage() {
		PageDescriptor descriptor = getPageDescriptor();
		// For example, 25 rows with page size 10 on page 3 give 20 to 25, so 5 lines.
		return descriptor.endIndex - descriptor.startIndex;
	}

	public synchronized void setOrderingColumn(String columnName) throws TableEngineException {
		try {			
			ColumnElement columnElement = (ColumnElement) tableElement.getChildByName("column", columnName);
			if (columnElement == null) {
				throw new TableEngineException("Impossivel ordenar por uma coluna que não existe :" + columnName);
			}
			// The column's sort criteria may list several fields. When empty, the column's own
			// field name is used instead.
			String fields = columnElement.getSortCriteria();
			if (fields == null || fields.length() == 0) {
				fields = columnElement.getFieldName();
			}
			// Clicking the current ordering column again toggles between direction 1 and 2. A
			// different column always starts at 1.
			if (orderingColumn != null && orderingColumn.equals(columnName)) {
				orderingDirection = orderingDirection == 1 ? 2 : 1;
			} else {
				orderingDirection = 1;
			}			
			this.orderingColumn = columnName;
			// The choice is persisted as user properties only when a manager exists and the table
			// keeps sorting between sessions.
			if (tableManager != null && tableElement.isSortKeep()) {				
				Map properties = new HashMap();
				properties.put("ordering.column", orderingColumn);
				properties.put("ordering.direction", new Integer(orderingDirection));
				tableManager.setUserProperty(tableElement.getName(),userCode, properties);
			}
			// The sorter is null when no default or stored ordering existed at construction. The
			// first explicit ordering creates it here.
			if (this.sorter == null) {
				this.sorter = getSorterInstance(fields, orderingDirection);
			} else {
				this.sorter.setDirection(orderingDirection);
				this.sorter.setCriteria(fields);
			}
			// Hands the updated sorter to TableData.
			this.tableData.setSorter(this.sorter);
			updatePdfBuilder();
		} catch (Exception e) {
			throwTableEngineException(e);
		}
	}

	private void updatePdfBuilder() {
		// The builder stays, but its print model is cleared, so buildPdf rebuilds it from current
		// data on its next call.
		if (pdfBuilder != null) {
			pdfBuilder.setExternalPrint(null);
		}
	}

	public synchronized String getOutput(int viewPortHeight, int currentScrollTop, int lineHeight) throws TableEngineException {
		try {
			// The live grid needs the viewport height, scroll position and line height. The paged
			// renderer ignores all three.
			if (needRendering) {
				
				if(tableElement.isLiveGrid()){
					renderLiveGrid(viewPortHeight, currentScrollTop, lineHeight);
				}else{					
					render();
				}
				
			}
			String result = outputBuffer.toString();
			// The rendered text is released after being returned once.
			outputBuffer = null;
			return result;
		} catch (Exception e) {
			TableEngineException.throwMe(e);
			return null;
		}
	}

	public synchronized String getOutput() throws TableEngineException {
		// Zero arguments make a live grid fall back to the row element height and 30 rows per view
		// port.
		return getOutput(0, 0, 0);
	}

	public synchronized String getPageNavigator() throws TableEngineException {
		
		// Live grids scroll instead of paging, so they have no navigator.
		if(tableElement.isLiveGrid()){
			return "";
		}
		
		StringBuffer workBuffer = new StringBuffer(512);
		// The navigator helpers append to the shared field, so it points at the local buffer for
		// the duration of this call.
		pageNavBuffer = workBuffer;
		try {			
			// These values are available to navigator mark-up, for example ${var:cur.page} of
			// ${var:total.pages}.
			this.resolvedvariables.put("cur.page", String.valueOf(this.currentPage));
			this.resolvedvariables.put("total.pages", String.valueOf(this.totalPages));
			this.resolvedvariables.put("table-name", tableElement.getName());
			this.resolvedvariables.put("total.lines", tableData == null ? "0" : String.valueOf(tableData.size()));			
			renderHTMLElement(this.pageNavigatorElement, "TABLE", null,workBuffer);			
			workBuffer.append(ROW_IDENT).append("<TR>").append(END_LINE);
			renderNavigatorBody();
			workBuffer.append(ROW_IDENT).append("</TR>").append(END_LINE);
			workBuffer.append("</TABLE>");			
		} catch (Exception e) {
			throwTableEngineException(e);
		}
		pageNavBuffer = null;
		return workBuffer.toString();
	}

	public synchronized String getProperty(String name) {
		return (String) dynamicProperties.get(name);
	}

	public boolean isSelected(int rowIndex) {
		// Membership test on the index map. markAllRowsAsSelected fills the map as well, so this
		// also works after "select all".
		return this.selectedRows != null ? this.selectedRows.containsKey(new Integer(rowIndex)) : false;
	}

	public void setSelectedRow(int i) {
		this.selectedIndex =i;
	}	

	public int getSelectedRow() {		
		return this.selectedIndex;
	}

	public Collection getSelectedRows() {
		Collection result = null;
		if (isAllRowsSelected) {
			// When everything is selected, the data collection itself is returned.
			result = this.tableData.getData();
		} else {
			// Other selections are returned in HashMap iteration order, which follows no row
			// order.
			result = new ArrayList();
			Iterator ite = this.selectedRows.entrySet().iterator();
			Integer index;
			while (ite.hasNext()) {
				index = (Integer) ((Map.Entry) ite.next()).getKey();
				result.add(tableData.getRowByIndex(index.intValue()));
			}
		}
		return result;
	}

	public Collection getSelectedRowsInfo() {
		Collection result = new ArrayList();
		// In the select-all case, indexes are counted from 0 in the data's iteration order.
		if (isAllRowsSelected) {
			int rowIndex = 0;
			Iterator ite = this.tableData.getData().iterator();
			while(ite.hasNext()){
				result.add(new RowInfo(rowIndex++, ite.next()));
			}			
		} else {
			Iterator ite = this.selectedRows.entrySet().iterator();
			int index;
			while (ite.hasNext()) {
				index = ((Integer) ((Map.Entry) ite.next()).getKey()).intValue();
				result.add(new RowInfo(index, tableData.getRowByIndex(index)));
			}
		}		
		return result;
	}

	public void setSelectionEnabled(boolean b) {
		this.selectionEnabled = b;
		
	}

	public void setStaticVariable(String name, String value) {
		this.staticVariables.put(name, value);		
	}

	public void setTableData(TableData data) {
		// Unlike setDataCollection, this replaces the TableData object and attaches this renderer
		// and its sorter to it. The row-id builder is only set when one is configured.
		this.tableData = data;
		RowIDBuilder rowIDBuilder  =getRowIdBuilder();
		if (rowIDBuilder != null) {
			tableData.setRowIDBuilder(rowIDBuilder);
		}		
		tableData.setListener(this);
		tableData.setSorter(this.sorter);
		// Old selection indexes refer to the previous data, so they are cleared.
		unselectRow(-1);
		selectedIndex = -1;
		updatePdfBuilder();
	}

	public TableData getTableData() {
		return this.tableData;
	}

	public TableElement getTableElement() {
		return this.tableElement;
	}
	
	public TableFragment getTableFragment(int relativeRow) throws TableEngineException {
		// For example, relative row 25 with page size 10 goes to page 3. setCurrentPage throws if
		// that page is beyond totalPages.
		int pageToGo = (relativeRow / getPageSize()) + 1;		
		setCurrentPage(pageToGo);
		return buildTableFragment();		
	}

	public byte[] buildPdf(InputStream in) throws TableEngineException {
		try {
			// The builder is created once, and the input stream is only used at that moment. Later
			// calls reuse the builder and rebuild the print model only after updatePdfBuilder
			// cleared it.
			if (this.pdfBuilder == null) {				
				this.pdfBuilder = new GridPDFBuilder(getExternalPrint(), in);
			}else if (this.pdfBuilder.getExternalPrint() == null) {
				this.pdfBuilder.setExternalPrint(getExternalPrint());
			}
			return this.pdfBuilder.buildDocument();
		}catch (Exception e) {
			TableEngineException.throwMe(e);
			return null;
		}
	}

	public byte[] buildPdf(InputStream in, Map parameters) throws TableEngineException {
		try {
			if (this.pdfBuilder == null) {				
				this.pdfBuilder = new GridPDFBuilder(getExternalPrint(), in);
			}else if (this.pdfBuilder.getExternalPrint() == null) {
				this.pdfBuilder.setExternalPrint(getExternalPrint());
			}
			return this.pdfBuilder.buildDocument(parameters);
		}catch (Exception e) {
			TableEngineException.throwMe(e);
			return null;
		}
	}

	public synchronized void clearDataCollection() {
		// After this, tableData is null and the next setDataCollection creates a fresh TableData.
		if (this.tableData != null) {
			this.tableData.clean();
			this.tableData = null;
		}		
	}

	// =============== DataListener impl
	public void dataChanged(TableData td) {
		// Recomputes the page count, returns to page 1 and marks the output for rendering.
		preparePages();
	}

	// =============== overwritting object methods
	public boolean equals(Object obj) {
		// Two renderers are equal whenever their hashCode values match, whatever class produced
		// them.
		if (obj instanceof TableRenderer) {
			return obj.hashCode() == hashCode();
		}
		return false;
	}

	// =============== other public/package methods
	public void firstPage() throws TableEngineException {
		setCurrentPage(1);
	}
	/**
	 * Dada uma chave qualquer vai procurar essa chave no collection de dados retornados
	 * e se achado muda a pagina para o que contiver o elemento sendo procurado
	 *
	 * @param comp - Comparable que deve ser procurado no collection de dados
	 * @throws TableEngineException - Se o elemento especificado não for encontrado
	 * 								  no collection de dados
	 */
	public void gotoElementPage(Comparable comp) throws TableEngineException {
		int index = 0;
		int matchIndex = -1;
		// Linear scan in data order that stops at the first element the Comparable reports as
		// equal. For example, a match at index 12 with page size 5 goes to page 3.
		for (Iterator ite = tableData.iterator(); ite.hasNext();) {
			if (comp.compareTo(ite.next()) == 0) {
				matchIndex = index;
				break;
			}
			index++;
		}
		if (matchIndex > -1) {
			setCurrentPage(matchIndex / getPageSize() + 1);
		}else {
			throw new TableEngineException("Elemento não encontrado na coleção de dados.");
		}
	}

	public int hashCode() {		
		return this.hashCode;
	}

	public void lastPage() throws TableEngineException {
		setCurrentPage(this.totalPages);
	}

	public void nextPage() throws TableEngineException {		
		// Does nothing on the last page, whereas setCurrentPage would throw on a page past the
		// end.
		if (this.currentPage < this.totalPages) {
			setCurrentPage(this.currentPage + 1);
		}
	}

	public void previousPage() throws TableEngineException {
		// Does nothing on the first page.
		if (this.currentPage > 1) {
			setCurrentPage(this.currentPage - 1);
		}		
	}

	public synchronized void putProperty(String name, String value) {
		this.dynamicProperties.put(name, value);		
	}

	public synchronized  void putTableProperty(String name, String value) {
		this.tableProperties.put(name, value);
	}

	public void selectRow(Object key) {
		// The key is converted to a row index, and the int overload does the rest.
		selectRow(tableData.getRowIndexById(key));
	}

	public void selectRow(int rowIndex) {
		// -1 selects every row. A single-selection grid rejects this.
		if (rowIndex==-1) {
			if (selectionColumnElement.isSingleSelection()) {
				throw new IllegalStateException("Impossível selecionar todas as linhas em um grid de seleção única.");
			}
			markAllRowsAsSelected();
		} else {
			// In single selection a new row replaces the previous one.
			if (selectionColumnElement.isSingleSelection()) {
				selectedRows.clear();
			}
			selectedRows.put(new Integer(rowIndex),null);
		}
		// The listener receives the index, this renderer and true for a selection.
		TableListener tListener =  getListener();
		if (tListener != null) {
			SelectionContext ctx = new SelectionContext(rowIndex, this, true);
			tListener.selectionChanged(ctx);
		}
	}
	
	public void unselectRow(int rowIndex) {		
		// Any unselect ends the "all rows" state.
		this.isAllRowsSelected = false;		
		// A single-selection grid clears its one row whatever index is given. -1 clears every row.
		if (singleSelection) {
			selectedRows.clear();
		} else if(rowIndex==-1){
			selectedRows.clear();
		}else {
			selectedRows.remove(new Integer(rowIndex));
		}
		TableListener tListener =  getListener();
		if (tListener != null) {
			SelectionContext ctx = new SelectionContext(rowIndex, this, false);
			tListener.selectionChanged(ctx);
		}
		// Checkbox states have changed, so the table must be rendered again.
		needRendering = true;
	}

	// ======================= Private methods	
	private ColumnProxy getColumnProxy(String columnName) {
		// Proxies exist only for columns declared in the table element, as registered by
		// resolveColumns.
		ColumnProxy columnProxy = (ColumnProxy) this.columnProxies.get(columnName);
		if (columnProxy == null) {
			throw new IllegalArgumentException("Não existe proxy definido para a coluna '" + columnName + "'");
		}
		return columnProxy;
	}

	private ColumnRenderer getColumnRenderer(ColumnElement columnElement) throws Exception {
		// A renderer instance on the column element wins. Otherwise the class is named by the
		// element, with SimpleColumnRender as the default.
		ColumnRenderer columnRenderer = columnElement.getRenderInstance();
		if (columnRenderer == null) {
			String className = columnElement.getRenderName();
			if (className == null) {
				className = SimpleColumnRender.class.getName();
			}
			// One instance per class name is cached and shared by all columns that name it.
			columnRenderer = (ColumnRenderer) this.columnRenderers.get(className);
			if (columnRenderer == null) {
				Class renderType = null;
				try {
					renderType = ClasspathUtils.getClassFromContextClassLoader(className);
					columnRenderer = (ColumnRenderer) renderType.newInstance();
					this.columnRenderers.put(className, columnRenderer);
				} catch (Exception e) {
					throw new IllegalArgumentException("Tabela '" + tableElement.getName() + "': Classe '"
							+ className + "' não existe ou não implementa 'ColumnRender'.");
				}
			}
		}
		return columnRenderer;
	}

	private String getColumnValue(String columnName) {
		// Works only while currentRenderingRow is set by a render loop.
		return getColumnProxy(columnName).getValue(this.currentRenderingRow).getRenderedValue();
	}

	private Collection getFieldNames(String listOfFields) {
		// For example, "name,code" gives [name, code]. StringTokenizer skips empty tokens, so
		// "a,,b" gives [a, b].
		StringTokenizer tokenizer = new StringTokenizer(listOfFields, ",");
		Collection c = new ArrayList();
		while (tokenizer.hasMoreTokens()) {
			c.add(tokenizer.nextToken());
		}
		return c;
	}

	private TableListener getListener() {
		try {
			// The proxy is built lazily and the field is transient, so it is rebuilt after
			// deserialization. This method returns the proxy or throws, never null.
			if (this.listener == null) {
				this.listener = (TableListener)Proxy.newProxyInstance(getClass().getClassLoader(),
						new Class[] { TableListener.class },
						new InvocationHandler() {
							private TableListener delegate;

							{
								// The configured listener class is loaded and instantiated once,
								// when the handler is created.
								if (tableElement.getTableListener() != null) {
									Class listenerType = ClasspathUtils
											.getClassFromContextClassLoader(tableElement.getTableListener());
									this.delegate = (TableListener) listenerType.newInstance();
								}
							}

							public Object invoke(Object proxy, Method method,
									Object[] args) throws Throwable {
								// Calls are forwarded reflectively, so an exception thrown by the
								// delegate arrives wrapped in InvocationTargetException. Without a
								// delegate, every call returns null.
								if (delegate != null) {
									return method.invoke(delegate, args);
								}
								return null;
							}

						});
			}
			return this.listener;
		}catch (Exception e) {
			IllegalStateException error = new IllegalStateException(e.getMessage());
			error.initCause(e);
			throw error;
		}
	}
	
	private String getMarkUpReplaceText(String markUpString) {
		String varName = null;// nome da variavel ou coluna
		String result = null;// valor da variavel substituto
		// var: reads resolvedvariables and accepts a default. For example, "var:cur.page:def=1"
		// looks up "cur.page" and falls back to "1".
		if (markUpString.startsWith("var:")) {
			varName = markUpString.substring(4);
			int defIndex = varName.indexOf(":def=");
			String defValue = null;
			if (defIndex > -1) {
				defValue = varName.substring(defIndex + 5);
				varName = varName.substring(0, defIndex);
			}
			result = (String) resolvedvariables.get(varName);
			if (result == null) {
				result = defValue;
			}
		} else if (markUpString.startsWith("col:")) {
			varName = markUpString.substring(4);
			result = getColumnValue(varName);
		} else if (markUpString.startsWith("prop:")) {
			varName = markUpString.substring(5);
			result = (String) this.tableProperties.get(varName);
		} else if (markUpString.startsWith("bean:")) {
			try {
				varName = markUpString.substring(5);
				Object columnData = this.columnDataSource.getColumnValue(currentRenderingRow, varName);
				if (columnData == null) {
					result = "";
				} else {
					result = columnData.toString();
				}
			} catch (Exception e) {
				throw new IllegalStateException("Erro ao obter bean-property: "+varName);
			}
		} else {
			throw new IllegalArgumentException("Tipo de variável inválido :" + markUpString);
		}
		// A var: with no value and no default, or an unknown prop:, ends in this error.
		if (result == null) {
			throw new IllegalArgumentException("Variável de mark-up indefinida:" + markUpString);
		}
		return result;
	}

	private boolean isOrderingColumn(ColumnElement columnElement) {
		return this.orderingColumn != null && this.orderingColumn.equals(columnElement.getName());
	}

	private PageDescriptor getPageDescriptor() {
		// The end index is exclusive. For example, 25 rows, page size 10, page 3 give 20 to 25;
		// empty data gives 0 to 0.
		int pageSize = getPageSize();
		int dataSize = this.tableData.size();
		int start =0;
		int end = 0;
		if (dataSize > 0) {
			start = (currentPage - 1) * pageSize;
			end = start+pageSize;
			if (end > dataSize) {
				end = dataSize;
			}
		}
		return new PageDescriptor(start,end);
	}

	private int getPageSize() {
		int pageSize = this.tableElement.getPageSize();
		//se não tiver definido no XML está mostrando tudo
		if (pageSize == 0) {
			pageSize = this.tableData.size();
		}
		return pageSize>0 ? pageSize : 1;//evita divisão por zero
	}


	private RowIDBuilder getRowIdBuilder() {
		// A new builder instance is created on every call. null means no custom row ids.
		if (this.tableElement.getIdBuilderName() != null) {
			try {
				return (RowIDBuilder) ClasspathUtils.getClassFromContextClassLoader(this.tableElement.getIdBuilderName()).newInstance();
			} catch (Exception e) {
				IllegalArgumentException error = new IllegalArgumentException();
				error.initCause(e);
				throw error;
			}
		}
		return null;
	}

	private ListSorter getSorterInstance(String criteria, int orderingDirection) {
		ListSorter sorter = new ListSorter(criteria, orderingDirection);
		// Values are read through the columnDataSource field at compare time. Any read error
		// becomes an IllegalArgumentException naming the property and the table.
		sorter.setDataSource(new ListSorter.DataSource() {
			public Object getPropertyValue(String name, Object target) {
				try {					
					return columnDataSource.getColumnValue( target, name);
				} catch (Exception e) {
					IllegalArgumentException error = new IllegalArgumentException("Erro ao obter valor da propriedade '" + name + "' para a tabela '" + tableElement.getName());
					error.initCause(e);
					throw error;
				}
			}});
		return sorter;
	}

	private String getTableId() {
		// An explicit instance id wins. Otherwise colons in the table name become underscores, so
		// "form:grid" gives "form_grid".
		return this.instanceId == null ? tableElement.getName().replaceAll(":", "_") : this.instanceId;
	}

	private int getTableWidth() throws Exception {		
		// Sum of the widths of all visible columns, plus the selection column when present.
		final int[] totalWidth = new int[] {0};
		RenderableColumnsIterator iterator = new RenderableColumnsIterator();
		iterator.iterate(new RenderableColumnsIterationListener() {					
				public void processColumn(ColumnElement columnElement, ColumnDefinition columnDefinition) throws Exception {
						totalWidth[0] += getColumnWidth(columnElement, columnDefinition);						
				}
			});
		if (selectionColumnElement != null) {
			totalWidth[0] += selectionColumnElement.getWidth();
		}
		return totalWidth[0];
	}

	private Collection getColumnsWidth() throws Exception {
		final Collection columnsWidth = new ArrayList();
		// The selection column comes first, in the same order renderColumns emits cells, so
		// placeholder cells line up with real ones.
		if (selectionColumnElement != null) {
			columnsWidth.add(new BigDecimal(selectionColumnElement.getWidth()));
		}
		RenderableColumnsIterator iterator = new RenderableColumnsIterator();
		iterator.iterate(new RenderableColumnsIterationListener() {					
				public void processColumn(ColumnElement columnElement, ColumnDefinition columnDefinition) throws Exception {
						columnsWidth.add(new BigDecimal(getColumnWidth(columnElement, columnDefinition)));						
				}
			});
		return columnsWidth;
	}


	private ColumnDataSource buildColumnDataSource() throws Exception {
		try{
			return (ColumnDataSource) ClasspathUtils.getClassFromContextClassLoader(tableElement.getColumnDataSource()).newInstance();
		}catch (Exception e) {
			// The stack trace is printed before the cause is replaced by a message-only exception.
			e.printStackTrace();
			throw new IllegalArgumentException("Instância ColumnDataSource não encontrado ou não implementa 'ColumnDataSource': "+tableElement.getColumnDataSource());
		}		
	}

	private AbstractColumnUI buildColumnUI(ColumnElement columnElement, ColumnDefinition columnDefinition) {
		Class uiClass =(Class)uiComponentTypes.get(columnElement.getUiComponent());
		if (uiClass == null) {
			throw new IllegalArgumentException("ColumnUI desconhecido para a coluna '"+ tableElement.getName() + "->" + columnElement.getName() + "' :"+columnElement.getUiComponent());
		}
		AbstractColumnUI columnUI = null;
		try {
			// Inner UI classes take the enclosing renderer as a hidden constructor argument, so
			// the constructor is looked up with this class as its parameter type. A new UI object
			// is built for every rendered cell.
			Constructor con = uiClass.getConstructor(new Class[] {this.getClass()});
			columnUI = (AbstractColumnUI)con.newInstance(new Object[] {this});
		} catch (Exception e) {
			IllegalArgumentException error = new IllegalArgumentException();
			error.initCause(e);
			throw error;
		}
		columnUI.setColumnDefinition(columnDefinition);
		columnUI.setColumnElement(columnElement);
		return columnUI;
	}

	private ListSorter buildSorter() throws TableEngineException{
		ListSorter resultSorter = null;
		// The stored user ordering is used only when the table keeps sorting and the stored column
		// still exists. Otherwise the header's default sort column applies.
		if (!tableElement.isSortKeep() || this.orderingColumn == null || orderingColumn.length() == 0 || !checkOrderingColumn(this.orderingColumn)) {			
			this.orderingColumn = headerElement.getDefaultSortColumn();
			this.orderingDirection = 1;			
			if (this.orderingColumn != null) {
				// A suffix after a colon sets the direction. For example, "price:desc" gives
				// column "price" with direction 2, while "price:asc" or no suffix leaves direction
				// 1.
				int sortTypeMark  = this.orderingColumn.indexOf(':');				
				if (sortTypeMark != -1) {
					String sortType = this.orderingColumn.substring(sortTypeMark + 1).toLowerCase();
					if (sortType.startsWith("des")) {
						this.orderingDirection = 2;
					}
					this.orderingColumn = this.orderingColumn.substring(0, sortTypeMark);
				}
			}
		}
		if (this.orderingColumn != null && this.orderingColumn.length() >0) {
			ColumnElement columnElement = (ColumnElement) tableElement.getChildByName("column", this.orderingColumn);
			if (columnElement == null) {
				throw new TableEngineException("Impossivel ordenar por uma coluna que não existe :" + this.orderingColumn);
			}
			String fields = columnElement.getSortCriteria();
			if (fields == null || fields.length() == 0) {
				fields = columnElement.getFieldName();
			}
			resultSorter = getSorterInstance(fields, this.orderingDirection);
		} else {
			
			// With no ordering column, the sorter stays null and data keeps its given order.
			this.orderingColumn = null;
		}
		return resultSorter;
	}

	private TableFragment buildTableFragment() throws TableEngineException {
		try {						
			PageDescriptor pageDescriptor = getPageDescriptor();
			String[] rowColor = new String[] { rowElement.getBgColorA(), rowElement.getBgColorB()};
			int rowColorSelector = 1;
			this.outputBuffer = new StringBuffer(BUFFER_SIZE);
			String tableId = getTableId();
			int extraRows = this.tableElement.getFragmentExtraRows();
			// The page is widened by the extra rows on each side and clamped to the data. For
			// example, page 2 of size 10 with 3 extra rows on 50 rows renders rows 7 to 23.
			int startRow = Math.max(0,pageDescriptor.getStartIndex() - extraRows);			
			int endRow = Math.min(this.tableData.size(),pageDescriptor.getEndIndex()+extraRows);
			Collection pageDataList = this.tableData.getDataView(startRow ,endRow);			
			Iterator pageIterator = pageDataList.iterator();
			// lineNumber starts at the absolute index, so line ids match the row's position in the
			// whole data set.
			this.lineNumber = startRow;
			this.resolvedvariables.put("table-name", tableElement.getName());
			this.resolvedvariables.put("cur.page", String.valueOf(this.currentPage));			
			while(pageIterator.hasNext()) {
				// The selector starts at 1 and flips before each row, so rows alternate 0, 1, 0
				// and the first row gets colour A.
				rowColorSelector ^= 1;
				this.resolvedvariables.put("line-id", new StringBuffer().append(tableId).append('_').append(lineNumber).toString());		
				this.currentRenderingRow = pageIterator.next();				
				startRowElement(rowColor[rowColorSelector],rowColorSelector, this.outputBuffer);
				renderColumns(this.outputBuffer);
				endHTMLElement("TR",ROW_IDENT,this.outputBuffer);
				lineNumber++;
			}
			this.resolvedvariables.clear();
			this.currentRenderingRow = null;
			return new TableFragment(startRow ,endRow ,this.currentPage,this.outputBuffer.toString());
		} catch (Exception e) {
			throwTableEngineException(e);
		}
		return null;
	}

	private boolean checkOrderingColumn(String columnName) {
		ColumnElement columnElement = (ColumnElement) tableElement.getChildByName("column",columnName);
		return columnElement != null;
	}

	private void endHTMLElement(String elementName, String indent, StringBuffer buf) {
		buf.append(indent == null ? "" : indent);
		buf.append("</").append(elementName).append(">");
		buf.append(END_LINE);
	}

	private boolean hasIDProperty(ColumnElement columnElement) {
		Map prop = columnElement.getProperties();
		// Four spellings of the id key are checked. With any of them present, the column's own id
		// is kept and no generated one is added.
		return prop != null && (prop.containsKey("ID") || prop.containsKey("id") || prop.containsKey("Id") ||prop.containsKey("iD"));
	}

	private boolean insertDynamicProperties(StringBuffer buf, boolean firstParameter) {
		// The first appended parameter uses '?' only when firstParameter is true. For example,
		// {a=1} appended with false gives "&a=1". Values are resolved as mark-up and escaped for
		// attributes.
		char paramSeparator = firstParameter ? '?' : '&';
		boolean inserted = false;
		String name,value;
		for (Iterator ite = this.dynamicProperties.keySet().iterator();ite.hasNext();) {
			name = (String)ite.next();
			value  = (String)this.dynamicProperties.get(name);
			buf.append(paramSeparator).append(name).append("=").append(resolveMarkUp(value, true));
			paramSeparator = '&';
			inserted = true;
		}
		return inserted;
	}

	private void markAllRowsAsSelected() {
		// Both the index map and the flag are set, so isSelected and the row checkboxes agree with
		// getSelectedRows.
		selectedRows.clear();
		for (int i = 0; i < this.tableData.size(); i++) {
			selectedRows.put(new Integer(i), null);
		}
		isAllRowsSelected = true;
	}

	private void preparePages() {		
		int pageSize = getPageSize();
		// For example, 25 rows with page size 10 give 2 full pages plus 1 partial, so 3. Empty
		// data gives 0 pages and current page 0.
		this.totalPages = this.tableData.size() / pageSize;
		if (this.tableData.size() % pageSize > 0) {
			this.totalPages++;
		}		
		this.currentPage = this.totalPages > 0 ? 1 : 0 ;
		needRendering = true;
	}
	
	private void renderLiveGridEmptyViewPort(StringBuffer buf, int viewPortNumber) throws Exception{
		// Placeholder row with the view port's full height and one blank cell per column, so the
		// scroll height stays right without rendering the rows.
		buf.append("<TR STYLE=\"height:"+ this.settings.getViewPortHeight(viewPortNumber)+"px;\" ISVOID='true'>");		
		Collection columnsWidth = getColumnsWidth();
		BigDecimal colWid;
		for (Iterator ite = columnsWidth.iterator(); ite.hasNext();) {
			colWid = (BigDecimal)ite.next();
			buf.append("<TD STYLE=\"width: "+ String.valueOf(colWid) + "px; padding-top: 0px;padding-bottom: 0px;\">&nbsp;</TD>");			
		}		
		buf.append("</TR>");
	}
	
	public String renderLiveGridViewPort(String tableId, int viewPortNumber, boolean useTBody, boolean isVoid) throws Exception{		
		Map dynAttributes = new HashMap();		
		StringBuffer vpBuf = new StringBuffer(64);
		vpBuf.append("vp_");		
		// The id uses the part after the first colon, unless the id has five or fewer characters.
		// For example, "form:grid" with view port 2 gives "vp_grid_2".
		int startIndex = tableId.indexOf(":")>0?tableId.indexOf(":") + 1:0;		
		vpBuf.append((tableId.length()>5?tableId.substring(startIndex):tableId));
		vpBuf.append("_");
		vpBuf.append(viewPortNumber);		
		dynAttributes.put("ID", vpBuf.toString());		
		
		StringBuffer buf = new StringBuffer(512);		
		if(useTBody){
			renderHTMLElement(null, "TBODY", ROW_IDENT, buf, dynAttributes);			
		}				
		if(isVoid){
			renderLiveGridEmptyViewPort(buf, viewPortNumber);
		}else{
			this.lineNumber = this.settings.getViewPortStartRow(viewPortNumber);
			// The view port's end row is inclusive, so one is added before clamping to the data
			// size to get the exclusive end.
			Collection pageDataList = this.tableData.getDataView(this.lineNumber ,Math.min(this.settings.getViewPortEndRow(viewPortNumber) + 1, this.tableData.size()));
			Iterator pageIterator = pageDataList.iterator();
			String[] rowColor = new String[] { rowElement.getBgColorA(), rowElement.getBgColorB()};	
			String prefixId = tableId + '_';			
			this.resolvedvariables.putAll(staticVariables);
			this.resolvedvariables.put("table-name", tableElement.getName());
			this.resolvedvariables.put("table-id", tableId);
			this.resolvedvariables.put("cur.page", String.valueOf(this.currentPage));			
			this.resolvedvariables.put("line-number", "-1");
			while(pageIterator.hasNext()) {
				// Colour follows the absolute line number, so alternation stays consistent across
				// view ports.
				int rowColorSelector = this.lineNumber % rowColor.length;
				String lineId = String.valueOf(this.lineNumber);
				this.resolvedvariables.put("line-number", lineId);
				this.resolvedvariables.put("line-id",prefixId+lineId);		
				this.currentRenderingRow = pageIterator.next();				
				RenderingInfo.getCurrent().setCurrentRow(this.currentRenderingRow);
				RenderingInfo.getCurrent().setCurrentRowSelectable(true);
				startRowElement(rowColor[rowColorSelector],rowColorSelector, buf);
				renderColumns(buf);
				endHTMLElement("TR",ROW_IDENT,buf);
				this.lineNumber++;
			}
			// Variables are cleared after each view port. The caller's loop relies on each view
			// port putting its own values back.
			this.resolvedvariables.clear();
			this.currentRenderingRow = null;
		}					
		if(useTBody){
			endHTMLElement("TBODY",null,buf);
		}
		return buf.toString();
	}
	
	private String renderLiveGridHeader() throws Exception{
		// The header is a separate table of the same width as the data table, so its columns line
		// up with the data below. The anonymous listener writes to tmpStringBuffer.
		this.tmpStringBuffer = new StringBuffer();
		String tableId = getTableId();
		this.resolvedvariables.putAll(staticVariables);
		this.resolvedvariables.put("table-name",  tableElement.getName());
		this.resolvedvariables.put("table-id", tableId+"_headerTable");
		this.resolvedvariables.put("cur.page", String.valueOf(this.currentPage));
		this.resolvedvariables.put("line-number", "-1");	
		int tableWidth = getTableWidth();
		Map dynAttributes = new HashMap();
		StringBuffer styleSets = new StringBuffer("");
		styleSets.append("width: ").append(String.valueOf(tableWidth)).append("px !important;");		
		dynAttributes.put("STYLE",styleSets.toString());
		dynAttributes.put("id", tableId+"_headerTable");
		renderHTMLElement(this.tableElement, "TABLE", null, this.tmpStringBuffer ,dynAttributes);
		renderHTMLElement(null, "THEAD", ROW_IDENT, this.tmpStringBuffer);
		renderHTMLElement(this.headerElement, "TR", ROW_IDENT, this.tmpStringBuffer);		
		RenderableColumnsIterator iterator = new RenderableColumnsIterator();
		iterator.iterate(new RenderableColumnsIterationListener() {
					int index = 0;					
					public void processColumn(ColumnElement columnElement, ColumnDefinition columnDefinition) throws Exception {
						int width = getColumnWidth(columnElement, columnDefinition);
						renderColumnHeader(tmpStringBuffer, columnElement, width, index++);
					}
			});
		endHTMLElement("TR", ROW_IDENT, this.tmpStringBuffer);
		endHTMLElement("THEAD", ROW_IDENT, this.tmpStringBuffer);
		endHTMLElement("TABLE",null, this.tmpStringBuffer);
		this.resolvedvariables.clear();		
		return this.tmpStringBuffer.toString();				
	}
	
	public int getLiveGridTopLimit(int initViewPort) {
		// For example, 10 rows per view port at 20 px and initial view port 2 give 200 px × 2 =
		// 400, plus 20, so 420. View port 0 gives 0.
		return Math.max(0, settings.getViewPortStartY(initViewPort)) + (initViewPort > 0 ? 20 : 0);
	}
	
	public int getLiveGridBottomLimit(int endViewPort) {
		// For example, 100 rows, 10 per view port at 20 px, end view port 3 give end y 800, minus
		// height 200, minus 20, so 580. The value never goes below 0.
		return Math.max(0, settings.getViewPortEndY(endViewPort) - settings.getViewPortHeight(endViewPort) - 20);		
	}
	
	public String renderLiveGridDataTable(int viewPortHeight, int currentScrollTop,
			int lineHeight) throws Exception {
		StringBuffer buf = new StringBuffer();
		this.settings = new SliceSettings(viewPortHeight, lineHeight);
		// The current view port comes from the scroll position. For example, scroll 450 with
		// height 200 gives ceil(2.25) − 1 = 2.
		int currentViewPort = this.settings.getViewPortByScrollTop(viewPortHeight,currentScrollTop);
		try {					
			String[] cssRowClasses = this.rowElement.getCssClasses();
			String tableId = getTableId();			
			this.resolvedvariables.putAll(staticVariables);
			this.resolvedvariables.put("table-name",  tableElement.getName());
			this.resolvedvariables.put("table-id", tableId);
			this.resolvedvariables.put("cur.page", String.valueOf(this.currentPage));
			this.resolvedvariables.put("line-number", "-1");
			String instanceId = this.instanceId==null?tableElement.getName():this.instanceId;			
			int lastViewPort = this.settings.getLastViewPort();
			// Only the current view port and one neighbour on each side get real rows. For
			// example, current 2 renders 1 to 3.
			int initViewPort = Math.max(0,currentViewPort-1);			
			int endViewPort = Math.min(currentViewPort+1, lastViewPort);
			Map tableAttributes = new HashMap();
			// These attributes tell the client script at which scroll positions the rendered rows
			// run out and the grid must be requested again.
			tableAttributes.put("scrolltoplimit", String.valueOf(getLiveGridTopLimit(initViewPort)));
			tableAttributes.put("scrollbottomlimit", String.valueOf(getLiveGridBottomLimit(endViewPort)));
			tableAttributes.put("lastscrolltop", String.valueOf(currentScrollTop));
			tableAttributes.put("initviewport",String.valueOf(initViewPort));
			tableAttributes.put("endviewport",String.valueOf(endViewPort));
			tableAttributes.put("lastviewport",String.valueOf(lastViewPort));
			tableAttributes.put("viewportheight",String.valueOf(settings.getViewPortHeight()));			
			// Uses the instance id after its first colon, or the whole id when the colon is absent
			// or at position 0.
			tableAttributes.put("tablerenderid",instanceId.substring(instanceId.indexOf(":")<1?0:instanceId.indexOf(":")+1));		
			tableAttributes.put("islivegrid","true");
			// Index 2 of the row CSS classes is the class for the selected row; rows drawn with
			// background colors have none.
			tableAttributes.put("rowselectedclassname",cssRowClasses == null ? null : cssRowClasses[2]);			
			startDataTableElement(buf, tableAttributes);			
			for (int i = 0; i <= lastViewPort; i++) {
				// View ports outside the rendered range get an empty placeholder of their full
				// height.
				buf.append(renderLiveGridViewPort(instanceId, i, true, i<initViewPort?true:i>endViewPort?true:false));
			}
			endHTMLElement("TABLE",null,buf);
			this.resolvedvariables.clear();
			this.currentRenderingRow=null;
		}catch (Exception e) {
			throwTableEngineException(e);
		}
		return buf.toString();
	}
	
	private void renderLiveGrid(int viewPortHeight, int currentScrollTop, int lineHeight) throws Exception {
		this.outputBuffer = new StringBuffer(BUFFER_SIZE);
		int tableSize = this.tableData.size();
		String tableId = getTableId();
		try {
			// The wrapper holds the header, the scrollable data area and a footer showing the row
			// count.
			this.outputBuffer.append("<DIV CLASS='liveGrid' ID='liveGrid_"+tableId+"'>");
			this.outputBuffer.append("  <DIV ID='liveGrid_"+tableId+"_header' style='overflow: hidden;'>");
			// The header's inner div is 500 px wider than the table.
			this.outputBuffer.append("    <DIV style='width: "+ (getTableWidth() + 500) +"px'>");		
			this.outputBuffer.append(renderLiveGridHeader());
			this.outputBuffer.append("    </DIV>");
			this.outputBuffer.append("  </DIV>");
			this.outputBuffer.append("  <DIV ID='liveGrid_"+tableId+"_tableData' style='overflow: auto' onScroll=\"liveGridManager.onScrollListener(event)\">");
			this.outputBuffer.append(renderLiveGridDataTable(viewPortHeight, currentScrollTop, lineHeight));
			this.outputBuffer.append("  </DIV>");
			this.outputBuffer.append("  <DIV CLASS='liveGridFooter' ID='liveGrid_"+tableId+"_footer' >"
					+ tableSize + (tableSize == 1?" Registro":" Registros")+"</DIV>");
			this.outputBuffer.append("</DIV>");			
		}catch (Exception e) {
			throwTableEngineException(e);
		}		
	}

	private void render() throws TableEngineException {
		try {						
			PageDescriptor pageDescriptor = getPageDescriptor();
			String[] rowColor = new String[] { rowElement.getBgColorA(), rowElement.getBgColorB()};	
			int rowColorSelector = 1;
			this.outputBuffer = new StringBuffer(BUFFER_SIZE);
			String tableId = getTableId();
			Collection pageDataList = this.tableData.getDataView(pageDescriptor.getStartIndex() ,pageDescriptor.getEndIndex());			
			Iterator pageIterator = pageDataList.iterator();
			this.lineNumber = pageDescriptor.getStartIndex();
			this.resolvedvariables.putAll(staticVariables);
			this.resolvedvariables.put("table-name", tableElement.getName());
			this.resolvedvariables.put("table-id", getTableId());
			this.resolvedvariables.put("cur.page", String.valueOf(this.currentPage));
			this.resolvedvariables.put("line-number", "-1");			
			// Writes the TABLE tag with its width and the header row into outputBuffer, which must
			// already be set.
			startTableElement();			
			if (this.tableElement.isUseTBody()) {
				Map dynAttributes = new HashMap();
				dynAttributes.put("ID", this.getTableId()+"_tbody");
				renderHTMLElement(null, "TBODY", ROW_IDENT, this.outputBuffer,dynAttributes);
			}
			while(pageIterator.hasNext()) {
				// Each row exposes its absolute index as ${var:line-number} and an id such as
				// "grid_4" as ${var:line-id}.
				this.resolvedvariables.put("line-number", String.valueOf(this.lineNumber));
				rowColorSelector ^= 1;
				this.resolvedvariables.put("line-id", new StringBuffer(tableId).append('_').append(this.lineNumber).toString());		
				this.currentRenderingRow = pageIterator.next();
				// The per-thread RenderingInfo is told the current row and marks it selectable.
				// renderSelectionCheck reads that flag.
				RenderingInfo.getCurrent().setCurrentRow(this.currentRenderingRow);
				RenderingInfo.getCurrent().setCurrentRowSelectable(true);
				startRowElement(rowColor[rowColorSelector],rowColorSelector, this.outputBuffer);
				renderColumns(this.outputBuffer);
				endHTMLElement("TR",ROW_IDENT,this.outputBuffer);
				this.lineNumber++;
			}
			
			int i;
			// Empty rows pad the page to its full size so the table keeps its height. For example,
			// 7 rows with page size 10 add 3 empty TRs.
			for (i = pageDataList.size(); i< getPageSize(); i++) {				
				renderHTMLElement(null, "TR", ROW_IDENT, this.outputBuffer);
				/*
				 * em caso de atributos de mark-up as colunas de linhas incompletas 
				 * não são renderizadas
				 */
				endHTMLElement("TR",ROW_IDENT,this.outputBuffer);
			}
			if (this.tableElement.isUseTBody()) {
				endHTMLElement("TBODY",null,this.outputBuffer);
			}
			endHTMLElement("TABLE",null,this.outputBuffer);
			this.resolvedvariables.clear();
			this.currentRenderingRow = null;
		} catch (Exception e) {
			throwTableEngineException(e);
		}
	}

	private void renderAttributes(Map atts, StringBuffer buf) {
		renderAttributes(atts, buf, true);		
	}

	/**
	 * Every value is resolved as mark-up and escaped for an attribute by default. Names are
	 * written as given, in HashMap order.
	 */
	private void renderAttributes(Map atts, StringBuffer buf, boolean resolveMarkup) {
		if (atts != null && atts.size()>0) {
			Iterator ite = atts.keySet().iterator();
			String name,value;
			while(ite.hasNext()) {
				name = (String)ite.next();
				value  = (String)atts.get(name);
				buf.append(" ").append(name).append("=\"").append(resolveMarkup ? resolveMarkUp(value, true) : value).append("\"");
			}
		}
	}

	private void renderColumn(StringBuffer buf, ColumnElement columnElement, ColumnDefinition columnDefinition) throws Exception {
		AbstractColumnUI columnUI = buildColumnUI(columnElement, columnDefinition);		
		Map dynProp = new HashMap();
		// The width comes from getColumnWidth, so user definitions, minimal width and the sort
		// icon all count.
		dynProp.put("width", String.valueOf(getColumnWidth(columnElement,columnDefinition)));
		if (!hasIDProperty(columnElement)) {
			// The generated cell id joins the row id and the column name, for example
			// "grid_4_price".
			StringBuffer columnId=new StringBuffer((String)resolvedvariables.get("line-id"));
			columnId.append('_');
			columnId.append(columnElement.getName());			
			dynProp.put("id", columnId.toString());
		}
		if (columnUI.eventOwner()) {
			dynProp.put("event-owner", "true");
		}
		TableListener tableListener = getListener();
		// The listener may change or add attributes before the TD is written. These dynamic values
		// override the column element's own attributes with the same name.
		if (tableListener != null) {
			tableListener.beforeRenderColumn(columnElement,dynProp, currentRenderingRow);
		}
		renderHTMLElement(columnElement, "TD", COL_IDENT, buf, dynProp);
		buf.append(COL_IDENT).append(ROW_IDENT).append(columnUI.buildBody());
		endHTMLElement("TD",END_LINE + COL_IDENT, buf);
	}

	private void renderColumnHeader(StringBuffer buf, ColumnElement columnElement, int width, int index) {
		boolean isOrderingColumn = isOrderingColumn(columnElement);
		String headerAlign = StringUtils.getEmptyAsNull(columnElement.getHeaderAlign());
		String[] cssClasses = headerElement.getCssClasses();
		String columnElementName=headerElement.isUseTHead() ? "TH" : "TD";
		// The first header column is preceded by the selection column's header cell, which carries
		// a select-all checkbox only for multi-selection with header selection enabled.
		if (index == 0 && selectionColumnElement != null) {			
			Map extraProp = new HashMap();
			if (!singleSelection) {
				extraProp.put("event-owner", "true");
			}
			extraProp.put("style", "width: "+String.valueOf(selectionColumnElement.getWidth())+"px");			
			renderHTMLElement(null, columnElementName, COL_IDENT, buf,extraProp);
			if (!singleSelection && selectionColumnElement.isHeaderSelection()) {
				renderSelectionCheck("chk_" + getTableId()+"_header", isAllRowsSelected, buf);
			}
			endHTMLElement(columnElementName, COL_IDENT, buf);
		}
		buf.append(COL_IDENT).append('<').append(columnElementName).append(" WIDTH=\"").append(width).append("\"");
		if (headerAlign != null) {
			buf.append(" ALIGN=\"").append(headerAlign).append("\"");
		}
		// A placeholder is written into the tag and replaced once the ordering CSS class is known,
		// because the sort image may be appended before that.
		buf.append("${css-class}>");
		buf.append(END_LINE);
		buf.append(COL_IDENT).append(ROW_IDENT);
		String cssClass = "";
		if (isOrderingColumn) {
			if (cssClasses != null) {
				// Direction 1 uses the first CSS class and direction 2 the second. Without
				// classes, an image is shown instead.
				cssClass = " class=\"" + (this.orderingDirection == 1 ? cssClasses[0] : cssClasses[1]) + "\"";
			}else {
				String imgSource = this.orderingDirection == 1
															? resolveMarkUp(headerElement.getAscendImg(), true)
															: resolveMarkUp(headerElement.getDescendImg(), true);
				buf.append("<IMG SRC=\"").append(imgSource).append("\" WIDTH=\"").append(headerElement.getImgWidth()).append("\" HEIGHT=\"").append(headerElement.getImgHeight()).append("\" BORDER=\"0\"/>");
				buf.append(END_LINE);
				buf.append(COL_IDENT).append(ROW_IDENT);
			}
		}
		StringUtils.replaceString("${css-class}", cssClass, buf, true);				
		buf.append("<A HREF=\"");
		// Without a script, the link is the sorting action URL with the column and table as
		// parameters, followed by the dynamic properties.
		if (headerElement.getSortingActionScript() == null) {
			buf.append(resolveMarkUp(headerElement.getSortingAction(), true))
				.append("?acao=ordenacao&coluna=")
				.append(columnElement.getName())
				.append("&tabela=")
				.append(tableElement.getName());
				insertDynamicProperties(buf,false);
		}else {
			buf.append(resolveMarkUp(headerElement.getSortingActionScript(), true));
		}
		buf.append("\">");		
		// A column model, when present, supplies the title. Otherwise the column's title is
		// resolved as mark-up.
		if (columnModel != null) {
			buf.append(columnModel.getColumnDescripton(tableElement.getName(),columnElement.getName()));
		}else {
			buf.append(resolveMarkUp(columnElement.getTitle()));
		}
		buf.append("</A>");
		if (isOrderingColumn) {
			// A hidden named anchor marks the ordering column in the page.
			buf.append("<A NAME=\"").append(tableElement.getName()).append("-order").append("\" STYLE=\"display:none\"/>");
		}
		buf.append(END_LINE);
		buf.append(COL_IDENT).append("</").append(columnElementName).append(">");
		buf.append(END_LINE);
	}

	private void renderColumns(StringBuffer buf) throws Exception {
		if (selectionColumnElement != null) {
			Map extraProp = new HashMap();
			extraProp.put("event-owner", "true");
			extraProp.put("style", "width: "+String.valueOf(selectionColumnElement.getWidth())+"px");
			renderHTMLElement(null, "TD", COL_IDENT, buf,extraProp);
			// The checkbox id ends with the absolute line number, and it is checked when that
			// index is in selectedRows.
			String chkId="chk_" + getTableId()+"_" + this.lineNumber;
			renderSelectionCheck(chkId, this.selectedRows.containsKey(new Integer(this.lineNumber)),buf);
			endHTMLElement("TD",COL_IDENT,buf);
		}
		this.tmpStringBuffer = buf;
		RenderableColumnsIterator iterator = new RenderableColumnsIterator();
		iterator.iterate(new RenderableColumnsIterationListener() {					
				public void processColumn(ColumnElement columnElement, ColumnDefinition columnDefinition) throws Exception {
					renderColumn(tmpStringBuffer, columnElement, columnDefinition);
				}
			});
	}

	private void renderHTMLElement(AbstractXMLElement element, String elementName, String indent, StringBuffer buf) {
		renderHTMLElement(element, elementName, indent, buf, null);
	}

	private void renderHTMLElement(AbstractXMLElement element, String elementName, String indent, StringBuffer buf, Map extraProperties){
		renderHTMLElement(element, elementName, indent, buf, extraProperties, false);
	}

	private void renderHTMLElement(AbstractXMLElement element, String elementName, String indent, StringBuffer buf, Map extraProperties, boolean empty){
		buf.append(indent == null ? "" : indent);
		buf.append("<").append(elementName);
		Map elementProperties = null;
		if (element != null) {			
			elementProperties = element.getProperties();
		}
		if (extraProperties != null && !extraProperties.isEmpty()) {
			if (elementProperties != null && !elementProperties.isEmpty()) {				
				// The element's map is copied before merging, so its own properties stay
				// unchanged. Extra properties win on equal keys.
				elementProperties = new HashMap(elementProperties);
				elementProperties.putAll(extraProperties);
			}else {
				// Without element properties, the extra map is used as it is.
				elementProperties =	extraProperties;
			}
		}
		if (elementProperties != null) {
			renderAttributes(elementProperties, buf);
		}
		if (empty) {
			// With the empty flag set, a self-closing tag is written, as used for the selection
			// input.
			buf.append("/");
		}
		buf.append(">");
		buf.append(END_LINE);
	}

	private int getColumnWidth(ColumnElement columnElement, ColumnDefinition columnDefinition) throws TableEngineException{
		int width = columnElement.getWidth();
		// A user's column definition overrides the width from the definition file.
		if (columnDefinition != null) {
			width = columnDefinition.getPropertyAsInt("width");
		}
		if (width <= 0) {
			throw new TableEngineException("Coluna '" + columnElement.getTitle() + "' com largura inválida ou faltando");
		}
		// The width is raised to the column's minimum, and the ordering column gets room for its
		// sort image. For example, width 80, minimum 100 and an image of 12 give 112.
		width = Math.max(width,columnElement.getMinimalWidth());
		if (isOrderingColumn(columnElement)) {
			width += headerElement.getImgWidth();
		}
		return width;
	}

	private TableEngineException throwTableEngineException(Exception root) throws TableEngineException {
		// Always throws. The return type only lets callers write it as an expression.
		if (root instanceof TableEngineException) {
			throw (TableEngineException) root;
		}
		throw new TableEngineException(root);
	}

	public void renderHeader() throws Exception{
		// The header row is wrapped in THEAD only when the header element asks for it.
		if(this.headerElement.isUseTHead()){
			renderHTMLElement(null, "THEAD", ROW_IDENT, this.outputBuffer);
		}		
		renderHTMLElement(this.headerElement, "TR", ROW_IDENT, this.outputBuffer);		
		RenderableColumnsIterator iterator = new RenderableColumnsIterator();
		iterator.iterate(new RenderableColumnsIterationListener() {
					int index = 0;					
					public void processColumn(ColumnElement columnElement, ColumnDefinition columnDefinition) throws Exception {
						int width = getColumnWidth(columnElement, columnDefinition);
						renderColumnHeader(outputBuffer, columnElement, width, index++);
					}
			});
		endHTMLElement("TR",ROW_IDENT, this.outputBuffer);
		if(this.headerElement.isUseTHead()){
			endHTMLElement("THEAD",ROW_IDENT, this.outputBuffer);
		}
	}

	private void renderNavigatorBlockReference(NavigatorBlockElement block) {
		StringBuffer bufHref = new StringBuffer();
		boolean useScript = false;
		String leftPage = null;
		String rightPage = null;
		// A left block links to page 1 and the previous page. A right block links to the next page
		// and the last page.
		if (block.getPosition().equals("left")) {
			leftPage = "1";
			rightPage =	String.valueOf(this.currentPage - 1);				
		}else {
			leftPage = String.valueOf(this.currentPage + 1);
			rightPage = String.valueOf(this.totalPages);								
		}
		StringBuffer leftHref= new StringBuffer();
		StringBuffer rightHref= new StringBuffer();
		// Without a script, both links share one URL ending in "&page=", and the page number is
		// appended through the placeholders.
		if (pageNavigatorElement.getActionScript() == null) {
			bufHref.append(resolveMarkUp(pageNavigatorElement.getNavigatorAction(), true))
			.append("?tabela=")
			.append(tableElement.getName());			
			insertDynamicProperties(bufHref,false);
			bufHref.append("&page=");					
		}else {
			useScript = true;
			// In script mode the script is resolved twice, once for each target page, through
			// ${var:target-page}.
			this.resolvedvariables.put("target-page", leftPage);
			leftHref.append(resolveMarkUp(pageNavigatorElement.getActionScript(), true));
			this.resolvedvariables.put("target-page", rightPage);
			rightHref.append(resolveMarkUp(pageNavigatorElement.getActionScript(), true));			
			this.resolvedvariables.remove("target-page");
		}
		StringBuffer buf = new StringBuffer(500);
		String[] cssClasses = block.getCssClasses();			
		buf.append(COL_IDENT+ROW_IDENT);
		if (!useScript) {
			buf.append("<A HREF=\"{href}{left-page}\" TARGET=\"{target}\" ${left-css-class}>");
		}else {
			buf.append("<A HREF=\"{left-href}\" ${left-css-class}>");
		}
		buf.append(END_LINE);		
		// Without CSS classes, each link holds an image. Otherwise the link is empty and styled by
		// its class.
		if (cssClasses == null) {
			buf.append(COL_IDENT+ROW_IDENT+ROW_IDENT);
			buf.append("<IMG SRC=\"{img-src}\" WIDTH=\"{img-wid}\" HEIGHT=\"{img-hei}\" BORDER=\"0\"/>");
			buf.append(END_LINE);
		}
		buf.append(COL_IDENT+ROW_IDENT);
		buf.append("</A>");
		buf.append(END_LINE);
		buf.append(COL_IDENT+ROW_IDENT);
		if (!useScript) {
			buf.append("<A HREF=\"{href}{right-page}\" TARGET=\"{target}\" ${right-css-class}>");
		}else {
			buf.append("<A HREF=\"{right-href}\" ${right-css-class}>");
		}
		buf.append(END_LINE);
		if (cssClasses == null) {
			buf.append(COL_IDENT+ROW_IDENT+ROW_IDENT);
			buf.append("<IMG SRC=\"{img-src}\" WIDTH=\"{img-wid}\" HEIGHT=\"{img-hei}\" BORDER=\"0\"/>");
			buf.append(END_LINE);
		}
		buf.append(COL_IDENT+ROW_IDENT);
		buf.append("</A>");
		buf.append(END_LINE);
		replaceAllStrings("{href}", bufHref.toString(), buf);
		replaceAllStrings("{target}", resolveMarkUp(pageNavigatorElement.getTargetFrame(), true), buf);
		replaceAllStrings("{img-wid}", pageNavigatorElement.getImageWidth(), buf);
		replaceAllStrings("{img-hei}", pageNavigatorElement.getImageHeight(), buf);
		// Each call replaces only the first remaining placeholder, so the first link gets the left
		// image and the second gets the right image.
		replaceString("{img-src}", resolveMarkUp(block.getLeftImageSource(), true), buf);
		replaceString("{img-src}", resolveMarkUp(block.getRightImageSource(), true), buf);
		// For a right block with CSS classes, pages, hrefs and classes are swapped between the two
		// links.
		if (block.getPosition().equals("right") && cssClasses != null) {
			replaceAllStrings("{left-page}", rightPage, buf);
			replaceAllStrings("{right-page}", leftPage, buf);
			replaceAllStrings("{left-href}", rightHref.toString(), buf);
			replaceAllStrings("{right-href}", leftHref.toString(), buf);
			replaceString("${left-css-class}",cssClasses != null? ("class=\"" + cssClasses[1] + "\"") : "", buf );
			replaceString("${right-css-class}",cssClasses != null? ("class=\"" + cssClasses[0] + "\"") : "", buf );								
		}else {
			replaceAllStrings("{left-page}", leftPage, buf);
			replaceAllStrings("{right-page}", rightPage, buf);
			replaceAllStrings("{left-href}", leftHref.toString(), buf);
			replaceAllStrings("{right-href}", rightHref.toString(), buf);
			replaceString("${left-css-class}",cssClasses != null? ("class=\"" + cssClasses[0] + "\"") : "", buf);
			replaceString("${right-css-class}",cssClasses != null? ("class=\"" + cssClasses[1] + "\"") : "", buf);								
		}
		// The finished block is appended to the navigator buffer set by getPageNavigator.
		this.pageNavBuffer.append(buf.toString());
	}

	private void renderNavigatorBody() {
		// Blocks are looked up by position and written left, center, right as three cells of one
		// row.
		NavigatorBlockElement leftBlock = (NavigatorBlockElement) this.pageNavigatorElement.getChildByName("nav-block", "left");
		NavigatorBlockElement centerBlock =(NavigatorBlockElement) this.pageNavigatorElement.getChildByName("nav-block", "center");
		NavigatorBlockElement rightBlock = (NavigatorBlockElement) this.pageNavigatorElement.getChildByName("nav-block", "right");
		renderNavigatorSideBlock(leftBlock);
		renderNavigatorCenterBlock(centerBlock);
		renderNavigatorSideBlock(rightBlock);
	}

	private void renderNavigatorCenterBlock(NavigatorBlockElement block) {
		renderHTMLElement(block, "TD", COL_IDENT, this.pageNavBuffer);
		// The label is resolved without attribute escaping, so HTML in it is kept, for example
		// "${var:cur.page} / ${var:total.pages}".
		String label = resolveMarkUp(block.getLabel());
		this.pageNavBuffer.append(COL_IDENT + ROW_IDENT);
		this.pageNavBuffer.append(label);
		this.pageNavBuffer.append(END_LINE);
		endHTMLElement("TD", COL_IDENT, this.pageNavBuffer);
	}

	private void renderNavigatorSideBlock(NavigatorBlockElement block) {
		renderHTMLElement(block, "TD", COL_IDENT, this.pageNavBuffer);
		// Side links appear only with more than one page and when there is a page in that
		// direction. Otherwise a non-breaking space keeps the cell.
		boolean needRenderBlock = this.totalPages > 1;
		if (needRenderBlock) {
			if (block.getPosition().equals("left")) {
				needRenderBlock = this.currentPage > 1;				
			}else {
				needRenderBlock = this.currentPage < this.totalPages;
			}
		}
		if (!needRenderBlock) {
			this.pageNavBuffer.append(COL_IDENT + ROW_IDENT);
			this.pageNavBuffer.append("&nbsp;");
			this.pageNavBuffer.append(END_LINE);
		}else {
			renderNavigatorBlockReference(block);
		}
		endHTMLElement("TD", COL_IDENT, this.pageNavBuffer);
	}
	
	private void renderSelectionCheck(String id, boolean checked, StringBuffer buf){
		Map prop = new HashMap();
		// The box is disabled when the current row is marked unselectable or selection is switched
		// off.
		if (!RenderingInfo.getCurrent().isCurrentRowSelectable() || !this.selectionEnabled) {			
			prop.put("disabled", "disabled");
		}
		// Single selection uses radio buttons that share one name per table, so the browser allows
		// one choice.
		if (selectionColumnElement.isSingleSelection()) {
			prop.put("type","radio");
			prop.put("id", id);
			prop.put("name", getTableId() + "_rowSelect");			
		}else {
			prop.put("type","checkbox");			
			prop.put("id", id);			
		}						
		if (checked) {
			prop.put("checked", "true");				
		}		
		renderHTMLElement(selectionColumnElement, "input", null, buf, prop,true);		
	}
	
	private void replaceAllStrings(String search, String replace, StringBuffer buf){
		replaceStringImpl(search, replace, buf, true);		
	}

	private void replaceString(String search, String replace, StringBuffer buf){
		replaceStringImpl(search, replace, buf, false);
	}

	private void replaceStringImpl(String search, String replace, StringBuffer buf, boolean replaceAll){
		int startIndex = 0;
		// Each pass searches from the start of the buffer. With replaceAll false, only the first
		// occurrence is changed.
		while((startIndex = buf.indexOf(search)) > -1){
			buf.replace(startIndex, startIndex +  search.length(), replace);
			if (!replaceAll) {
				break;
			}
		}
	}

	private void resolveColumns() throws Exception{		
		// Iterates every declared column, so each one gets its proxy.
		for (Iterator ite = this.defaultColumnsAsMap.entrySet().iterator(); ite.hasNext();) {
			ColumnElement columnElement = (ColumnElement) ((Map.Entry)ite.next()).getValue();
			this.columnProxies.put(columnElement.getName(),new ColumnProxy(columnElement));
		}
	}

	private String resolveMarkUp(String input) {
		return resolveMarkUp(input, false);
	}

	private String escapeAttribute(String value) {
		// Escapes the five characters that matter inside a quoted attribute value.
		StringBuffer out = new StringBuffer(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&': out.append("&amp;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * Forms ${...} and $64{...} are resolved from left to right. Base64 output uses ISO-8859-1
	 * bytes, with line breaks removed. The search goes on after each replaced text, so data that
	 * contains mark-up is not expanded again. A missing closing brace throws.
	 */
	private String resolveMarkUp(String input, boolean attributeValue) {
		StringBuffer outBuffer = new StringBuffer(input == null ? "" : input);		
		int matchIndex = 0;
		int markupEnd = 0;
		int searchFrom = 0;
		while(true) {
			matchIndex = outBuffer.indexOf("${", searchFrom);
			int base64Index = outBuffer.indexOf("$64{", searchFrom);
			boolean isBase64 =  false;
			int varNameAvance = 2;
			// When both forms occur, the earlier one is handled first. The $64 form skips four
			// characters before the name instead of two.
			if (base64Index >= 0 && (matchIndex < 0 || base64Index < matchIndex)) {
				matchIndex = base64Index;
				isBase64 = true;
				varNameAvance = 4;
			}
			if (matchIndex < 0) {
				return outBuffer.toString();
			}
			markupEnd = outBuffer.indexOf("}", matchIndex);
			if (markupEnd == -1) {
				throw new IllegalArgumentException("Uso de variável incorreto: '" + outBuffer.toString() + "'.");
			}			
			String markUpString = outBuffer.substring(matchIndex + varNameAvance, markupEnd);
			// The text between the braces is trimmed, so "${ var:x }" reads the variable x.
			String replaceText = getMarkUpReplaceText(markUpString.trim());
			if (isBase64) {
				String base64Str = null;
				try {
					base64Str = Base64Impl.encode(replaceText.getBytes("ISO-8859-1"));					
					replaceText = base64Str.replaceAll("\n", "");
				}catch (Exception e) {
					throw new IllegalStateException("Erro ao codificar saida com base64: "+e.getMessage());
				}
			}
			// Attribute values are escaped after any Base64 step.
			if (attributeValue) {
				replaceText = escapeAttribute(replaceText);
			}
			outBuffer.replace(matchIndex,markupEnd + 1,replaceText);			
			// For example, "a${prop:p}b" with p = "X" becomes "aXb", and the search resumes right
			// after "X".
			searchFrom = matchIndex + replaceText.length();
		}
	}
	
	private void startRowElement(String lineColor, int rowColorSelector, StringBuffer buf) {
		Map extraProperties = new HashMap();
		String[] cssClasses = rowElement.getCssClasses();
		if (cssClasses != null) {
			// CSS classes 0 and 1 alternate by row. Class 2 is added for the row at selectedIndex
			// when it is defined. Without classes, the alternating background colour is used.
			String css = cssClasses[rowColorSelector];
			if(this.lineNumber==this.selectedIndex && cssClasses[2]!=null){
				css += " " + cssClasses[2];
			}
			extraProperties.put("class", css);			
		}else {
			extraProperties.put("BGCOLOR", lineColor);	
		}
		// The listener may change the row attributes before the TR is written.
		getListener().beforeRenderRow(rowElement,extraProperties, this.currentRenderingRow);
		renderHTMLElement(rowElement, "TR", ROW_IDENT, buf, extraProperties);
	}

	private void startTableElement() throws Exception{
		int tableWidth = getTableWidth();
		Map dynAttributes = new HashMap();
		dynAttributes.put("WIDTH", String.valueOf(tableWidth));
		if (this.tableElement.isGenerateIds()) {
			dynAttributes.put("ID", getTableId());
		}
		renderHTMLElement(this.tableElement, "TABLE", null,this.outputBuffer,dynAttributes);
		renderHeader();
	}
	
	private void startDataTableElement(StringBuffer buf, Map tagAttributes) throws Exception{
		int tableWidth = getTableWidth();
		Map dynAttributes = new HashMap();
		StringBuffer styleSets = new StringBuffer("table-layout: fixed !important;");
		styleSets.append("overflow: hidden !important;");
		styleSets.append("width:"+String.valueOf(tableWidth)+"px");
		dynAttributes.put("STYLE", styleSets.toString());
		if (this.tableElement.isGenerateIds()) {
			dynAttributes.put("ID", getTableId());
		}
		// Caller attributes are added last, so they override the computed style and id.
		dynAttributes.putAll(tagAttributes);
		renderHTMLElement(this.tableElement, "TABLE", null, buf, dynAttributes);
	}

	private String verifyTextWidth(ColumnElement columnElement, ColumnDefinition columnDefinition,String text) throws TableEngineException {
		int textWidth = text.length();
		if (textWidth > 0) {
			int pixelsPerChar = this.tableElement.getPixelsPerChar();
			if (pixelsPerChar >0) {
				int columnWidht = getColumnWidth(columnElement, columnDefinition);				
				// Text longer than the width allows is cut and ends in three dots. For example,
				// width 100 at 10 px per character allows 10, so "Hello world, longer" becomes
				// "Hello w...".
				int allowedChars = columnWidht/pixelsPerChar;
				try {
					if (textWidth > allowedChars) {
						char[] chars = new char[allowedChars];
						char c = 0;
						boolean lastCharWasNewLine = false;
						int i = 0;
						for(int iSrc=0;i<chars.length && iSrc<text.length();iSrc++) {
							c = text.charAt(iSrc);
							// Carriage returns are dropped, and each run of newlines becomes a
							// single space.
							if (c == '\r') {
								continue;
							}
							if (c == '\n') {								
								if (lastCharWasNewLine) {
									continue;
								}
								c=' ';
								lastCharWasNewLine= true;
							}else {
								lastCharWasNewLine= false;
							}
							// The last three slots always hold dots.
							if (chars.length - i <= 3) {
								c = '.';					
							}
							chars[i++] = c;
						}
						text = new String(chars,0,i);
					}
				}catch (Exception e) {
					throw new IllegalStateException(e.getMessage());
				}
			}
		}
		return text;		
	}

	// ======================= Internal classes ==========================	
	static class PageDescriptor {
		/**
		 * Start index is inclusive and end index is exclusive, both absolute indexes into the
		 * data.
		 */
		int startIndex;
		int endIndex;
		PageDescriptor(int startIndex, int endIndex) {
			this.startIndex = startIndex;
			this.endIndex = endIndex;
		}
		int getStartIndex() {
			return startIndex;
		}
		int getEndIndex() {
			return endIndex;
		}
	}
	private interface RenderableColumnsIterationListener extends Serializable{
		public void processColumn(ColumnElement element,ColumnDefinition columnDefinition) throws Exception;
	}
	class RenderableColumnsIterator implements Serializable {
		public void iterate(RenderableColumnsIterationListener listener) throws Exception{
			boolean hasPersonalColumns = true;
			// The user's own column definitions, limited to names that still exist, set the
			// columns and their order. Without any, the declared columns are used.
			Collection columns = getValidColumnDefinitions(tableDefinition.getColumnDefinitions());
			if (columns == null || columns.size() == 0) {				
				columns = tableElement.getChildByName("column");				
				hasPersonalColumns = false;
			}
			ColumnElement columnElement;
			ColumnDefinition columnDefinition;
			TableListener tableListener = null;	
			if (tableElement.getTableListener() != null) {
				tableListener = getListener();
			}			
			for(Iterator ite = columns.iterator();ite.hasNext();) {				
				columnDefinition = null;
				columnElement = null;
				if (hasPersonalColumns) {
					columnDefinition = (ColumnDefinition) ite.next();					
					columnElement = (ColumnElement) defaultColumnsAsMap.get(columnDefinition.getName());
				}else {
					columnElement = (ColumnElement) ite.next();
				}
				// A configured listener can hide columns. Hidden columns are skipped before any
				// callback runs.
				if (tableListener != null) {
					if (!tableListener.isVisibleColumn(columnElement)) {
						continue;
					}
				}
				// Each visible column exposes its name as ${var:column-name}.
				resolvedvariables.put("column-name", columnElement.getName());
				// Here listener is the parameter, not the renderer's field.
				if (listener != null) {
					listener.processColumn(columnElement, columnDefinition);
				}				
			}
		}
		
		/**
		 * Counts columns the same way as iterate, but without the listener's visibility filter.
		 */
		public int getSize() {
			Collection columns = getValidColumnDefinitions(tableDefinition.getColumnDefinitions());
			if (columns == null || columns.size() == 0) {				
				columns = tableElement.getChildByName("column");
			}
			return columns.size();
		}
		
		public Collection getDefinitions() {
			return getValidColumnDefinitions(tableDefinition.getColumnDefinitions());
		}
		
		/**
		 * Keeps only definitions whose name matches a declared column, so definitions for removed
		 * columns are ignored.
		 */
		private Collection getValidColumnDefinitions(Collection columns){
			Collection result = new ArrayList();
			ColumnDefinition columnDefinition;
			ColumnElement columnElement;
			if (columns != null) {
				for (Iterator ite = columns.iterator(); ite.hasNext();) {
					columnDefinition = (ColumnDefinition) ite.next();
					columnElement = (ColumnElement) defaultColumnsAsMap.get(columnDefinition.getName());
					if(columnElement != null){
						result.add(columnDefinition);
					}
				}
			}
			return result;
		}
		
		private boolean checkColumnDefinitions(Collection columns){
			ColumnElement columnElement;
			ColumnDefinition columnDefinition;
			for (Iterator ite = columns.iterator(); ite.hasNext();) {
				columnDefinition = (ColumnDefinition) ite.next();
				columnElement = (ColumnElement) defaultColumnsAsMap.get(columnDefinition.getName());
				if(columnElement == null){
					return false;
				}
			}
			return true;
		}
	}
	private class ColumnProxy implements Serializable {
		private Collection fields;
		private ColumnElement columnElement;
		private boolean isMultField;
		public ColumnProxy(ColumnElement columnElement) {
			this.columnElement = columnElement;			
			// The field name may list several fields separated by commas.
			this.fields = getFieldNames(columnElement.getFieldName());
		}
		public Object getDataFromDatasource(Object row) {
			try {
				Iterator ite = fields.iterator();
				Object columnData = null;
				// The renderer is resolved first, so a missing renderer class fails before any
				// data is read.
				getColumnRenderer(this.columnElement);
				// Several fields give an array of values in the listed order. One field gives the
				// plain value.
				if (fields.size() > 1) {
					Object[] dataArray = new Object[fields.size()];
					int dataIndex = 0;
					String fieldName;
					while(ite.hasNext()) {
						fieldName = (String)ite.next();
						try {
							dataArray[dataIndex++] = columnDataSource.getColumnValue(row, fieldName);
						}catch (Exception e) {
							IllegalStateException error = new IllegalStateException("Erro ao obter valor da coluna '" + columnElement.getTitle() + "'");
							error.initCause(e);
							throw error;
						}
					}
					columnData = dataArray;
				}else {
					columnData = columnDataSource.getColumnValue(row, (String)ite.next());
				}
				return columnData;
			} catch (Exception e) {
				IllegalStateException error = new IllegalStateException("Erro ao obter valor da coluna '" + columnElement.getTitle() + "'");
				error.initCause(e);
				throw error;
			}
		}
		public Value getValue(Object row) {
			try {
				Object columnData = getDataFromDatasource(row);
				ColumnRenderer columnRenderer = getColumnRenderer(this.columnElement);
				String resolvedColumnValue = columnRenderer.render(columnData);
				// A renderer must never return null. Mark-up and print output depend on a string.
				if (resolvedColumnValue == null) {
					throw new IllegalArgumentException("Erro interno, coluna '" + columnElement.getTitle() + "' está resolvendo em nulo.");
				}								
				return new Value(resolvedColumnValue,columnData);
			} catch (Exception e) {
				IllegalStateException error = new IllegalStateException("Erro ao obter valor da coluna '" + columnElement.getTitle() + "'");
				error.initCause(e);
				throw error;
			}
		}
		private class Value{
			Object columnValue;
			String renderedValue;
			public Value(String renderedValue, Object columnValue) {
				this.renderedValue = renderedValue;
				this.columnValue = columnValue;
			}
			public Object getColumnValue() {				
				return columnValue;
			}
			public String getRenderedValue() {				
				return renderedValue;
			}
		}
	}	


	// ==================== column UI
	
	class SliceSettings{
		private int totalRows;
		private int rowHeight;
		private int viewPortRows;
		private int viewPortHeight;		
		
		public SliceSettings(int viewPortHeight, int lineHeight) throws Exception {
			try{
				// A positive line height from the client wins. Otherwise the row element's height
				// is used.
				this.rowHeight = lineHeight<=0?rowElement.getHeight():lineHeight;
				this.totalRows = tableData.size();
				// For example, 450 px at 20 px per row gives ceil(22.5) = 23 rows. A height of 0
				// falls back to 30 rows.
				this.viewPortRows = (int)Math.ceil((double)viewPortHeight/rowHeight);
				if(this.viewPortRows<=0){
					this.viewPortRows = 30;
				}
				// A height of 0 becomes rows times row height, for example 30 × 20 = 600.
				this.viewPortHeight = viewPortHeight==0?viewPortRows * rowHeight:viewPortHeight;
			}catch (Exception e) {
				throw e;
			}
		}
		
		public int getViewPortStartRow(int viewPortNumber){
			return viewPortRows * viewPortNumber;
		}
		
		public int getViewPortEndRow(int viewPortNumber){
			// The end row is inclusive and is clamped to the last row.
			return Math.min(getViewPortStartRow(viewPortNumber) + viewPortRows - 1, totalRows - 1);
		}
		
		public int getViewPortStartY(int viewPortNumber){
			return getViewPortStartRow(viewPortNumber) * rowHeight;
		}

		public int getViewPortEndY(int viewPortNumber){
			return (getViewPortEndRow(viewPortNumber) + 1) * rowHeight;
		}

		public int getViewPortHeight(){
			return this.viewPortHeight;
		}

		public int getViewPortRows(int viewPortNumber){
			// The last view port may be shorter. For example, 100 rows at 23 per view port leave
			// view port 4 with rows 92 to 99, so 8 rows.
			return (getViewPortEndRow(viewPortNumber) + 1) - getViewPortStartRow(viewPortNumber);
		}

		public int getViewPortHeight(int viewPortNumber){
			return getViewPortRows(viewPortNumber) * rowHeight;
		}

		public int getLastViewPort(){
			// Integer division. For example, 100 rows at 23 per view port give 4, so view ports 0
			// to 4.
			return totalRows/viewPortRows;
		}
		
		public int getViewPortByScrollTop(int viewPortHeight, int scrollTop){
			// A scroll position exactly on a boundary maps to the earlier view port. For example,
			// 400 with height 200 gives 2 − 1 = 1.
			if (viewPortHeight==0 || scrollTop==0){
				return 0;
			}
			return (int)Math.ceil((double)scrollTop/(double)viewPortHeight) - 1;
		}
		
		public int getRowHeight(){
			return this.rowHeight;
		}
	}

	private abstract class AbstractColumnUI {
		protected ColumnDefinition columnDefinition;
		protected ColumnElement columnElement;
		public AbstractColumnUI() {
		}
		public abstract String buildBody() throws Exception;
		public String getColumnDataAsString() throws Exception{
			// The rendered value has < and > escaped unless the column allows HTML. It is then cut
			// to the column width.
			StringUtils buf = new StringUtils(getColumnValue(columnElement.getName()));
			if (!columnElement.isEnableHtml()) {
				buf.replaceString("<","&lt;");
				buf.replaceString(">","&gt;");
			}
			String fullDataColumn = buf.toString();
			String trimmedDataColumn = verifyTextWidth(columnElement, this.columnDefinition, fullDataColumn);
			// Both the cut and the full text are exposed as variables, so a content template can
			// use either.
			resolvedvariables.put("trim.column", trimmedDataColumn);
			resolvedvariables.put("full.column", fullDataColumn);
			String elementBody = columnElement.getContent();
			String text = trimmedDataColumn;
			// A content template replaces the plain text. It is resolved as mark-up and escaped
			// the same way.
			if (elementBody  != null && elementBody.length() >0) {
				text = resolveMarkUp(elementBody);
				StringUtils textBuf  = new StringUtils(text);
				if (!columnElement.isEnableHtml()) {
					textBuf.replaceString("<","&lt;");
					textBuf.replaceString(">","&gt;");
				}		
				text = textBuf.toString();
			}
			// Blank cells get a non-breaking space so the cell keeps its height.
			if (text.trim().length() == 0) {
				text = "&nbsp;";
			}
			return text;
		}
		public boolean eventOwner() {
			return false;
		}
		public void setColumnDefinition(ColumnDefinition columnDefinition) {
			this.columnDefinition = columnDefinition;				
		}
		public void setColumnElement(ColumnElement columnElement) {
			this.columnElement = columnElement;
		}
	}

	private class CheckBoxColumnUI extends AbstractColumnUI {
		public CheckBoxColumnUI() {
			super();
		}
		public  String buildBody() throws Exception{
			String dataText = getColumnDataAsString();
			StringBuffer buf  = new StringBuffer("<input type=\"checkbox\"");			
			// Checked when the upper-cased text occurs in the list of true values. For example,
			// "yes" becomes "YES", which is found, while "no" is not.
			if ("S-SIM-Y-YES-V-T-TRUE".indexOf(dataText.toUpperCase()) > -1) {				
				buf.append(" checked=\"true\"");				
			}
			UIComponentElement uiElement = (UIComponentElement) columnElement.getChildByName("ui-component", "ui-component");
			Map uiAttributes  = new HashMap();
			if (uiElement != null) {
				// Attributes from the ui-component child come first. The column's own UI
				// attributes then override them by name.
				uiAttributes.putAll(uiElement.getProperties());
			}
			uiAttributes.putAll(columnElement.getUIAttributes());
			Iterator ite = uiAttributes.entrySet().iterator();
			while(ite.hasNext()) {
				Map.Entry entry  = (Map.Entry)ite.next();
				buf.append(" ").append(entry.getKey()).append("=\"").append(resolveMarkUp((String)entry.getValue(), true)).append("\"");
			}			
			buf.append(" />");
			return buf.toString();
		}
		public boolean eventOwner() {
			// Returning true makes renderColumn mark the cell with event-owner="true".
			return true;
		}
	}
	private class LabelColumnUI extends AbstractColumnUI {
		public LabelColumnUI() {
			super();
		}
		public  String buildBody() throws Exception{
			// A label cell shows the cell text as it is.
			return getColumnDataAsString();
		}
	}
}
