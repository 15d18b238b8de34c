/*
 * Result of TableRenderer.getTableFragment: the rendered output text with the start and end
 * dataset indexes and the page number it belongs to, all fixed in the constructor and only read
 * back.
 */
package br.com.meldaria.mge.table.client;

import java.io.Serializable;

public class TableFragment implements Serializable {

	private String output;
	private int datasetEndIndex;
	private int datasetStartIndex;
	private int page;
	
	public TableFragment(int datasetStartIndex, int datasetEndIndex, int page, String output) {
		super();
		this.datasetStartIndex = datasetStartIndex;
		this.datasetEndIndex = datasetEndIndex;
		this.output = output;
		this.page = page;
	}
	
	public int getDatasetEndIndex() {
		return datasetEndIndex;
	}
	
	public int getDatasetStartIndex() {
		return datasetStartIndex;
	}
	
	public String getOutput() {
		return output;
	}
	
	public int getPage() {
		return page;
	}

}
