/*
 * Signing view with a title, the signature-settings controls and a list of unsigned attachments,
 * stacked in three grid rows. The constructor builds the basic layout, inserts the settings and
 * attachments components, applies configured texts and then wires the sign button, which needs the
 * settings component to exist. Pressing sign calls the controller's onConfirm, and model updates
 * carrying a CRL document are passed on to the document listener inherited from
 * AbstractDocProcessingPanel.
 */
package com.brisarex.qsign.app.implementations.views.mainpanels;

import app.controllers.DocumentSignController;

import resources.ApplicationResources;

import com.brisarex.common.QConstants;
import com.brisarex.components.PanelToWindowAdapter;
import com.brisarex.qsign.app.Startup;
import com.brisarex.qsign.app.implementations.models.OptionalCrlModel;
import com.brisarex.qsign.app.SignatureSettingsController;
import com.brisarex.qsign.app.listcomponents.AttachmentsListForSignComponent;
import com.brisarex.qsign.app.listcomponents.FilesListComponent;
import com.brisarex.qsign.app.utils.SwingSafeListeners;
import com.brisarex.qsign.app.utils.AppSwingUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class DocumentSignPanel extends AbstractDocProcessingPanel<OptionalCrlModel, DocumentSignController> {

	public DocumentSignPanel() {
		initComponents();
		customInitComponents();
		initResourceBundles();
		customInitEvents();
	}

	/**
	 * Forwards only when a listener is set and the model's Optional CRL is present; otherwise the
	 * change is ignored.
	 */
	@Override
	public void modelChanged(OptionalCrlModel model) {
		if (getDocumentListener() != null && model.getCrl().isPresent()) {
			getDocumentListener().accept(model.getCrl().get());
		}
	}

	public FilesListComponent getAttachmentsComponent() {
		return attachmentsComponent;
	}

	/**
	 * The middle row's height is pinned to the settings view's preferred height plus 16, e.g. 200
	 * gives 216, by giving the same height as minimum, preferred and maximum; its width ranges
	 * from 0 to unbounded.
	 */
	private void customInitComponents() {
		signSettingsComponent = new SignatureSettingsController();
		middlePanel.add(signSettingsComponent.getView(), BorderLayout.CENTER);
		int height = signSettingsComponent.getView().getPreferredSize().height + 16;
		middlePanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, height));
		middlePanel.setMinimumSize(new Dimension(0, height));
		middlePanel.setPreferredSize(new Dimension(100, height));

		attachmentsComponent = new AttachmentsListForSignComponent();
		attachmentsPanel.add(attachmentsComponent.getView(), BorderLayout.CENTER);

		// White text over QConstants.GRAY replaces the gray foreground set in initComponents; the
		// background shows because the label is opaque.
		titleLabel.setForeground(Color.WHITE);
		titleLabel.setBackground(QConstants.GRAY);
	}

	public SignatureSettingsController getSignSettingsComponent() {
		return signSettingsComponent;
	}

	private void initResourceBundles() {
		attachmentsLabel.setText(ApplicationResources.config.common.getAttachmentsText() + ":");
		titleLabel.setText(ApplicationResources.config.common.getSignSettingsTitle());
	}

	/**
	 * The listener is registered through SwingSafeListeners; without a controller attached, the
	 * button press does nothing.
	 */
	private void customInitEvents() {
		SwingSafeListeners.addSafeActionListener(signSettingsComponent.getView().getSignButton(), new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (getController() != null) {
					getController().onConfirm();
				}
			}
		});
	}

	/**
	 * Rows are title (fixed 36-pixel height), settings panel (no vertical weight) and attachments
	 * panel, which has weighty 1.0 and fills both directions, so it takes all remaining height.
	 */
	private void initComponents() {
		titleLabel = new JLabel();
		middlePanel = new JPanel();
		attachmentsPanel = new JPanel();
		attachmentsLabel = new JLabel();

		//======== this ========
		setFont(AppSwingUtils.DEFAULT_FONT.get());
		setMinimumSize(new Dimension(200, 500));
		setPreferredSize(new Dimension(300, 500));
		setLayout(new GridBagLayout());

		//---- titleLabel ----
		titleLabel.setFont(AppSwingUtils.DEFAULT_FONT.get().deriveFont(14f));
		titleLabel.setForeground(new Color(153, 153, 153));
		titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		titleLabel.setText("Nastavenia podpisu");
		titleLabel.setAlignmentX(0.5F);
		titleLabel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		titleLabel.setMaximumSize(null);
		titleLabel.setMinimumSize(new Dimension(112, 36));
		titleLabel.setOpaque(true);
		titleLabel.setPreferredSize(new Dimension(110, 36));
		add(titleLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		//======== middlePanel ========
		{
			middlePanel.setFont(AppSwingUtils.DEFAULT_FONT.get());
			middlePanel.setLayout(new BorderLayout());
		}
		add(middlePanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(12, 16, 0, 16), 0, 0));

		//======== attachmentsPanel ========
		{
			attachmentsPanel.setFont(AppSwingUtils.DEFAULT_FONT.get());
			attachmentsPanel.setLayout(new BorderLayout());

			//---- attachmentsLabel ----
			attachmentsLabel.setFont(getFont());
			attachmentsLabel.setText("Sprievodn\u00e9 dokumenty (nepodp\u00edsan\u00e9):");
			attachmentsPanel.add(attachmentsLabel, BorderLayout.NORTH);
		}
		add(attachmentsPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(12, 16, 12, 16), 0, 0));
	}

	/**
	 * Starts the application's services, then shows the panel alone in a modal frame with no
	 * controller, so the sign button has no effect there.
	 */
	public static void main(String[] args) {
		Startup.startServices();
		PanelToWindowAdapter.builder().setComponent(new DocumentSignPanel()).setWindowType(PanelToWindowAdapter.WINDOW_TYPE.FRAME).setModal(true).build().show();
	}

	private JLabel titleLabel;
	private JPanel middlePanel;
	private SignatureSettingsController signSettingsComponent;
	private FilesListComponent attachmentsComponent;
	private JPanel attachmentsPanel;
	private JLabel attachmentsLabel;
}
