/*
 * Unchecked exception that CollectableTableRender throws from its guarded calls once its data has
 * expired, so callers need not declare it.
 */
package br.com.meldaria.mge.table.client;

public class ExpiredTableError extends RuntimeException{

	public ExpiredTableError() {
	}

	public ExpiredTableError(String message) {
		super(message);
	}

	public ExpiredTableError(String message, Throwable cause) {
		super(message, cause);
	}

	public ExpiredTableError(Throwable cause) {
		super(cause);
	}
	
	
	
}
