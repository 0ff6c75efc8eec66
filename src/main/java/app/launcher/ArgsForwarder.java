/*
 * Passes command-line arguments to the process holding the lock. The sender writes them as UTF-8
 * to a temporary file and sends only the file's path. The receiver loads the file, runs the
 * command and deletes the file.
 */
package app.launcher;

import com.brisarex.qsign.app.utils.BackgroundTasks;
import com.brisarex.qsign.app.utils.CommandLineHandler;
import com.brisarex.qsign.app.utils.ExceptionDialogs;
import com.brisarex.qsign.app.utils.QSignArgs;
import com.brisarex.qsign.qsigncommons.file.QFiles;
import com.brisarex.qsign.qsigncommons.file.QTempFiles;
import com.google.common.base.Throwables;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Formatter;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class ArgsForwarder extends SingleInstanceLock {
	private static final XLogger logger = XLoggerFactory.getXLogger(ArgsForwarder.class);
	public ArgsForwarder(	String lockName) {
		super(lockName);
	}
	
	@Override
	protected String handleMessage(String message) {
		final String path = message;
		try {
			BackgroundTasks.runWithBusyIndicator(null, new Runnable() {
				public void run() {
					try {
						// The path is trimmed before loading because the sender pads it with
						// spaces. The file is deleted only after runCommand returns normally.
						CommandLineHandler.runCommand(QSignArgs.fromString(new String(QFiles.loadByteData_unchecked(path.trim()), "UTF-8")));
						QFiles.deleteRecursive(new File(path));
					} catch (Throwable e) {
						logger.error(e.getMessage(), e);
						throw Throwables.propagate(e);
					} 
				}});
		} catch (Throwable e1) {
			ExceptionDialogs.showError(e1);
		}
		return null;
	}
	
	public void forwardArgs(QSignArgs args) throws UnsupportedEncodingException {
		logger.entry(args);
		File temp = QTempFiles.createTempFile(args.toString().getBytes("UTF-8"));
		String path = temp.getAbsolutePath();
		// The width is the path's UTF-8 byte count, but padding counts characters. An ASCII path
		// is therefore sent unchanged, while a 10-character path containing one 'é' (11 bytes)
		// gets one trailing space.
		String message = new Formatter().format("%-" + path.getBytes("UTF-8").length + "s", path).toString();
		sendMessage(message);
		logger.exit();
	}
}
