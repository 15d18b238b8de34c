/*
 * Wraps another TableRenderer so that its data can expire. Every call forwards to the delegate. A
 * guarded subset first runs checkValidate, which throws ExpiredTableError once invalidate has run
 * and otherwise adds this wrapper to the TableRenderCollector singleton's schedule.
 * setDataCollection clears the expiry and schedules the wrapper again, so the cycle runs: set
 * data, guarded use, invalidate, then set data again. Guarded methods, setDataCollection and
 * invalidate synchronize on this instance, so an invalidate cannot fall between an expiry check
 * and its delegate call. The other pass-through methods take no lock and behave the same whether
 * or not the data has expired.
 */
package br.com.meldaria.mge.table.mbean;

import br.com.meldaria.mge.table.client.ExpiredTableError;
import br.com.meldaria.mge.table.client.ExternalPrint;
import br.com.meldaria.mge.table.client.TableEngineException;
import br.com.meldaria.mge.table.client.TableFragment;
import br.com.meldaria.mge.table.client.TableRenderer;
import br.com.meldaria.mge.table.render.TableRenderCollector;
import br.com.meldaria.mge.table.xml.TableElement;

import java.io.InputStream;
import java.util.Collection;
import java.util.Map;

public class CollectableTableRender implements TableRenderer {
	/**
	 * The renderer doing all real work; this wrapper adds only the expiry flag and scheduling.
	 */
	private TableRenderer delegateRender;
	/**
	 * Set only by invalidate and cleared only by setDataCollection; while it is true,
	 * checkValidate throws.
	 */
	private boolean expired = false;

	public CollectableTableRender(TableRenderer delegateRender) {
		this.delegateRender = delegateRender;
	}

	/**
	 * Unguarded: setCurrentPage does no expiry check and no rescheduling, so it still reaches the
	 * delegate after invalidate.
	 */
	public void setCurrentPage(int pageNumber) throws TableEngineException {
		this.delegateRender.setCurrentPage(pageNumber);
	}

	/**
	 * Reagenda a coleta, revalida o renderer e altera os dados.
	 */
	public synchronized void setDataCollection(Collection dataCollection) {
		// Not routed through checkValidate, since the flag may still be true here; this method is
		// the only way out of the expired state.
		TableRenderCollector.getSingleton().addToCollectorSchedule(this);
		this.expired = false;
		this.delegateRender.setDataCollection(dataCollection);
	}
	
	public void setDebugMode() {
		delegateRender.setDebugMode();
	}

	public synchronized int getLinesInCurrentPage() {
		// Guarded pattern: check expiry and reschedule, then forward. The same pair opens every
		// synchronized method below.
		this.checkValidate();
		return this.delegateRender.getLinesInCurrentPage();
	}

	public synchronized void setOrderingColumn(String columnName) throws TableEngineException {
		this.checkValidate();
		this.delegateRender.setOrderingColumn(columnName);
	}

	public synchronized String getOutput() throws TableEngineException {
		this.checkValidate();
		return this.delegateRender.getOutput();
	}
	
	
	public synchronized String getOutput(int viewPortHeight, int scrollPosition, int lineHeight) throws TableEngineException {
	    this.checkValidate();
	    return this.delegateRender.getOutput(viewPortHeight, scrollPosition, lineHeight);
	}
	

	public synchronized String getPageNavigator() throws TableEngineException {
		this.checkValidate();
		return this.delegateRender.getPageNavigator();
	}

	public synchronized String getProperty(String name) {
		this.checkValidate();
		return this.delegateRender.getProperty(name);
	}

	public synchronized void clearDataCollection() {
		// Guarded like the rest, so clearing a renderer that has already expired throws
		// ExpiredTableError instead of doing nothing.
		this.checkValidate();
		this.delegateRender.clearDataCollection();
	}

	public synchronized void putProperty(String name, String value) {
		this.checkValidate();
		this.delegateRender.putProperty(name, value);
	}
	
	public synchronized void putTableProperty(String name, String value) {
		this.checkValidate();
		this.delegateRender.putTableProperty(name, value);
	}

	/**
	 * Unguarded, so the table element stays readable after expiry.
	 */
	public TableElement getTableElement() {
		return this.delegateRender.getTableElement();
	}

	/**
	 * Invalida o renderer limpando o conjunto de dados.
	 */
	public synchronized void invalidate() {
		// The flag is set first. Calling this.clearDataCollection next would go through
		// checkValidate and throw, so the delegate is cleared directly, which also keeps the
		// expired wrapper off the collector schedule.
		this.expired = true;
		this.delegateRender.clearDataCollection();
	}

	private void checkValidate() {
		// Runs before each guarded forward. When expired it throws; otherwise it passes this
		// wrapper to addToCollectorSchedule, so every guarded use reaches the collector before the
		// delegate runs.
		if (this.expired) {
			throw new ExpiredTableError("Conjunto de resultados expirou.");
		}
		TableRenderCollector.getSingleton().addToCollectorSchedule(this);
	}

	/**
	 * Unguarded: returns the delegate's collection with no expiry check and no lock.
	 */
	public Collection getDataCollection() {
		return this.delegateRender.getDataCollection();
	}

	public void nextPage() throws TableEngineException {
		this.delegateRender.nextPage();
	}

	public void previousPage() throws TableEngineException {
		this.delegateRender.previousPage();
	}

	public void lastPage() throws TableEngineException {
		this.delegateRender.lastPage();
	}

	public void firstPage() throws TableEngineException {
		this.delegateRender.firstPage();
	}

	public ExternalPrint getExternalPrint() throws TableEngineException {
		return this.delegateRender.getExternalPrint();
	}

	public byte[] buildPdf(InputStream in) throws TableEngineException {
		return this.delegateRender.buildPdf(in);
	}

	public byte[] buildPdf(InputStream in, Map parameters)
			throws TableEngineException {

		return this.delegateRender.buildPdf(in, parameters);
	}

	public void gotoElementPage(Comparable comp) throws TableEngineException {
		this.delegateRender.gotoElementPage(comp);
	}

	public int getCurrentPage() {
		return this.delegateRender.getCurrentPage();
	}


	/**
	 * Table data is read and replaced with no expiry check and no lock.
	 */
	public TableData getTableData() {
		return this.delegateRender.getTableData();
	}

	public void setTableData(TableData tableData) {
		this.delegateRender.setTableData(tableData);
	}
	

	public int setCurrentRow(Object rowId) throws TableEngineException {
		return this.delegateRender.setCurrentRow(rowId);
	}

	public TableFragment getTableFragment(int relativeRowNum)
			throws TableEngineException {
		return this.delegateRender.getTableFragment(relativeRowNum);
	}

	/**
	 * The selection methods from here through selectRow(Object) are plain forwards with no lock or
	 * expiry check.
	 */
	public Collection getSelectedRows() {
		return this.delegateRender.getSelectedRows();
	}

	public void selectRow(int rowIndex) {
		this.delegateRender.selectRow(rowIndex);
	}

	public void unselectRow(int rowIndex) {
		this.delegateRender.unselectRow(rowIndex);
	}
	
	public void setStaticVariable(String name, String value){
		this.delegateRender.setStaticVariable(name, value);
	}
	public void setInstanceId(String id){
	    this.delegateRender.setInstanceId(id);
	}
	public void setSelectedRow(int rowIndex) {
		this.delegateRender.setSelectedRow(rowIndex);
		
	}
	public int getSelectedRow() {		
		return this.delegateRender.getSelectedRow();
	}
	public Collection getSelectedRowsInfo() {		
		return delegateRender.getSelectedRowsInfo();
	}
	public void setSelectionEnabled(boolean b) {
		this.delegateRender.setSelectionEnabled(b);
		
	}
	public boolean isSelected(int rowIndex) {
		return this.delegateRender.isSelected(rowIndex);
	}
	public void selectRow(Object objKey) {
		this.delegateRender.selectRow(objKey);		
	}
    /**
     * The live-grid methods check expiry and reschedule like the other guarded calls, under the
     * same lock.
     */
    public synchronized String renderLiveGridDataTable(int viewPortHeight, int currentScrollTop, int lineHeight) throws Exception {
        checkValidate();
        return this.delegateRender.renderLiveGridDataTable(viewPortHeight, currentScrollTop, lineHeight);
    }
    public synchronized String renderLiveGridViewPort(String tableId, int viewPortNumber,
        boolean useTBody, boolean isVoid) throws Exception {
        checkValidate();
        return this.delegateRender.renderLiveGridViewPort(tableId, viewPortNumber, useTBody, isVoid);
    }
    public synchronized int getLiveGridTopLimit(int initViewPort) {
        checkValidate();
        return this.delegateRender.getLiveGridTopLimit(initViewPort);
    }
    public synchronized int getLiveGridBottomLimit(int endViewPort) {
        checkValidate();
        return this.delegateRender.getLiveGridBottomLimit(endViewPort);
    }
}
