/*
 * Editor for one signing profile: name, signature format, an optional timestamp server and an
 * optional signature policy, with save and cancel buttons below. modelChanged hands the model and
 * viewModel to SignProfileItem.copyProfile. viewModel keeps no state of its own and reads or
 * writes the widgets directly. Its interface names differ from their use here: enabled is the
 * timestamp checkbox, url the chosen server key, secure the policy checkbox and port the chosen
 * policy id. updateOptions keeps the server list, the policy list and the show button in step with
 * the two checkboxes.
 */
package com.brisarex.qsign.app.settings.views;

import app.enums.SignatureFormat;
import app.settings.controllers.ProfileViewerController;
import app.settings.forms.SignProfileItem;

import com.brisarex.components.mvcpattern.BaseModel;
import com.brisarex.components.mvcpattern.JPanelView;
import com.brisarex.components.swing.buttons.CancelButton;
import com.brisarex.components.swing.buttons.SaveButton;
import com.brisarex.qsign.app.listcomponents.ModelComboPanel;
import com.brisarex.qsign.app.listcomponents.TokenComboPanel;
import com.brisarex.qsign.app.settings.interfaces.ServerSettingsInterface;
import com.brisarex.qsign.app.settings.interfaces.SignaturePolicySettingsInterface;
import com.brisarex.qsign.app.settings.interfaces.TimestampSettingsInterface;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.brisarex.qsign.app.utils.SwingSafeListeners;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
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
import javax.swing.JTextField;

/**
 * Podpisovy profil: nazov, format podpisu, casova peciatka z vybraneho servera a podpisova politika.
 */
public class ProfileViewerPanel extends JPanelView<TimestampSettingsInterface, ProfileViewerController>
{
	/**
	 * Created together with the panel but touches the widgets only when its methods run, so it
	 * cannot be used before the constructor's initComponents has created them.
	 */
	public final ProfileViewerViewModel viewModel = new ProfileViewerViewModel();

	private JTextField nameValue;
	private JComboBox<SignatureFormat> signFormatCombo;
	private JCheckBox includeTimeStampCheckbox;
	private ModelComboPanel timeStampsComponent;
	private JCheckBox useThisPolicyCheckbox;
	private TokenComboPanel signPoliciesComponent;
	private JButton showPolicyButton;
	private JButton saveButton;
	private JButton cancelButton;

	@Override
	public void modelChanged(TimestampSettingsInterface model)
	{
		SignProfileItem.copyProfile(model, viewModel);
	}

	public final class ProfileViewerViewModel extends BaseModel<String> implements TimestampSettingsInterface
	{
		@Override
		public String getTitle()
		{
			return nameValue.getText();
		}

		@Override
		public void setTitle(String title)
		{
			nameValue.setText(Strings.nullToEmpty(title));
		}

		@Override
		public SignatureFormat getSignatureFormat()
		{
			return (SignatureFormat) signFormatCombo.getSelectedItem();
		}

		/**
		 * A null format selects the first entry of SignatureFormat.ALL, the same list that fills
		 * the combo.
		 */
		@Override
		public void setSignatureFormat(SignatureFormat signatureFormat)
		{
			signFormatCombo.setSelectedItem(signatureFormat != null ? signatureFormat : SignatureFormat.ALL.get(0));
		}

		@Override
		public boolean isEnabled()
		{
			return includeTimeStampCheckbox.isSelected();
		}

		/**
		 * setSelected fires no action event, so updateOptions is called here to enable or disable
		 * the server list.
		 */
		@Override
		public void setEnabled(boolean enabled)
		{
			includeTimeStampCheckbox.setSelected(enabled);
			updateOptions();
		}

		@Override
		public String getTimeStampId()
		{
			return getUrl();
		}

		/**
		 * Reads the server selected in the combo panel's controller and returns its getId3 key, or
		 * null when nothing is selected.
		 */
		@Override
		public String getUrl()
		{
			final ServerSettingsInterface server = timeStampsComponent.getController2().getSelectedItem();
			return server != null ? server.getId3() : null;
		}

		/**
		 * A null url leaves the current server selection as it is instead of clearing it.
		 */
		@Override
		public void setUrl(String url)
		{
			if (url != null)
			{
				timeStampsComponent.getController2().selectItemByKey(url);
			}
		}

		@Override
		public boolean isSecure()
		{
			return useThisPolicyCheckbox.isSelected();
		}

		@Override
		public void setSecure(boolean secure)
		{
			useThisPolicyCheckbox.setSelected(secure);
			updateOptions();
		}

		/**
		 * Returns the selected policy's Integer id, unboxed, so a policy with id 7 gives 7.
		 * Returns -1 when no policy is selected or its id is null.
		 */
		@Override
		public int getPort()
		{
			final SignaturePolicySettingsInterface policy =
					(SignaturePolicySettingsInterface) signPoliciesComponent.getController2().getSelectedItem();
			return policy != null && policy.getId3() != null ? policy.getId3() : -1;
		}

		/**
		 * Only non-negative ids are selected, so passing the -1 that getPort returns for "no
		 * policy" keeps the previous selection.
		 */
		@Override
		public void setPort(int port)
		{
			if (port >= 0)
			{
				signPoliciesComponent.getController2().selectItemByKey(port);
			}
		}
	}

	public ProfileViewerPanel()
	{
		super();

		initComponents();
	}

	public TokenComboPanel getSignPoliciesComponent()
	{
		return signPoliciesComponent;
	}

	/**
	 * Both checkboxes re-run updateOptions on every click. The show button passes the controller
	 * and its openSignPolicies method to the SwingSafeListeners helper.
	 */
	@Override
	protected void initEvents()
	{
		SwingSafeListeners.addSafeActionListener(includeTimeStampCheckbox, e -> updateOptions());
		SwingSafeListeners.addSafeActionListener(useThisPolicyCheckbox, e -> updateOptions());
		SwingSafeListeners.addSafeValueAction(showPolicyButton, getController(), ProfileViewerController::openSignPolicies);
	}

	private void updateOptions()
	{
		setTreeEnabled(timeStampsComponent.getView2(), includeTimeStampCheckbox.isSelected());
		setTreeEnabled(signPoliciesComponent.getView2(), useThisPolicyCheckbox.isSelected());
		showPolicyButton.setEnabled(useThisPolicyCheckbox.isSelected());
	}

	/**
	 * Component.setEnabled does not reach a container's children, so the method recurses through
	 * the whole subtree. For example, a panel with two children gets three setEnabled calls.
	 */
	private static void setTreeEnabled(Component component, boolean enabled)
	{
		component.setEnabled(enabled);
		if (component instanceof Container)
		{
			for (Component child : ((Container) component).getComponents())
			{
				setTreeEnabled(child, enabled);
			}
		}
	}

	/**
	 * Puts the label in column 0 with a 24-pixel left inset, which indents it under the option
	 * checkboxes. The value goes in column 1, which takes all extra width.
	 */
	private void addRow(JPanel panel, int row, String label, Component value)
	{
		JLabel jLabel = new JLabel(label);
		jLabel.setFont(getFont());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = row;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(4, 24, 4, 4);
		panel.add(jLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = row;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(4, 4, 4, 4);
		panel.add(value, gridBagConstraints);
	}

	/**
	 * The checkbox spans all three columns (label, value, button) and gets a 12-pixel top inset
	 * that separates the option groups.
	 */
	private void addOption(JPanel panel, int row, JCheckBox checkbox)
	{
		checkbox.setFont(AppSwingUtils.BOLD_FONT.get());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = row;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(12, 4, 4, 4);
		panel.add(checkbox, gridBagConstraints);
	}

	private void initComponents()
	{
		nameValue = new JTextField(24);
		signFormatCombo = new JComboBox<>(new DefaultComboBoxModel<>(Iterables.toArray(SignatureFormat.ALL, SignatureFormat.class)));
		includeTimeStampCheckbox = new JCheckBox("Pridať časovú pečiatku");
		timeStampsComponent = new ModelComboPanel();
		useThisPolicyCheckbox = new JCheckBox("Použiť podpisovú politiku");
		signPoliciesComponent = new TokenComboPanel();
		showPolicyButton = new JButton("Zobraziť...");
		saveButton = new SaveButton();
		cancelButton = new CancelButton();

		setFont(AppSwingUtils.DEFAULT_FONT.get());
		setLayout(new BorderLayout());

		JPanel fieldsPanel = new JPanel(new GridBagLayout());
		fieldsPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

		nameValue.setFont(getFont());
		signFormatCombo.setFont(getFont());
		addRow(fieldsPanel, 0, "Názov profilu*:", nameValue);
		addRow(fieldsPanel, 1, "Formát podpisu:", signFormatCombo);

		addOption(fieldsPanel, 2, includeTimeStampCheckbox);
		addRow(fieldsPanel, 3, "Server časových pečiatok:", timeStampsComponent.getView2());

		addOption(fieldsPanel, 4, useThisPolicyCheckbox);
		addRow(fieldsPanel, 5, "Podpisová politika:", signPoliciesComponent.getView2());

		showPolicyButton.setFont(getFont());
		// The show button sits in column 2 of the policy row, beside the policy list.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.insets = new Insets(4, 4, 4, 4);
		fieldsPanel.add(showPolicyButton, gridBagConstraints);

		// An empty label in row 6 takes all spare vertical space, which keeps the rows at the top.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.weighty = 1.0;
		fieldsPanel.add(new JLabel(), gridBagConstraints);

		add(fieldsPanel, BorderLayout.CENTER);

		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 8, 8));
		buttonsPanel.setBorder(BorderFactory.createEtchedBorder());
		saveButton.setFont(getFont());
		cancelButton.setFont(getFont());
		buttonsPanel.add(saveButton);
		buttonsPanel.add(cancelButton);
		add(buttonsPanel, BorderLayout.SOUTH);

		// Runs once, so the initially unchecked checkboxes start with the server list, the policy
		// list and the show button disabled.
		updateOptions();
	}
}
