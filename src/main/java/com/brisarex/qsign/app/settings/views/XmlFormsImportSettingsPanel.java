/*
 * Settings view for picking a ZIP package of XML forms to import: a read-only path field and a
 * browse button sit above a right-aligned OK/Cancel bar. The constructor builds all components.
 * The browse button hands file selection to the controller's chooseImportFile, and modelChanged
 * shows the model's current document in the field.
 */
package com.brisarex.qsign.app.settings.views;

import app.document2.Document2;
import app.settings.controllers.XmlFormsImportController;

import com.brisarex.components.mvcpattern.JPanelView;
import com.brisarex.components.swing.buttons.BrowseButton;
import com.brisarex.components.swing.buttons.CancelButton;
import com.brisarex.components.swing.buttons.OkButton;
import com.brisarex.qsign.app.settings.interfaces.FolderSettingsInterface;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.brisarex.qsign.app.utils.SwingSafeListeners;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Import balika XML formularov (ZIP so schemami XSD a transformaciami XSLT) zo suboru.
 */
public class XmlFormsImportSettingsPanel extends JPanelView<FolderSettingsInterface, XmlFormsImportController>
{
	private JLabel locationLabel;
	private JTextField locationTextField;
	private JButton browseButton;
	private JButton okButton;
	private JButton cancelButton;

	@Override
	public void modelChanged(FolderSettingsInterface model)
	{
		final Document2 document = model.getDocument();
		// With no document the field is cleared, so a path from an earlier model does not stay on
		// screen.
		if (document == null)
		{
			locationTextField.setText("");
		}
		else
		{
			// Prefers the absolute path of the document's backing file; a document without a file
			// shows its title instead.
			locationTextField.setText(document.getFile() != null ? document.getFile().getAbsolutePath() : document.getTitle());
		}
	}

	public XmlFormsImportSettingsPanel()
	{
		super();

		// Components are created in the constructor, so the fields used by modelChanged and
		// initEvents are set once construction ends.
		initComponents();
	}

	public JTextField getLocationTextField()
	{
		return locationTextField;
	}

	@Override
	protected void initEvents()
	{
		// Wrapped through SwingSafeListeners rather than added directly; choosing the file is left
		// entirely to the controller.
		SwingSafeListeners.addSafeActionListener(browseButton, e -> getController().chooseImportFile());
	}

	private void initComponents()
	{
		locationLabel = new JLabel();
		// 36 columns only sets the field's preferred width; the layout below may stretch it.
		locationTextField = new JTextField(36);
		browseButton = new BrowseButton();
		okButton = new OkButton();
		cancelButton = new CancelButton();

		setFont(AppSwingUtils.DEFAULT_FONT.get());
		setLayout(new BorderLayout());

		JPanel filePanel = new JPanel(new GridBagLayout());
		filePanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

		locationLabel.setFont(getFont());
		locationLabel.setText("Balík formulárov (ZIP):");
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		// The label spans both columns so it sits over the field and the browse button, which
		// share row 1.
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(4, 4, 4, 4);
		filePanel.add(locationLabel, gridBagConstraints);

		locationTextField.setFont(getFont());
		// The user cannot type a path; the text comes from modelChanged or from callers through
		// getLocationTextField.
		locationTextField.setEditable(false);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		// Horizontal fill with weightx 1.0 gives the field all extra width, while the browse
		// button in column 1 keeps its preferred size.
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(4, 4, 4, 4);
		filePanel.add(locationTextField, gridBagConstraints);

		browseButton.setFont(getFont());
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.insets = new Insets(4, 4, 4, 4);
		filePanel.add(browseButton, gridBagConstraints);

		add(filePanel, BorderLayout.CENTER);

		// Right-aligned flow with 8-pixel gaps keeps OK and Cancel together at the bottom edge.
		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 8, 8));
		buttonsPanel.setBorder(BorderFactory.createEtchedBorder());
		okButton.setFont(getFont());
		cancelButton.setFont(getFont());
		buttonsPanel.add(okButton);
		buttonsPanel.add(cancelButton);
		add(buttonsPanel, BorderLayout.SOUTH);
	}
}
