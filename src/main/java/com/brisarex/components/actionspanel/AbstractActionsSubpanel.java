/*
 * Base panel for subpanels shown inside an ActionsHost. showWindow first asks the host to lay out
 * this subpanel and its action buttons, then wraps the host panel, not this panel, in a
 * PanelToWindowAdapter built from the overridable getters, and displays it. The defaults here give
 * a resizable, non-topmost dialog with no explicit size, no icon, WIZARD layout and centred
 * buttons. Subclasses still supply getActions and getWindowTitle.
 */
package com.brisarex.components.actionspanel;

import com.brisarex.components.PanelToWindowAdapter;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.google.common.base.Function;
import com.google.common.base.Optional;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public abstract class AbstractActionsSubpanel extends JPanel implements ActionsSubpanelInterface {

	protected final ActionsHost actionsPanel;

	public AbstractActionsSubpanel(ActionsHost actionsPanel) {
		this.actionsPanel = actionsPanel;
	}

	protected Function createDefaultCloseFunction() {
		return new Function<Object, Void>() {
			@Override
			public Void apply(Object input) {
				AppSwingUtils.closeComponent(AbstractActionsSubpanel.this);
				return null;
			}
		};
	}

	/**
	 * The window content is the host panel, so the subpanel appears together with the host's
	 * button bar; a null size from getWindowSize is passed through unchanged.
	 */
	protected PanelToWindowAdapter createWindow(Window owner) {
		return PanelToWindowAdapter.builder().setComponent(actionsPanel.getPanel()).setTitle(getWindowTitle()).setSize(getWindowSize()).setWindowType(getWindowType())
				.setResizable(isWindowResizable()).setAlwaysOnTop(isAlwaysOnTop()).setOwner(owner).build();
	}

	@Override
	public Component getSubpanelComponent() {
		return this;
	}

	@Override
	public Component getActionstPanelComponent() {
		return actionsPanel.getPanel();
	}

	@Override
	public void showWindow() {
		this.showWindow(false, null);
	}

	public void showWindow(Window owner) {
		this.showWindow(false, owner);
	}

	public void showWindow(Component invoker) {
		this.showWindow(false, AppSwingUtils.findWindow(invoker));
	}

	/**
	 * showSubpanel runs before the window exists, so the host already holds this subpanel and its
	 * buttons when the window is built; the title comes through the builder because the host may
	 * not be inside a window yet.
	 */
	public void showWindow(boolean modal, Window owner) {
		actionsPanel.showSubpanel(this);
		PanelToWindowAdapter window = createWindow(owner);
		window.display(modal);
	}

	@Override
	public PanelToWindowAdapter.WINDOW_TYPE getWindowType() {
		return PanelToWindowAdapter.WINDOW_TYPE.DIALOG;
	}

	@Override
	public Optional<ImageIcon> getIcon() {
		return Optional.absent();
	}

	@Override
	public ActionsPanel.LAYOUT_TYPE getLayoutType() {
		return ActionsPanel.LAYOUT_TYPE.WIZARD;
	}

	@Override
	public int getButtonsAlign() {
		return FlowLayout.CENTER;
	}

	@Override
	public boolean isWindowResizable() {
		return true;
	}

	@Override
	public Dimension getWindowSize() {
		return null;
	}

	public boolean isAlwaysOnTop() {
		return false;
	}
}
