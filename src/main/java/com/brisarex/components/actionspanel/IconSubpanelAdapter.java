/*
 * Decorator panel that shows an icon to the left of another subpanel's component and forwards
 * every interface getter to that subpanel. ActionsPanel.layoutMainPanel creates it when a subpanel
 * reports an icon. A GridBagLayout puts leftPanel with the icon label in column 0 and mainPanel
 * with the wrapped component in column 1.
 */
package com.brisarex.components.actionspanel;

import com.brisarex.components.PanelToWindowAdapter;
import com.google.common.base.Optional;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class IconSubpanelAdapter extends javax.swing.JPanel implements ActionsSubpanelInterface {
	private final ActionsSubpanelInterface subpanel;
	private JLabel iconLabel;
	private JPanel leftPanel;
	private JPanel mainPanel;

	@Override
	public Component getSubpanelComponent() {
		return this;
	}

	@Override
	public Component getActionstPanelComponent() {
		return subpanel.getActionstPanelComponent();
	}

	@Override
	public List<Action> getActions() {
		return subpanel.getActions();
	}

	@Override
	public String getWindowTitle() {
		return subpanel.getWindowTitle();
	}

	@Override
	public Dimension getWindowSize() {
		return subpanel.getWindowSize();
	}

	@Override
	public PanelToWindowAdapter.WINDOW_TYPE getWindowType() {
		return subpanel.getWindowType();
	}

	@Override
	public Optional<ImageIcon> getIcon() {
		return subpanel.getIcon();
	}

	@Override
	public ActionsPanel.LAYOUT_TYPE getLayoutType() {
		return subpanel.getLayoutType();
	}

	@Override
	public int getButtonsAlign() {
		return subpanel.getButtonsAlign();
	}

	@Override
	public boolean isWindowResizable() {
		return subpanel.isWindowResizable();
	}

	/**
	 * ActionsSubpanelInterface has no isAlwaysOnTop, so this is not forwarded and is always false.
	 */
	public boolean isAlwaysOnTop() {
		return false;
	}

	@Override
	public void showWindow() {
		subpanel.showWindow();
	}

	public IconSubpanelAdapter(Icon icon, ActionsSubpanelInterface subpanel) {
		super();
		// initComponents has to run first because it creates mainPanel and iconLabel; adding the
		// wrapped component then moves it out of any container that held it. The placeholder label
		// text set in initComponents is cleared here.
		initComponents();
		this.subpanel = subpanel;
		this.mainPanel.add(subpanel.getSubpanelComponent(), BorderLayout.CENTER);
		this.iconLabel.setText("");
		this.iconLabel.setIcon(icon);
	}

	private void initComponents() {
		leftPanel = new JPanel();
		iconLabel = new JLabel();
		mainPanel = new JPanel();

		this.setMaximumSize(null);
		this.setLayout(new java.awt.GridBagLayout());

		leftPanel.setFont(this.getFont());
		leftPanel.setMaximumSize(null);
		leftPanel.setLayout(new java.awt.GridBagLayout());

		iconLabel.setFont(this.getFont());
		iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
		iconLabel.setText("ICON LABEL");
		iconLabel.setVerticalAlignment(SwingConstants.TOP);
		iconLabel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		iconLabel.setMaximumSize(null);
		iconLabel.setMinimumSize(null);
		// A preferred width of 80 fixes the icon column's width, and height 0 leaves the height to
		// the layout; the top inset of 12 and TOP alignment keep the icon near the top edge.
		iconLabel.setPreferredSize(new java.awt.Dimension(80, 0));
		{
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.fill = GridBagConstraints.BOTH;
			constraints.anchor = GridBagConstraints.NORTH;
			constraints.weightx = 1.0;
			constraints.weighty = 1.0;
			constraints.insets = new Insets(12, 0, 0, 0);

			this.leftPanel.add(iconLabel, constraints);
		}
		{
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.fill = GridBagConstraints.VERTICAL;
			constraints.anchor = GridBagConstraints.NORTH;
			// weightx stays 0, so the icon column never widens, while weighty 1 with VERTICAL fill
			// stretches it to the full height.
			constraints.weighty = 1.0;
			add(leftPanel, constraints);
		}

		mainPanel.setLayout(new BorderLayout());
		{
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 1;
			constraints.gridy = 0;
			constraints.fill = GridBagConstraints.BOTH;
			// weightx 1 gives this column all extra width. Its weighty is 0, but the single row
			// already gets a weight of 1 from leftPanel, so BOTH fill still stretches mainPanel to
			// the full height.
			constraints.weightx = 1.0;
			add(mainPanel, constraints);
		}
	}
}
