/*
 * Runs a task while a component is tracked by ParentWindows.ComponentTracker, either on the
 * calling thread or on a SwingWorker thread with a completion callback, and schedules delayed
 * tasks on a java.util.Timer. runInBackground goes through runWithBusyIndicator, so tracking ends
 * before done() calls the callback.
 */
package com.brisarex.qsign.app.utils;

import com.google.common.base.Function;

import java.awt.Component;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BackgroundTasks {

	private static final Logger LOG = LoggerFactory.getLogger(BackgroundTasks.class);

	public static void runWithBusyIndicator(Component component, Runnable task) {
		try {
			ParentWindows.ComponentTracker.track(component);
			task.run();
		} finally {
			ParentWindows.ComponentTracker.untrack(component);
		}
	}

	public static void runInBackground(final Component component, final Runnable task, final Function completion) {
		new SwingWorker<Void, Void>() {

			protected Void runTask() throws Exception {
				// Any throwable is logged and shown here, so doInBackground returns normally and
				// done() still runs the completion.
				try {
					runWithBusyIndicator(component, task);
				} catch (Throwable e) {
					LOG.error(e.getMessage(), e);
					ExceptionDialogs.showError(component, e);
				}
				return null;
			}

			@Override
			protected void done() {
				try {
					// The completion receives null and its return value is ignored.
					completion.apply(null);
				} catch (Throwable e) {
					LOG.error(e.getMessage(), e);
					ExceptionDialogs.showError(component, e);
				}
			}

			@Override
			protected Void doInBackground() throws Exception {
				return runTask();
			}

		}.execute();
	}

	public static Timer scheduleDelayed(int delay, Runnable task) {

		// Each call creates its own Timer, which the caller can cancel through the returned
		// instance.
		Timer result = new Timer();
		result.schedule(new TimerTask() {

			@Override
			public void run() {
				task.run();
			}
		}, delay);
		return result;
	}

}
