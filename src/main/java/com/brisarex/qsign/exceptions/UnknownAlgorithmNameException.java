/*
 * Unchecked exception offering every RuntimeException constructor form, so callers need not
 * declare it.
 */
package com.brisarex.qsign.exceptions;

public class UnknownAlgorithmNameException extends RuntimeException {

	public UnknownAlgorithmNameException() {
		super();
	}

	public UnknownAlgorithmNameException(String message) {
		super(message);
	}

	public UnknownAlgorithmNameException(String message, Throwable cause) {
		super(message, cause);
	}

	public UnknownAlgorithmNameException(Throwable cause) {
		super(cause);
	}

	/**
	 * Passes both flags straight to RuntimeException; with writableStackTrace false, no stack
	 * trace is filled in.
	 */
	public UnknownAlgorithmNameException(String message, Throwable cause, boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

}
