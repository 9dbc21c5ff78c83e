/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package com.brasavo.tracking;

public class BrasavoUndefinedParameter extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public BrasavoUndefinedParameter(String message) {
		super(message);
	}
}
