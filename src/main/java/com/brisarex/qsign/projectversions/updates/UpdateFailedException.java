/*
 * Unchecked exception that records the class of a failed update script. getMessage and toString
 * both return one formatted text holding that class name and the underlying message.
 */
package com.brisarex.qsign.projectversions.updates;

import java.text.MessageFormat;

public class UpdateFailedException extends RuntimeException {

	private Class<?> clazz;

	public UpdateFailedException(Class<?> clazz) {
		this.clazz = clazz;
	}

	public UpdateFailedException(Class<?> clazz, String message) {
		super(message);
		this.clazz = clazz;
	}

	public UpdateFailedException(Class<?> clazz, String message, Throwable cause) {
		super(message, cause);
		this.clazz = clazz;
	}

	public UpdateFailedException(Class<?> clazz, Throwable cause) {
		super(cause);
		this.clazz = clazz;
	}

	@Override
	public String getMessage() {
		// Delegating keeps the class name in anything that prints getMessage; toString reads
		// super.getMessage, which avoids endless recursion.
		return toString();
	}

	@Override
	public String toString() {
		// A null class shows as "class not set", and a null message is printed as the text null by
		// MessageFormat.
		return MessageFormat.format("Update script failed: {0} with message: {1}",
				(clazz == null) ? "class not set" : clazz.getName(), super.getMessage());
	}

}
