/*
 * Shows a document's signatures in a list on the left and a read-only text of the selected one's
 * status on the right. modelChanged fills the list from the model's results and selects the first
 * entry. Each finished selection change rebuilds the text in updateDetails and enables or disables
 * the two buttons. Those buttons only ask the controller to open the certification path or the
 * signer policy, and only while a controller is set and a signature is selected. The close button
 * is laid out here but given no listener here.
 */
package com.brisarex.qsign.app.implementations.views;

import app.controllers.SignatureDetailsController;

import com.brisarex.components.mvcpattern.JPanelView;
import com.brisarex.components.swing.buttons.CloseButton;
import com.brisarex.components.swing.buttons.CustomButton;
import com.brisarex.qsign.app.implementations.models.SignatureInfoModel;
import com.brisarex.qsign.app.implementations.models.SignaturesModel;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.brisarex.qsign.app.utils.SwingSafeListeners;
import com.brisarex.qsign.verifyResultTranslator.engine.RuleEvaluation;
import com.brisarex.qsign.web.verify.SignatureStatusV4;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;

import resources.ApplicationResources;

/**
 * The signatures of a document on the left, the details of the selected one on the right; buttons open its
 * certification path and its signer policy.
 */
@SuppressWarnings("serial")
public class SignatureDetailsPanel extends JPanelView<SignaturesModel, SignatureDetailsController> {

	public SignatureDetailsPanel() {
		initComponents();
		initResourceBundles();
	}

	@Override
	public void modelChanged(SignaturesModel model) {
		// Each model change installs a fresh list model. JList.setModel clears the selection, so
		// the previous signature is never kept selected.
		signaturesList.setModel(new DocumentListModel(model.getResults()));
		if (model.getResults().size() > 0) {
			// Selecting the first entry means a non-empty result list always opens with its
			// details shown.
			signaturesList.setSelectedIndex(0);
		}
		// This explicit call covers the empty list, where no selection is made. It disables both
		// buttons and blanks the text.
		updateDetails();
	}

	public SignatureInfoModel getSelectedSignature() {
		// The list is typed as Object, so this cast relies on the list model holding
		// SignatureInfoModel entries. With nothing selected, getSelectedValue gives null and the
		// cast passes that null on.
		return (SignatureInfoModel) signaturesList.getSelectedValue();
	}

	private void initResourceBundles() {
		certificatePathButton.setText(ApplicationResources.settings.certificate.certificationPath());
		signerPolicyButton.setText(ApplicationResources.settings.policy.signaturePolicy());
	}

	@Override
	protected void initEvents() {
		signaturesList.addListSelectionListener(e -> {
			// Events sent while the selection is still moving, such as during a mouse drag, are
			// skipped, so the text is rebuilt once per finished change.
			if (!e.getValueIsAdjusting()) {
				updateDetails();
			}
		});
		SwingSafeListeners.addSafeActionListener(certificatePathButton, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The button is already disabled without a selection. The check also covers a
				// click that arrives before a controller is attached.
				if (getController() != null && getSelectedSignature() != null) {
					getController().showCertificatePath();
				}
			}
		});
		SwingSafeListeners.addSafeActionListener(signerPolicyButton, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (getController() != null && getSelectedSignature() != null) {
					getController().showSignerPolicy();
				}
			}
		});
	}

	private void updateDetails() {
		SignatureInfoModel selected = getSelectedSignature();
		certificatePathButton.setEnabled(selected != null);
		// The policy button needs a selected signature whose status names a signer policy. The
		// certificate button needs only the selection.
		signerPolicyButton.setEnabled(selected != null && selected.getSignatureStatus().getSignerPolicy() != null);
		if (selected == null) {
			detailsTextArea.setText("");
			return;
		}
		SignatureStatusV4 status = selected.getSignatureStatus();
		StringBuilder sb = new StringBuilder();
		// The text is built line by line. Take a status with a validation time, a time not taken
		// from a timestamp, no description, two warnings and no rule evaluations: it gives five
		// lines, namely the status line, the formatted time, the no-timestamp notice and the two
		// warnings.
		sb.append(ApplicationResources.settings.signature.signatureStatus()).append(": ")
				.append(AppSwingUtils.statusText(status.getSignatureStatus())).append("\n");
		if (status.getValidationTime() != null) {
			sb.append(AppSwingUtils.formatDateTime(status.getValidationTime())).append("\n");
		}
		// The notice appears only when the signing time did not come from a timestamp.
		if (!status.isTimeFromTS()) {
			sb.append(ApplicationResources.settings.signature.timeNotFromTimestamp()).append("\n");
		}
		if (status.getDescription() != null) {
			sb.append(status.getDescription()).append("\n");
		}
		for (String warning : status.getWarnings()) {
			sb.append(warning).append("\n");
		}
		// Rule evaluations are listed as "result: message". They are skipped when the signature
		// has no validation context or the context has no evaluations.
		if (selected.getValidationContext() != null && selected.getValidationContext().getEvaluations() != null) {
			for (RuleEvaluation evaluation : selected.getValidationContext().getEvaluations()) {
				sb.append(evaluation.getResult()).append(": ").append(evaluation.getMessage()).append("\n");
			}
		}
		detailsTextArea.setText(sb.toString());
		// Putting the caret back at the start scrolls a long text to its first line instead of
		// leaving the view where the inserted text ended.
		detailsTextArea.setCaretPosition(0);
	}

	private void initComponents() {
		splitPane = new JSplitPane();
		listScrollPane = new JScrollPane();
		signaturesList = new JList<>();
		detailsScrollPane = new JScrollPane();
		detailsTextArea = new JTextArea();
		bottomPanel = new JPanel();
		certificatePathButton = new CustomButton();
		signerPolicyButton = new CustomButton();
		closeButton = new CloseButton();

		setFont(AppSwingUtils.DEFAULT_FONT.get());
		setLayout(new BorderLayout());
		// The border leaves 8 pixels at the top, left and right and none at the bottom, where the
		// button bar sits.
		setBorder(BorderFactory.createEmptyBorder(8, 8, 0, 8));

		splitPane.setBorder(null);
		// The divider starts 260 pixels from the left, and that sets the initial width of the
		// signature list.
		splitPane.setDividerLocation(260);

		signaturesList.setFont(getFont());
		// Single selection keeps getSelectedSignature pointing at exactly one signature or none.
		signaturesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		signaturesList.setCellRenderer(new DocumentCellRenderer());
		listScrollPane.setViewportView(signaturesList);
		splitPane.setLeftComponent(listScrollPane);

		detailsTextArea.setEditable(false);
		detailsTextArea.setFont(getFont());
		// Wrapping at word boundaries keeps long descriptions and warnings inside the pane's
		// width.
		detailsTextArea.setLineWrap(true);
		detailsTextArea.setWrapStyleWord(true);
		detailsScrollPane.setViewportView(detailsTextArea);
		splitPane.setRightComponent(detailsScrollPane);

		add(splitPane, BorderLayout.CENTER);

		bottomPanel.setLayout(new GridBagLayout());
		bottomPanel.setPreferredSize(new Dimension(379, 47));
		certificatePathButton.setFont(getFont());
		bottomPanel.add(certificatePathButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 0, 10, 3), 0, 0));
		signerPolicyButton.setFont(getFont());
		bottomPanel.add(signerPolicyButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 3, 10, 3), 0, 0));
		closeButton.setFont(getFont());
		// Only the close button has horizontal weight, so it takes all the spare width. Anchored
		// EAST, it sits at the right edge while the other two buttons stay at the left.
		bottomPanel.add(closeButton, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(12, 3, 10, 0), 0, 0));
		add(bottomPanel, BorderLayout.SOUTH);
	}

	private JSplitPane splitPane;
	private JScrollPane listScrollPane;
	private JList<Object> signaturesList;
	private JScrollPane detailsScrollPane;
	private JTextArea detailsTextArea;
	private JPanel bottomPanel;
	private JButton certificatePathButton;
	private JButton signerPolicyButton;
	private JButton closeButton;
}
