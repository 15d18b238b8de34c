/*
 * Checked exception for table engine failures.
 */
package br.com.meldaria.mge.table.client;

public class TableEngineException extends Exception {

	public TableEngineException() {
	}

	public TableEngineException(String message) {
		super(message);
	}

	public TableEngineException(Throwable cause) {
		super(cause);
	}

	public TableEngineException(String message, Throwable cause) {
		super(message, cause);
	}
	
	/**
	 * Always throws. A TableEngineException passes through unchanged. Anything else is wrapped
	 * with its message, or an empty one when that is null, and kept as the cause; so a
	 * NullPointerException with no message becomes a TableEngineException with message "".
	 */
	public static void throwMe(Throwable th) throws TableEngineException {
		if (th instanceof TableEngineException){
			throw (TableEngineException) th;
		}
		String message = th.getMessage();
		if (message == null){
			message = "";
		}
		TableEngineException e = new TableEngineException(message);
		e.initCause(th);
		throw e;
	}

}
