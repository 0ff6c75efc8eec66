/*
 * Stand-in for com.install4j.api.launcher.StartupNotification (install4j launcher runtime, served by no
 * registry): tells the running application about files it is asked to open (on macOS, through the Finder).
 * Own code: hands on to java.awt.Desktop's open-file handler where the platform has one.
 */
package com.install4j.api.launcher;

import java.awt.Desktop;
import java.io.File;

public final class StartupNotification {

	public interface Listener {
		void startupPerformed(String parameters);
	}

	private StartupNotification() {
	}

	/**
	 * Only open-file events arrive, not install4j's second-launch arguments.
	 */
	public static void registerStartupListener(final Listener listener) {
		if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.APP_OPEN_FILE)) {
			Desktop.getDesktop().setOpenFileHandler(event -> {
				for (File file : event.getFiles()) {
					listener.startupPerformed(file.getAbsolutePath());
				}
			});
		}
	}
}
