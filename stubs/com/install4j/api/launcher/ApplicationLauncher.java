/*
 * Stand-in for com.install4j.api.launcher.ApplicationLauncher (install4j launcher runtime, served by no
 * registry): starts another launcher of the installation by its id. Own code: runs the executable named
 * after the id (id, id.exe, id.sh or id.bat) in the application directory (user.dir); without one there is
 * nothing to launch and an IOException says so.
 */
package com.install4j.api.launcher;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ApplicationLauncher {

	public interface Callback {
		void exited(int exitValue);
	}

	private ApplicationLauncher() {
	}

	public static void launchApplication(String id, String[] arguments, boolean blocking, final Callback callback)
			throws IOException {
		File dir = new File(System.getProperty("user.dir"));
		File executable = null;
		// Finds the launcher by file name in user.dir, whereas install4j resolves the id from its
		// own launcher list.
		for (String name : new String[] { id, id + ".exe", id + ".sh", id + ".bat" }) {
			File candidate = new File(dir, name);
			if (candidate.isFile() && candidate.canExecute()) {
				executable = candidate;
				break;
			}
		}
		if (executable == null) {
			throw new IOException("No launcher '" + id + "' in " + dir.getAbsolutePath());
		}
		List<String> command = new ArrayList<>();
		command.add(executable.getAbsolutePath());
		if (arguments != null) {
			command.addAll(Arrays.asList(arguments));
		}
		final Process process = new ProcessBuilder(command).directory(dir).inheritIO().start();
		Runnable wait = () -> {
			try {
				int exitValue = process.waitFor();
				if (callback != null) {
					callback.exited(exitValue);
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		};
		if (blocking) {
			wait.run();
		} else if (callback != null) {
			Thread thread = new Thread(wait, "launcher-" + id);
			thread.setDaemon(true);
			thread.start();
		}
	}
}
