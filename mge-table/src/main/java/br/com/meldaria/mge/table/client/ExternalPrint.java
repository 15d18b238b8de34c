/*
 * Gathers what a renderer hands out through getExternalPrint: the table element, column
 * descriptors indexed both by position and by name, and data rows kept as object arrays in
 * insertion order. Callers fill it with addColumn and addDataRow. The getters then return the same
 * map and collection objects this instance keeps, so changes made through them change this print.
 * The nested ColumnValue pairs a raw data value with its printable text.
 */
package br.com.meldaria.mge.table.client;

import br.com.meldaria.mge.table.info.ColumnDefinition;
import br.com.meldaria.mge.table.xml.ColumnElement;
import br.com.meldaria.mge.table.xml.TableElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

@SuppressWarnings("unchecked")
public class ExternalPrint implements Serializable{
	
	private Collection data;
	/**
	 * A TreeMap keyed by Integer position, so iterating it visits columns in ascending index
	 * order, whatever order addColumn saw them in.
	 */
	private Map columnsByIndex;
	private Map columnsByName = new HashMap();
	private TableElement table;
	
	public ExternalPrint(TableElement table) {
		super();
		this.columnsByIndex = new TreeMap();
		this.data = new ArrayList();
		this.table = table;
	}
	
	public Map getColumnsByIndex() {
		return columnsByIndex;
	}
	
	public Map getColumnsByName() {
		return columnsByName;
	}
	
	public Collection getData() {
		return data;
	}	
	
	public TableElement getTable() {
		return table;
	}
	
	public void addColumn(ColumnDescriptor c){
		// Each map replaces an existing entry with the same key, so a repeated name or a repeated
		// index leaves the two maps holding different descriptors for that key.
		columnsByName.put(c.getCol().getName(), c);
		columnsByIndex.put(new Integer(c.getIndex()), c);
	}
	
	public void addDataRow(Object[] row) {
		data.add(row);
	}
	
	public static class ColumnDescriptor implements Serializable{
		
		private ColumnDefinition colDef;
		private ColumnElement col;
		private int index;
		public ColumnDescriptor(ColumnElement col, ColumnDefinition colDef, int index) {
			super();
			this.col = col;
			this.index = index;
			this.colDef = colDef;
		}
		
		public ColumnElement getCol() {
			return col;
		}
		
		public ColumnDefinition getColDef() {
			return colDef;
		}
		
		public int getIndex() {
			return index;
		}
	}
	
	public static class ColumnValue implements Serializable{
		
		private Object dataValue;
		private String printableValue;
		
		
		public ColumnValue(String printableValue, Object dataValue) {
			this.printableValue = printableValue;
			this.dataValue = dataValue;
		}
		
		public Object getDataValue() {
			return dataValue;
		}
		
		public String getPrintableValue() {
			return printableValue;
		}
		
		public String toString(){
			return dataValue+" , "+printableValue;
		}
	}
}
