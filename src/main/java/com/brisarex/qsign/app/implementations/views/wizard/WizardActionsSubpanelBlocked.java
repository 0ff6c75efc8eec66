package com.brisarex.qsign.app.implementations.views.wizard;

import com.brisarex.components.PanelToWindowAdapter;
import com.brisarex.components.actionspanel.ActionsHost;

import java.awt.Window;
import java.util.concurrent.Semaphore;

import javax.swing.SwingUtilities;

/**
 * A wizard page whose {@link #showWindow()} holds the caller (e.g. the start of the program) until the wizard is
 * released by {@link #releaseWindow()} or its window is closed.
 */
public abstract class WizardActionsSubpanelBlocked extends WizardActionsSubpanel {

	/**
	 * Static, so every blocked wizard page shares one permit count; releaseWindow frees whichever
	 * caller is waiting.
	 */
	private static final Semaphore released = new Semaphore(0);

	public WizardActionsSubpanelBlocked(ActionsHost actionsPanel) {
		super(actionsPanel);
	}

	@Override
	public void showWindow() {
		// Drops permits left over from an earlier release, so this call waits for a new one.
		released.drainPermits();
		actionsPanel.showSubpanel(this);
		// Built with no owner; the createWindow override adds the release on close.
		PanelToWindowAdapter window = createWindow(null);
		window.show();
		// the event thread must not wait for itself
		if (!SwingUtilities.isEventDispatchThread()) {
			// Uninterruptible, so only a release or closing the window ends the wait.
			released.acquireUninterruptibly();
		}
	}

	/** Closing the wizard's window releases whoever waits for it. */
	@Override
	protected PanelToWindowAdapter createWindow(Window owner) {
		return super.createWindow(owner).onClose(o -> releaseWindow());
	}

	/**
	 * Shows the wizard without holding the caller.
	 */
	public void showWindow_old() {
		super.showWindow(false, null);
	}

	/**
	 * Adds one permit. A permit given while nobody waits is dropped by the next showWindow.
	 */
	public static void releaseWindow() {
		released.release();
	}
}
