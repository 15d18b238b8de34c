/*
 * Contract for a stateful table view bound to a data collection. It keeps a current page and row,
 * an ordering column, row selection and named properties. From these it produces output strings, a
 * page navigator, table fragments, live-grid viewports, PDF bytes and an ExternalPrint.
 * CollectableTableRender implements it by forwarding to another TableRenderer, adding data expiry
 * and collector scheduling.
 */
package br.com.meldaria.mge.table.client;

import br.com.meldaria.mge.table.mbean.TableData;
import br.com.meldaria.mge.table.xml.TableElement;

import java.io.InputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

public interface TableRenderer extends Serializable{

	int getCurrentPage();
	
	int setCurrentRow(Object key) throws TableEngineException;
	
    Collection getDataCollection();
	
    void setCurrentPage(int pageNumber) throws TableEngineException;
	
    void setDataCollection(Collection dataCollection);
	
	void setDebugMode();
	
	ExternalPrint getExternalPrint() throws TableEngineException;

	int getLinesInCurrentPage();
	
	void setOrderingColumn(String columnName) throws TableEngineException;
	
	String getOutput() throws TableEngineException;

	/**
	 * Variant of getOutput that takes viewport height, scroll position and line height, the same
	 * three values passed to renderLiveGridDataTable.
	 */
	String getOutput(int viewPortHeight, int currentScrollTop,int lineHeight) throws TableEngineException;
	
	String getPageNavigator() throws TableEngineException;
	
	String getProperty(String name);

	Collection getSelectedRows();
	
	/**
	 * Método de captura da linha acessada pelo método por evento
	 */
	int getSelectedRow();
	
	void setSelectedRow(int selected);
	
	void setTableData(TableData td);
	
	TableData getTableData();
	
	TableElement getTableElement();

	TableFragment getTableFragment(int relativeRow) throws TableEngineException;
	
	byte[] buildPdf(InputStream in) throws TableEngineException;
	
	byte[] buildPdf(InputStream in, Map parameters) throws TableEngineException;
	
	void clearDataCollection();
	
	void firstPage()  throws TableEngineException;

	/**
	 * Takes a Comparable key, unlike setCurrentRow and selectRow(Object), which accept any Object
	 * as the row key.
	 */
	void gotoElementPage(Comparable key) throws TableEngineException;
	
	void lastPage() throws TableEngineException;
	
	void nextPage() throws TableEngineException;
	
	void previousPage() throws TableEngineException;
	
	void putProperty(String name, String value);

	void putTableProperty(String name, String value);
	
	/**
	 * Rows can be selected by index here or by key object through selectRow(Object); unselecting
	 * is by index only.
	 */
	void selectRow(int rowIndex);
	
	void unselectRow(int rowIndex);
	
	void setStaticVariable(String key, String value);
	
	void setInstanceId(String id);
	/**
	 * Retorna uma coleção com as chaves de row das linhas selecionadas.
	 */
	Collection getSelectedRowsInfo();

	void setSelectionEnabled(boolean b);
	
	boolean isSelected(int rowIndex);

	void selectRow(Object objKey);

	String renderLiveGridDataTable(int viewPortHeight, int currentScrollTop,
			int lineHeight) throws Exception;

	String renderLiveGridViewPort(String tableId, int viewPortNumber, boolean useTBody, boolean isVoid) throws Exception;

	int getLiveGridTopLimit(int initViewPort);

	int getLiveGridBottomLimit(int endViewPort);
	
}
