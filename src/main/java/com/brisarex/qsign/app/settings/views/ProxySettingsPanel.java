/*
 * Modal dialog panel for proxy settings: address, protocol, port, an optional login and a
 * connection test button. modelChanged hands the model and viewModel to
 * ProxySettingsModel.copySettings. viewModel reads and writes the widgets directly under the
 * SigningSettingsInterface names. updateLoginFields enables the user and password fields only
 * while the login checkbox is ticked.
 */
package com.brisarex.qsign.app.settings.views;

import app.config.AppConfig;
import app.enums.ConnectionType;
import app.settings.controllers.ProxySettingsController;
import app.settings.forms.ProxySettingsModel;

import com.brisarex.components.PanelToWindowAdapter;
import com.brisarex.components.mvcpattern.BaseModel;
import com.brisarex.components.mvcpattern.JPanelView;
import com.brisarex.components.swing.buttons.CancelButton;
import com.brisarex.components.swing.buttons.SaveButton;
import com.brisarex.qsign.app.settings.interfaces.SigningSettingsInterface;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.brisarex.qsign.app.utils.SwingSafeListeners;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Nastavenia pripojenia na internet cez proxy server: adresa, protokol, port a prihlasovacie udaje.
 */
public class ProxySettingsPanel extends JPanelView<SigningSettingsInterface, ProxySettingsController>
{
	public final ProxySettingsViewModel viewModel = new ProxySettingsViewModel();

	private JTextField serverValue;
	private JComboBox<ConnectionType> protocolCombo;
	private JTextField portValue;
	private JCheckBox loginRequiredCheckbox;
	private JTextField userNameValue;
	private JPasswordField passwordValue;
	private JButton testConnectionButton;
	private JButton saveButton;
	private JButton cancelButton;

	@Override
	public void modelChanged(SigningSettingsInterface model)
	{
		ProxySettingsModel.copySettings(model, viewModel);
	}

	public final class ProxySettingsViewModel extends BaseModel implements SigningSettingsInterface
	{
		/**
		 * Returns the address without surrounding whitespace. The user name and password getters
		 * return their text as typed.
		 */
		@Override
		public String getCertificateName()
		{
			return serverValue.getText().trim();
		}

		@Override
		public ConnectionType getSignaturePolicy()
		{
			return (ConnectionType) protocolCombo.getSelectedItem();
		}

		/**
		 * Parses the trimmed port text: " 8080 " gives 8080. An empty or non-numeric text such as
		 * "80a" gives null rather than an exception.
		 */
		@Override
		public Integer getValidityDays()
		{
			try
			{
				return Integer.valueOf(portValue.getText().trim());
			}
			catch (NumberFormatException e)
			{
				return null;
			}
		}

		@Override
		public boolean isTimestamped()
		{
			return loginRequiredCheckbox.isSelected();
		}

		@Override
		public String getTimestampServer()
		{
			return userNameValue.getText();
		}

		/**
		 * Builds a String from the password field's char array.
		 */
		@Override
		public String getReason()
		{
			return new String(passwordValue.getPassword());
		}

		@Override
		public void setCertificateName(String certificateName)
		{
			serverValue.setText(Strings.nullToEmpty(certificateName));
		}

		/**
		 * A null protocol selects ConnectionType.HTTP.
		 */
		@Override
		public void setSignaturePolicy(ConnectionType signaturePolicy)
		{
			protocolCombo.setSelectedItem(signaturePolicy != null ? signaturePolicy : ConnectionType.HTTP);
		}

		/**
		 * A null port shows an empty field, which getValidityDays turns back into null.
		 */
		@Override
		public void setValidityDays(Integer validityDays)
		{
			portValue.setText(validityDays != null ? validityDays.toString() : "");
		}

		/**
		 * Null counts as false. setSelected fires no action event, so the login fields are updated
		 * here directly.
		 */
		@Override
		public void setTimestamped(Boolean timestamped)
		{
			loginRequiredCheckbox.setSelected(Boolean.TRUE.equals(timestamped));
			updateLoginFields();
		}

		@Override
		public void setTimestampServer(String timestampServer)
		{
			userNameValue.setText(Strings.nullToEmpty(timestampServer));
		}

		@Override
		public void setReason(String reason)
		{
			passwordValue.setText(Strings.nullToEmpty(reason));
		}
	}

	public ProxySettingsPanel()
	{
		super();

		initComponents();
	}

	/**
	 * Zobrazi nastavenia v modalnom okne; vrati sa po jeho zatvoreni.
	 */
	public void showWindow()
	{
		// Builds a new modal dialog around this panel on each call, titled from AppConfig.
		PanelToWindowAdapter.builder()
				.setComponent(this)
				.setWindowType(PanelToWindowAdapter.WINDOW_TYPE.DIALOG)
				.setModal(true)
				.setTitle(AppConfig.config.windowTitles.getProxySettingsWindowTitle())
				.build()
				.show();
	}

	/**
	 * The test button calls the controller's testConnection. The checkbox re-runs
	 * updateLoginFields on each click.
	 */
	@Override
	protected void initEvents()
	{
		SwingSafeListeners.addSafeActionListener(testConnectionButton, e -> getController().testConnection());
		SwingSafeListeners.addSafeActionListener(loginRequiredCheckbox, e -> updateLoginFields());
	}

	private void updateLoginFields()
	{
		userNameValue.setEnabled(loginRequiredCheckbox.isSelected());
		passwordValue.setEnabled(loginRequiredCheckbox.isSelected());
	}

	/**
	 * Puts the label in column 0 and the value in column 1, which takes all extra width. Both get
	 * the panel font.
	 */
	private void addRow(JPanel panel, int row, String label, java.awt.Component value)
	{
		JLabel jLabel = new JLabel(label);
		jLabel.setFont(getFont());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = row;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(4, 4, 4, 4);
		panel.add(jLabel, gridBagConstraints);

		value.setFont(getFont());
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = row;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(4, 4, 4, 4);
		panel.add(value, gridBagConstraints);
	}

	private void initComponents()
	{
		serverValue = new JTextField(24);
		// The protocol list offers only the entries of ConnectionType.PROXY_TYPES.
		protocolCombo = new JComboBox<>(new DefaultComboBoxModel<>(Iterables.toArray(ConnectionType.PROXY_TYPES, ConnectionType.class)));
		portValue = new JTextField(6);
		loginRequiredCheckbox = new JCheckBox("Server vyžaduje prihlásenie");
		userNameValue = new JTextField(24);
		passwordValue = new JPasswordField(24);
		testConnectionButton = new JButton("Otestovať pripojenie");
		saveButton = new SaveButton();
		cancelButton = new CancelButton();

		setFont(AppSwingUtils.DEFAULT_FONT.get());
		setLayout(new BorderLayout());

		JPanel fieldsPanel = new JPanel(new GridBagLayout());
		fieldsPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		addRow(fieldsPanel, 0, "Adresa*:", serverValue);
		addRow(fieldsPanel, 1, "Protokol:", protocolCombo);
		addRow(fieldsPanel, 2, "Port*:", portValue);

		loginRequiredCheckbox.setFont(getFont());
		// The checkbox spans both columns of row 3, with a 12-pixel top inset that sets the login
		// group apart.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(12, 4, 4, 4);
		fieldsPanel.add(loginRequiredCheckbox, gridBagConstraints);

		addRow(fieldsPanel, 4, "Používateľské meno:", userNameValue);
		addRow(fieldsPanel, 5, "Heslo:", passwordValue);

		testConnectionButton.setFont(getFont());
		// The test button sits right-aligned in the value column of row 6.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(12, 4, 4, 4);
		fieldsPanel.add(testConnectionButton, gridBagConstraints);

		add(fieldsPanel, BorderLayout.CENTER);

		// Save and cancel sit right-aligned in an etched bar at the bottom.
		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 8, 8));
		buttonsPanel.setBorder(BorderFactory.createEtchedBorder());
		saveButton.setFont(getFont());
		cancelButton.setFont(getFont());
		buttonsPanel.add(saveButton);
		buttonsPanel.add(cancelButton);
		add(buttonsPanel, BorderLayout.SOUTH);

		// Runs once, so the unticked login checkbox starts with the user and password fields
		// disabled.
		updateLoginFields();
	}
}
