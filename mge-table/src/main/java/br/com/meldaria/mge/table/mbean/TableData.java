/*
 * Holds a grid's rows: baseData keeps every row given to setData, and data is the filtered, sorted
 * list that reads, adds and removals act on. refreshData rebuilds data from baseData through the
 * filter. Each structural change then sorts the list, rebuilds the id-to-index map and notifies
 * the listener, in that order so that indexes match sorted positions. setData must come before
 * refreshData, and setFilter takes effect only at the next refreshData.
 */
package br.com.meldaria.mge.table.mbean;

import br.com.meldaria.mge.table.client.TableFilter;

import com.meldaria.util.ListSorter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TableData implements Serializable {

	/**
	 * addRow, removals and clean leave this untouched, so refreshData restores rows they dropped
	 * and discards rows addRow added.
	 */
	private List baseData;

	private List data;
	
	private ListSorter sorter;
	
	private Map rowById;

	private RowIDBuilder rowIDBuilder;

	private TableDataListener listener;

	private TableFilter filter;

	public TableData() {
		this(null);
	}

	public TableData(RowIDBuilder builder) {
		rowIDBuilder = builder;
	}

	public void setData(Collection data) {
		this.baseData = new ArrayList(data);
		refreshData();
	}

	public Collection getData() {
		return Collections.unmodifiableCollection(data);
	}
	
	/**
	 * Positions index the filtered, sorted list; bounds follow List.subList, with end exclusive.
	 */
	public Collection getDataView(int start, int end) {
		return Collections.unmodifiableList(data).subList(start, end);
	}

	public boolean isEmpty() {
		return data == null || data.isEmpty();
	}

	public void setFilter(TableFilter filter) {
		this.filter = filter;
	}

	public TableFilter getFilter() {
		return this.filter;
	}

	public void setListener(TableDataListener listener) {
		this.listener = listener;
	}

	public Object getRowByIndex(int index) {
		checkForEmpty();
		if ((index >= 0) && (index < size()))
			return data.get(index);
		throw new IllegalArgumentException("\u00cdndice " + index + " est\u00e1 fora dos limites da cole\u00e7\u00e3o de dados da tabela.");
	}

	public void setRowIDBuilder(RowIDBuilder rowIDBuilder) {
		this.rowIDBuilder = rowIDBuilder;
		buildIds();
	}

	public int getRowIndexById(Object id) {
		checkForEmpty();
		// Without a RowIDBuilder the map stays empty, so every lookup returns -1.
		Integer index = (Integer) rowById.get(id);
		if (index != null)
			return index.intValue();

		return -1;
	}

	public void setSorter(ListSorter sorter) {
		this.sorter = sorter;
		structuredChanged();
	}

	public void addRow(Object row) {
		if (data == null)
			throw new IllegalStateException("TableData n\u00e3o possui uma lista de dados v\u00e1lida.");

		data.add(row);
		structuredChanged();
	}

	public void clean() {
		if (data != null) {
			data.clear();
			rowById.clear();
			structuredChanged();
		}
	}

	public Iterator iterator() {
		if (data == null)
			throw new IllegalStateException("TableData n\u00e3o possui uma lista de dados v\u00e1lida.");

		return Collections.unmodifiableCollection(data).iterator();
	}

	public void refreshData() {
		if (filter != null) {
			data = new ArrayList();
			Iterator ite = baseData.iterator();
			while (ite.hasNext()) {
				Object row = ite.next();
				if (filter.isRowAcepted(row))
					data.add(row);
			}
		} else
			data = new ArrayList(baseData);

		structuredChanged();
	}

	public void removeById(Object id) {
		checkForEmpty();
		Integer index = (Integer) rowById.get(id);
		if (index != null)
			removeByIndex(index.intValue());
		else
			throw new IllegalArgumentException("Linha n\u00e3o encontrada na lista do grid: " + id);
	}

	public void removeByIndex(int index) {
		checkForEmpty();
		data.remove(index);
		structuredChanged();
	}

	public int size() {
		return data == null ? 0 : data.size();
	}

	public void updateRow(Object row) {
		if ((rowIDBuilder != null) && (data != null)) {
			Object rowId = rowIDBuilder.build(row);
			Integer rowIndex = (Integer) rowById.get(rowId);
			if (rowIndex == null)
				throw new IllegalArgumentException("Linha n\u00e3o encontrada na lista do grid: " + rowId);
			// The row is replaced at its current index without re-sorting or rebuilding ids; if
			// the new row builds a different id, the map keeps the old one, and a changed sort key
			// leaves the list out of order until the next structural change.
			data.set(rowIndex.intValue(), row);

			fireDataChangedEvent();
		} else
			throw new IllegalStateException("Erro interno: updateRow() n\u00e3o pode ser usado sem um RowIDBuilder.");
	}

	private void buildIds() {
		rowById = new HashMap();
		if ((rowIDBuilder != null) && (data != null)) {
			int index = 0;
			Iterator ite = data.iterator();
			while (ite.hasNext()) {
				Object row = ite.next();
				Integer rowIndex = new Integer(index++);
				// Rows with equal ids overwrite each other: for two rows at indexes 0 and 1 that
				// share id X, X maps to 1.
				rowById.put(rowIDBuilder.build(row), rowIndex);
			}
		}
	}

	/**
	 * Index and id lookups on an empty table therefore fail with IllegalStateException rather than
	 * a range error.
	 */
	private void checkForEmpty() {
		if ((data == null) || (data.isEmpty()))
			throw new IllegalStateException("TableData vazio.");
	}

	private void fireDataChangedEvent() {
		if (listener != null)
			listener.dataChanged(this);
	}
	
	private void sort() {
		if (sorter != null && data != null)
			sorter.sort(data);
	}

	private void structuredChanged() {
		sort();
		buildIds();
		fireDataChangedEvent();
	}
}
