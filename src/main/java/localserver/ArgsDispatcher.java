/*
 * Turns a map of parameters into a command-line style argument array and runs it through
 * CommandLineHandler on behalf of subclasses.
 */
package localserver;

import com.brisarex.qsign.app.utils.CommandLineHandler;
import com.brisarex.qsign.app.utils.QSignArgs;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Map;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public abstract class ArgsDispatcher {
	
	private final static XLogger log = XLoggerFactory.getXLogger(ArgsDispatcher.class);
	
	/**
	 * Each key is followed by its value unless that value is null or empty, in the map's iteration
	 * order; e.g. {k1=v, k2=""} gives [k1, v, k2].
	 */
	protected void dispatchParams(final Map<String, String> params) {
		final ArrayList<String> args = new ArrayList<>();
		for (final String key : params.keySet()) {
			args.add(key);
			final String val = params.get(key);
			if (!Strings.isNullOrEmpty(val)) {
				args.add(params.get(key));
			}
		}
		CommandLineHandler.runCommand(QSignArgs.fromArgs(args.toArray(new String[args.size()])));
	}
}
