/*
 * Checked wrapper for a data-layer failure; its message is taken from the wrapped cause.
 */
package com.telrilor.android.openforum.dao;

/**
 * Reports a failure to build, send, read or parse a request, or to read or write local data.
 */
public class DataException extends Exception {

	private static final long serialVersionUID = 1L;

	public DataException(Throwable cause) {
		super(cause);
	}
}
