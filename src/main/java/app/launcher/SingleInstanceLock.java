/*
 * Wraps a JUnique named lock. The holder registers handleMessage to receive text that other
 * processes send through sendMessage, and subclasses decide what a message does.
 */
package app.launcher;

import com.brisarex.qsign.qsigncommons.exceptions.QSignRuntimeException;

import it.sauronsoftware.junique.AlreadyLockedException;
import it.sauronsoftware.junique.JUnique;
import it.sauronsoftware.junique.MessageHandler;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public abstract class SingleInstanceLock {
	private static final XLogger logger = XLoggerFactory.getXLogger(SingleInstanceLock.class);
	protected final String lockName;
	
	public SingleInstanceLock(String lockName) {
		this.lockName = lockName;
	}

	protected abstract String handleMessage(String message);

	public final boolean tryAcquire(){
		try {
			JUnique.acquireLock(lockName, new MessageHandler() {
				@Override
				public synchronized String handle(String message) {
					return handleMessage(message);
				}
			});
			return true;
		} catch (AlreadyLockedException ex) {
			return false;
		}
	}
	public final void release(){
		if (isLocked()){
			JUnique.releaseLock(lockName);
		}
	}
	
	public final boolean isLocked() {
		try {
			// Probes the lock by acquiring and at once releasing it: success means it was free,
			// and AlreadyLockedException means it is held.
			JUnique.acquireLock(lockName);
			JUnique.releaseLock(lockName);
			return false;
		} catch (AlreadyLockedException ex) {
			return true;
		}
	}
	
	public void sendMessage(String message) {
		logger.entry(message);
		String result = JUnique.sendMessage(lockName, message);
		// A null reply from JUnique is treated as a failed delivery.
		if (result == null) {
			throw new QSignRuntimeException("chyba v JUnique pri odosialni spravy pre instanciu qsignu");
		}
		logger.exit();
	}
}
