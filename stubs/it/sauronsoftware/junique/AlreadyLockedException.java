/*
 * Stand-in for it.sauronsoftware.junique.AlreadyLockedException (JUnique library, served by no registry):
 * thrown when the lock asked for is already held, by another process or by this one.
 */
package it.sauronsoftware.junique;

public class AlreadyLockedException extends Exception {

	private static final long serialVersionUID = 1L;

	public AlreadyLockedException(String id) {
		super("Lock already held: " + id);
	}
}
