/*
 * Gives each thread its own mutable record of the row being rendered and of whether that row may
 * be selected.
 */
package br.com.meldaria.mge.table.mbean;

public class RenderingInfo {
	private Object currentRow;
	private boolean isCurrentRowSelectable;
	private static ThreadLocal tl = new ThreadLocal();

	public void setCurrentRow(Object currentRow) {
		this.currentRow = currentRow;
	}

	public Object getCurrentRow() {
		return currentRow;
	}

	/**
	 * Creates the thread's record on the first call and returns that same record afterwards; its
	 * values persist until overwritten.
	 */
	public static RenderingInfo getCurrent() {
		RenderingInfo ri = (RenderingInfo) RenderingInfo.tl.get();
		if (ri == null) {
			ri = new RenderingInfo();
			RenderingInfo.tl.set(ri);
		}
		return ri;
	}

	public boolean isCurrentRowSelectable() {
		return isCurrentRowSelectable;
	}

	public void setCurrentRowSelectable(boolean isCurrentRowSelectable) {
		this.isCurrentRowSelectable = isCurrentRowSelectable;
	}

	private RenderingInfo() {
	}

}
