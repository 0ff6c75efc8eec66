/*
 * Warns about a document in an unrecommended format and asks for confirmation, with a "remember
 * choice" checkbox beside the confirm and cancel buttons. The class is its own chooser component.
 * initComponents lays out an explanation label above a details panel in a GroupLayout, and the
 * constructor then fills both. The static choose skips the dialog when the warning setting is
 * already off. When the dialog returns a value, choose switches that setting off and disposes the
 * preferences.
 */
package com.brisarex.qsign.app.choosers;

import com.brisarex.components.actionspanel.ActionsPanel;
import com.brisarex.components.actionspanel.ActionsSubpanelInterface;
import com.brisarex.components.choosers.AbstractChooser;
import com.brisarex.components.swing.JLabelWithPopup;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.brisarex.qsign.app.utils.SettingsProvider;
import com.google.common.base.Functions;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

import resources.ApplicationResources;
import app.resources.application.StringRegistry;

public class UnrecommendedFormatConfirmationChooser extends AbstractChooser<UnrecommendedFormatConfirmationChooser, Integer> {
	
	/**
	 * Returned by getIcon, wrapped in Optional.
	 */
	private final ImageIcon icon;
	/**
	 * Its selected state is read by choose after the dialog closes.
	 */
	private final ActionsSubpanelInterface.Action checkboxAction;
	private JPanel detailsPanel;
	private JLabel jLabel1;
	
	@Override
	public Dimension getWindowSize() {
		// Width is the wider of the label and the details panel, at least 220, plus 130. For
		// example, a 300-pixel label and a 250-pixel panel give 430. Height is fixed at 173.
		final int width = Math.max(220, Math.max(jLabel1.getPreferredSize().width, detailsPanel.getPreferredSize().width)) + 130;
		return new Dimension(width, 134 + 39);
	}
	
	@Override
	public Optional<ImageIcon> getIcon() {
		return Optional.of(icon);
	}
	
	@Override
	public ActionsPanel.LAYOUT_TYPE getLayoutType() {
		return ActionsPanel.LAYOUT_TYPE.WIZARD_LEFT_CHECKBOX;
	}
	
	@Override
	public List<ActionsSubpanelInterface.Action> getActions() {
		// The checkbox comes first, followed by the base chooser's own actions.
		return (new ImmutableList.Builder<ActionsSubpanelInterface.Action>()).add(checkboxAction).addAll(super.getActions()).build();
	}
	
	@Override
	protected String getPostActionName() {
		return ApplicationResources.versionInfo.buttonStrings.confirm();
	}
	
	@Override
	protected String getCancelActionName() {
		return ApplicationResources.versionInfo.buttonStrings.cancel();
	}
	
	@Override
	protected Integer getChoosedValue() {
		// Gives 1 when the confirm button holds focus and 0 otherwise. choose only checks whether
		// a value came back, not which number.
		return postAction.asButton().hasFocus() ? 1 : 0;
	}
	
	private UnrecommendedFormatConfirmationChooser(final String title, final String explanation, Component detailsComponent,
			ImageIcon icon) {
		super(title);
		checkboxAction = new ActionsSubpanelInterface.Action(ApplicationResources.versionInfo.actionStrings.rememberChoice(),
				Functions.identity());
		this.icon = icon;
		
		// Must run before the next two lines, because jLabel1 and detailsPanel are null until
		// initComponents creates them.
		initComponents();
		jLabel1.setText(explanation);
		// detailsPanel uses BorderLayout, so the details component fills it.
		detailsPanel.add(detailsComponent, BorderLayout.CENTER);
	}
	
	private UnrecommendedFormatConfirmationChooser(final String title, final String explanation, final String details,
			ImageIcon icon) {
		// Wraps the plain details text in a JLabelWithPopup and delegates to the component
		// constructor.
		this(title, explanation, new JLabelWithPopup(details), icon);
	}
	
	/**
	 * Returns true at once when the warning is turned off; otherwise shows the warning, turns it off after
	 * confirmation and returns the checkbox state. Absent when nothing was chosen.
	 */
	public static Optional<Boolean> choose() {
		if (!SettingsProvider.getUserPreferences().getCommonSettings().isUnrecommendedDocumentsWarning())
			return Optional.of(true);
		
		UnrecommendedFormatConfirmationChooser chooser = new UnrecommendedFormatConfirmationChooser(
				ApplicationResources.versionInfo.messageTitleStrings.unrecommendedFormatTitle(), "",
				StringRegistry.info.unrecommendedFormatDetails(), ApplicationResources.icons.unrecommendedFormatIcon());
		// Passing null shows the dialog with no owner window.
		Optional<Integer> res = chooser.choose(null);
		
		if (res.isPresent()) {
			boolean remember = chooser.checkboxAction.asCheckbox().isSelected();
			SettingsProvider.getUserPreferences().getCommonSettings().setUnrecommendedDocumentsWarning(false);
			SettingsProvider.disposeUserPreferences();
			return Optional.of(remember);
		}
		
		return Optional.absent();
	}
	
	public static void main(String[] args) {
		AppSwingUtils.initLookAndFeel();
		
		System.out.println(choose());
	}
	
	private void initComponents() {
		jLabel1 = new JLabelWithPopup();
		detailsPanel = new JPanel();
		
		jLabel1.setFont(AppSwingUtils.BOLD_FONT.get());
		jLabel1.setText("jLabel1");
		
		// A minimum height of 23 keeps the details row visible even when its content is empty.
		detailsPanel.setMinimumSize(new Dimension(0, 23));
		detailsPanel.setLayout(new BorderLayout());
		
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		// Both components stretch horizontally between the container gaps. The label prefers a
		// width of 380.
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
								.addComponent(detailsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE))
						.addContainerGap()));
		// Vertically the label comes first, then a related gap, then the details panel at its
		// preferred height. The bottom gap prefers 266 and may grow without limit.
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(jLabel1)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(detailsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addContainerGap(266, Short.MAX_VALUE)));
	}
}
