/*
 * Adapts any component into a subpanel with its own new ActionsPanel, using the SIMPLE layout and
 * one right-aligned close button. A window is obtained through toWindowAdapter, which lays the
 * component out in the host and returns a builder already holding the host panel and owner; the
 * caller sets the other options and calls build. showWindow always throws instead.
 */
package com.brisarex.components.actionspanel;

import app.AppInfo;

import com.brisarex.components.PanelToWindowAdapter;
import com.brisarex.components.PanelWindowBuilder;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.brisarex.qsign.qsigncommons.exceptions.QSignRuntimeException;
import com.google.common.base.Function;
import com.google.common.base.Optional;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ImageIcon;

public class ComponentSubpanelAdapter implements ActionsSubpanelInterface {
	private final Component component;
	private final ActionsHost actionsPanel;

	public ComponentSubpanelAdapter(Component component) {
		this.component = component;
		actionsPanel = new ActionsPanel();
	}

	protected Function createDefaultCloseFunction() {
		return new Function<Object, Void>() {
			@Override
			public Void apply(Object input) {
				AppSwingUtils.closeComponent(component);
				return null;
			}
		};
	}

	public PanelWindowBuilder.WindowBuilder toWindowAdapter() {
		actionsPanel.showSubpanel(this);
		// Only the component and owner are set on the returned builder; the size, title and type
		// from this class's getters are not applied, so the caller sets them if needed.
		return PanelToWindowAdapter.builder()
				.setComponent(actionsPanel.getPanel())
				.setOwner(AppSwingUtils.findWindow(getActionstPanelComponent()));
	}

	@Override
	public Component getSubpanelComponent() {
		return component;
	}

	@Override
	public Component getActionstPanelComponent() {
		return actionsPanel.getPanel();
	}

	@Override
	public void showWindow() {
		throw new QSignRuntimeException("Na zobrazenie okna pouzite prosim metodu toWindowAdapter().showWindow().");
	}

	@Override
	public List<Action> getActions() {
		// A new list and a new Action are made per call, so each showSubpanel gets a fresh close
		// button; its function closes the wrapped component.
		List<Action> actions = new LinkedList<Action>();
		actions.add(new Action(AppInfo.versionInfo.closeCaption.getText(), createDefaultCloseFunction()));
		return actions;
	}

	@Override
	public PanelToWindowAdapter.WINDOW_TYPE getWindowType() {
		return PanelToWindowAdapter.WINDOW_TYPE.FRAME;
	}

	@Override
	public String getWindowTitle() {
		return "SubpanelComponentAdapter";
	}

	@Override
	public Dimension getWindowSize() {
		return new Dimension(640, 480);
	}

	@Override
	public Optional<ImageIcon> getIcon() {
		return Optional.absent();
	}

	@Override
	public ActionsPanel.LAYOUT_TYPE getLayoutType() {
		return ActionsPanel.LAYOUT_TYPE.SIMPLE;
	}

	@Override
	public int getButtonsAlign() {
		return FlowLayout.RIGHT;
	}

	@Override
	public boolean isWindowResizable() {
		return true;
	}
}
