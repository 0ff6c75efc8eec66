/*
 * Message window content for an ActionsHost: a bold message line above a details area. It offers a
 * single close action and asks for a dialog that cannot be resized and stays always on top. The
 * details area takes any component, or a JLabelWithPopup built from a details string.
 */
package com.brisarex.components;

import resources.ApplicationResources;

import com.brisarex.components.actionspanel.AbstractActionsSubpanel;
import com.brisarex.components.actionspanel.ActionsHost;
import com.brisarex.components.actionspanel.ActionsPanel;
import com.brisarex.components.actionspanel.ActionsSubpanelInterface;
import com.brisarex.components.swing.JLabelWithPopup;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.google.common.base.Optional;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MessageBoxPanel extends AbstractActionsSubpanel {
	private final String title, message;
	private final Component detailComponent;
	private final ImageIcon icon;

	@Override
	public String getWindowTitle() {
		return title;
	}

	/**
	 * Gives the host no fixed size, returning null.
	 */
	@Override
	public Dimension getWindowSize() {
		return null;
	}

	/**
	 * Guava's Optional.of throws on null, so a null icon passed to the constructor makes this call
	 * fail.
	 */
	@Override
	public Optional<ImageIcon> getIcon() {
		return Optional.of(icon);
	}

	@Override
	public ActionsPanel.LAYOUT_TYPE getLayoutType() {
		return ActionsPanel.LAYOUT_TYPE.SIMPLE;
	}

	@Override
	public PanelToWindowAdapter.WINDOW_TYPE getWindowType() {
		return PanelToWindowAdapter.WINDOW_TYPE.DIALOG;
	}

	@Override
	public List<ActionsSubpanelInterface.Action> getActions() {
		List<ActionsSubpanelInterface.Action> actions = new LinkedList<>();
		// The only action is the close button, wired to the default close function from the base
		// class.
		actions.add(new ActionsSubpanelInterface.Action(ApplicationResources.common.buttons.close(), createDefaultCloseFunction()));
		return actions;
	}

	public MessageBoxPanel(ActionsHost parentPanel, String title, String message, Component detailComponent, ImageIcon icon) {
		super(parentPanel);
		this.title = title;
		this.message = message;
		this.detailComponent = detailComponent;
		this.icon = icon;

		// initComponents must run first, because customInitComponents writes into the label and
		// details panel that it creates.
		initComponents();
		customInitComponents();
	}

	public MessageBoxPanel(ActionsHost parentPanel, String title, String message, String details, ImageIcon icon) {
		// A string details value is wrapped in a JLabelWithPopup and passed to the main
		// constructor.
		this(parentPanel, title, message, new JLabelWithPopup(details), icon);
	}

	private void customInitComponents() {
		jLabel1.setText(message);
		detailsPanel.add(detailComponent, BorderLayout.CENTER);
	}

	@Override
	public boolean isWindowResizable() {
		return false;
	}

	@Override
	public boolean isAlwaysOnTop() {
		return true;
	}

	private void initComponents() {

		jLabel1 = new JLabelWithPopup();
		detailsPanel = new JPanel();

		setFont(getFont());
		setLayout(new GridBagLayout());

		jLabel1.setFont((Font) AppSwingUtils.BOLD_FONT.get());
		// Placeholder text; customInitComponents replaces it with the real message.
		jLabel1.setText("jLabel1");
		jLabel1.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		// Row 0 holds the message with no weight, so it keeps its preferred height.
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(12, 12, 0, 12);
		add(jLabel1, gridBagConstraints);

		detailsPanel.setFont(getFont());
		detailsPanel.setLayout(new BorderLayout());
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		// Row 1 carries all the weight, so the details area absorbs any extra width and height of
		// the window.
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(12, 12, 12, 12);
		add(detailsPanel, gridBagConstraints);
	}

	private javax.swing.JLabel jLabel1;
	private javax.swing.JPanel detailsPanel;
}
