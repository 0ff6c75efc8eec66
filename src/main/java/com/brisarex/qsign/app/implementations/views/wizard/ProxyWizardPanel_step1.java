/*
 * Wizard page that tells the user the Internet could not be reached, opens the proxy settings
 * dialog from its button, and offers a "test again" action that rechecks the connection and shows
 * the result in colour. The constructor creates the two actions, then the Swing components, then
 * their texts and the button listener. The later steps write to the components, so they must come
 * after initComponents. The inherited blocking showWindow holds a caller that is not on the event
 * thread until releaseWindow runs or the window closes.
 */
package com.brisarex.qsign.app.implementations.views.wizard;

import resources.ApplicationResources;

import app.settingsui.ProxySettingsController;

import com.brisarex.common.QConstants;
import com.brisarex.components.actionspanel.ActionsHost;
import com.brisarex.components.actionspanel.ActionsSubpanelInterface;
import com.brisarex.qsign.app.utils.AppStartup;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.brisarex.qsign.app.utils.SwingSafeListeners;
import com.google.common.base.Function;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;

/**
 * Shown at start when the Internet cannot be reached: offers the proxy settings and a new connection test.
 */
public class ProxyWizardPanel_step1 extends WizardActionsSubpanelBlocked {
	// Actions
	ActionsSubpanelInterface.Action testAgainAction;
	ActionsSubpanelInterface.Action closeAction;

	/**
	 * Runs when the test-again action fires. It asks AppStartup whether the Internet is reachable
	 * now and writes a success text in the valid colour or a failure text in the invalid colour
	 * into resultLabel, which keeps the last result until the next test.
	 */
	private class TestAgainFunction implements Function {
		@Override
		public Object apply(Object o) {
			if (AppStartup.isInternetAvailable()) {
				resultLabel.setForeground(QConstants.VALID_COLOR);
				resultLabel.setText(ApplicationResources.config.gsWizard.getProxyWizardConnectSuccessfull());
			} else {
				resultLabel.setForeground(QConstants.INVALID_COLOR);
				resultLabel.setText(ApplicationResources.config.gsWizard.getProxyWizardConnectUnsuccessfull());
			}
			return null;
		}
	}

	/**
	 * Builds a new list on each call, with test-again before close.
	 */
	@Override
	public List<ActionsSubpanelInterface.Action> getActions() {
		List<ActionsSubpanelInterface.Action> actionList = new LinkedList<>();
		actionList.add(testAgainAction);
		actionList.add(closeAction);
		return actionList;
	}

	@Override
	public String getWindowTitle() {
		return ApplicationResources.config.gsWizard.getProxyWizardWindowTitle();
	}

	@Override
	public Dimension getWindowSize() {
		return AppSwingUtils.GoldenRatioDimensions.fixedWidthDimension(520);
	}

	public ProxyWizardPanel_step1(ActionsHost actionsHost) {
		super(actionsHost);

		testAgainAction = new ActionsSubpanelInterface.Action(ApplicationResources.config.gsWizard.getProxyWizardStep1TestAgainButton(), new TestAgainFunction());
		closeAction = new ActionsSubpanelInterface.Action(ApplicationResources.versionInfo.buttonStrings.close(), createDefaultCloseFunction());

		initComponents();
		initResourceBundles();
		initEvents();
	}

	/***
	 * Initializes resource bundles
	 */
	private void initResourceBundles() {
		jLabel1.setText(ApplicationResources.config.gsWizard.getProxyWizardStep1Text1());
		jLabel2.setText(ApplicationResources.config.gsWizard.getProxyWizardStep1Text2());
		proxyButton.setText(ApplicationResources.config.gsWizard.getProxyWizardStep1ButtonText());
		// A single space instead of empty text gives the label the preferred height of one text
		// line, so its row is reserved and the layout does not grow when the first test result
		// appears.
		resultLabel.setText(" ");
	}

	private void initEvents() {
		// Each button press creates a fresh ProxySettingsController and opens it.
		SwingSafeListeners.addSafeActionListener(proxyButton, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new ProxySettingsController().open();
			}
		});
	}

	private void initComponents() {

		jLabel1 = new javax.swing.JLabel();
		jLabel2 = new javax.swing.JLabel();
		proxyButton = new javax.swing.JButton();
		resultLabel = new javax.swing.JLabel();

		setFont(AppSwingUtils.DEFAULT_FONT.get());

		jLabel1.setFont(AppSwingUtils.BOLD_FONT.get());
		// The placeholder texts set here are replaced by initResourceBundles, which the
		// constructor calls next.
		jLabel1.setText("jLabel1");

		jLabel2.setFont(getFont());
		jLabel2.setText("jLabel2");

		proxyButton.setFont(getFont());
		proxyButton.setText("jButton1");

		resultLabel.setFont(getFont());

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		// Lays out one column between container gaps: every component starts at the leading edge,
		// the labels may stretch to the panel width, and the first label prefers 326 pixels.
		layout.setHorizontalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addContainerGap()
					.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addComponent(jLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, 326, Short.MAX_VALUE)
						.addComponent(jLabel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(proxyButton)
						.addComponent(resultLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
					.addContainerGap())
		);
		// Components stack top to bottom with an unrelated gap after the heading and 18-pixel gaps
		// around the button. The bottom gap prefers 53 pixels and absorbs any extra height.
		layout.setVerticalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addContainerGap()
					.addComponent(jLabel1)
					.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
					.addComponent(jLabel2)
					.addGap(18, 18, 18)
					.addComponent(proxyButton)
					.addGap(18, 18, 18)
					.addComponent(resultLabel)
					.addContainerGap(53, Short.MAX_VALUE))
		);
	}

	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JButton proxyButton;
	private javax.swing.JLabel resultLabel;
}
