/*
 * Modal PIN prompt: showDialog wraps the panel in a dialog window, waits until it is hidden, and
 * returns one of three things. It returns the entered password, an absent value on cancel, or an
 * absent value when a timer hides the window first. The OK button and the Enter key in the field
 * share one path: copy the characters into a Password, clear the field and hide the enclosing
 * window. Cancel only records absence and hides the window.
 */
package com.brisarex.components;

import app.crypto.Password;
import app.resources.application.StringRegistry;
import resources.ApplicationResources;

import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.brisarex.qsign.app.utils.BackgroundTasks;
import com.brisarex.qsign.app.utils.MessageDialogs;
import com.brisarex.qsign.app.utils.SwingSafeListeners;
import com.google.common.base.Optional;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Timer;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class CustomPinDialog extends JPanel {
	private static final int PIN_TIMEOUT = 20000;
	/**
	 * Stays null until a button or Enter is used, which lets showDialog tell a timeout apart from
	 * a choice.
	 */
	private Optional<Password> result = null;

	public CustomPinDialog() {
		this.initComponents();
		this.initEvents();
	}

	private void initEvents() {
		SwingSafeListeners.addSafeActionListener(okButton, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				CustomPinDialog dialog = CustomPinDialog.this;
				// The field is cleared right after copying, so the characters do not stay in the
				// component after the window is hidden.
				dialog.result = Optional.of(new Password(passwordField.getPassword()));
				passwordField.setText("");
				AppSwingUtils.findWindow((Component) dialog).setVisible(false);
			}
		});
		SwingSafeListeners.addSafeActionListener(cancelButton, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				CustomPinDialog dialog = CustomPinDialog.this;
				dialog.result = Optional.absent();
				AppSwingUtils.findWindow((Component) dialog).setVisible(false);
			}
		});
		// Enter pressed in the field submits exactly like the OK button.
		SwingSafeListeners.addSafeFieldActionListener(passwordField, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				CustomPinDialog dialog = CustomPinDialog.this;
				dialog.result = Optional.of(new Password(passwordField.getPassword()));
				passwordField.setText("");
				AppSwingUtils.findWindow((Component) dialog).setVisible(false);
			}
		});
	}

	private void initComponents() {

		passwordField = new JPasswordField();
		okButton = new JButton();
		cancelButton = new JButton();

		setFont((Font) AppSwingUtils.DEFAULT_FONT.get());
		setLayout(new GridBagLayout());

		passwordField.setFont(getFont());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		// The field spans both columns of row 0; OK and Cancel share row 1 with equal weight.
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(7, 7, 7, 7);
		add(passwordField, gridBagConstraints);

		okButton.setFont(getFont());
		okButton.setText("OK");
		okButton.setPreferredSize(new Dimension(73, 25));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(7, 7, 7, 7);
		add(okButton, gridBagConstraints);

		cancelButton.setFont(getFont());
		cancelButton.setText("Zrušiť");
		cancelButton.setPreferredSize(new Dimension(73, 25));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(7, 7, 7, 7);
		add(cancelButton, gridBagConstraints);

	}

	public static Optional<Password> showDialog(Component owner) {
		return showDialog(owner, ApplicationResources.application.messages.pinDialogTitle());
	}

	public static Optional<Password> showDialog(Component owner, String title) {
		// A new panel is built on every call, so result starts null each time.
		CustomPinDialog panel = new CustomPinDialog();
		PanelToWindowAdapter dialog = PanelToWindowAdapter.builder()
			.setComponent(panel)
			.setModal(true)
			.setOwner(AppSwingUtils.findWindow(owner))
			.setResizable(false)
			.setSize(AppSwingUtils.GoldenRatioDimensions.fixedWidthDimension(230))
			.setWindowType(PanelToWindowAdapter.WINDOW_TYPE.DIALOG)
			.setTitle(title)
			.build()
			.setCloseOperation(0);

		// hide the dialog once the timeout elapses
		Timer hideTimeout = BackgroundTasks
			.scheduleDelayed(PIN_TIMEOUT, () -> {
				// Runs after PIN_TIMEOUT unless cancelled. It hides the window while result is
				// still null and shows the timeout notice over the dialog's owner.
				synchronized (dialog) {
					dialog.getWindow().setVisible(false);
					MessageDialogs.showInfo((Component) dialog.getOwner(), (Object) StringRegistry.messages.pinTimeoutMessage());
				}
			});
		// The dialog is modal, so the result below is read only after the window has been hidden.
		dialog.show();

		Optional<Password> parsedResult = panel.result;
		// A non-null result means a button or Enter was used, so the pending timer is cancelled.
		// Null, as after the timer hides the window, maps to absent.
		if (null != parsedResult) {
			hideTimeout.cancel();
			return parsedResult;
		} else { // dialog was hidden without a choice
			return Optional.absent();
		}
	}

	/**
	 * Standalone launch that shows the prompt with no owner and then exits.
	 */
	public static void main(String[] args) {
		AppSwingUtils.initLookAndFeel();
		CustomPinDialog.showDialog(null);
		System.exit(0);
	}

	private JButton cancelButton;
	private JButton okButton;
	private JPasswordField passwordField;
}
