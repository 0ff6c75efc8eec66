/*
 * Shows the result of verifying a signed document and can swap the whole panel to a signing view.
 * The constructor builds the widget tree, places the signature tree and attachment list inside it,
 * applies localized texts and then wires user actions to the controller. Each modelChanged call
 * with a verified model refills the signature tree and attachment list. It also takes the title
 * colour, status text and notifications from the first signature, then passes the model's CRL to
 * the document listener. PanelSwitcher replaces the panel's content between verifyPanel and the
 * panel of a DocumentSignComponent that is created on first use and then reused.
 */
package com.brisarex.qsign.app.implementations.views.mainpanels;

import resources.ApplicationResources;

import app.controllers.DocumentVerifyController;

import app.document.InMemoryDocument;

import com.brisarex.common.QConstants;
import com.brisarex.qsign.app.DocumentSignComponent;
import com.brisarex.qsign.app.implementations.models.VerificationModel;
import com.brisarex.qsign.app.implementations.views.MainWindowPanel;
import com.brisarex.qsign.app.listcomponents.AttachmentsListForVerifyComponent;
import com.brisarex.qsign.app.listcomponents.FilesListComponent;
import com.brisarex.qsign.app.listcomponents.SignaturesTreeComponent;
import com.brisarex.qsign.app.utils.SwingSafeListeners;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.brisarex.qsign.web.verify.SignatureStatusV4;
import com.brisarex.qsign.web.verify.SignatureValidationStatus;
import com.brisarex.qsign.web.common.SignatureAttachment;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import org.jdesktop.swingx.JXHyperlink;
import org.jdesktop.swingx.JXList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every user action is forwarded to the controller, and the panel itself only renders
 * VerificationModel snapshots.
 */
public class DocumentVerifyPanel extends
		AbstractDocProcessingPanel<VerificationModel, DocumentVerifyController> {
	private static final Logger log = LoggerFactory
			.getLogger(DocumentVerifyPanel.class);

	/**
	 * Identifies which content PanelSwitcher has placed in the panel: the verification layout or
	 * the signing component's panel.
	 */
	public enum MODE {
		VERIFY, SIGN
	}

	/**
	 * Created in customInitComponents, so it is null only while initComponents runs;
	 * updateAttachments clears and refills it for each verified model.
	 */
	private FilesListComponent attachmentsComponent;

	/**
	 * Its model source is replaced on every verified model, after which all rows are expanded.
	 */
	private SignaturesTreeComponent signaturesComponent;


	/**
	 * Swaps the entire content of the outer panel, not one child, so only one of the two views is
	 * ever attached. previousMode holds the mode that was active before the last real switch, and
	 * togglePanel uses it to go back.
	 */
	public class PanelSwitcher {
		private MODE previousMode = MODE.VERIFY;
		private MODE currentMode = MODE.VERIFY;

		/**
		 * Does nothing unless the sign view is showing, so repeated calls do not rebuild the panel
		 * or corrupt previousMode. removeAll must run before add because the BorderLayout CENTER
		 * slot holds one component.
		 */
		public void showVerifyPanel() {
			if (currentMode == MODE.SIGN) {
				DocumentVerifyPanel.this.removeAll();
				DocumentVerifyPanel.this.add(getVerifyPanel(), BorderLayout.CENTER);
				DocumentVerifyPanel.this.updateUI();
				previousMode = MODE.SIGN;
				currentMode = MODE.VERIFY;
			}
		}

		/**
		 * The first call here creates the DocumentSignComponent through the memoized supplier;
		 * later calls reuse the same instance and its panel.
		 */
		public void showSignPanel() {
			if (currentMode == MODE.VERIFY) {
				DocumentVerifyPanel.this.removeAll();
				DocumentVerifyPanel.this.add(documentSignComponent.get().getPanel(), BorderLayout.CENTER);
				DocumentVerifyPanel.this.updateUI();
				previousMode = MODE.VERIFY;
				currentMode = MODE.SIGN;
			}
		}

		/**
		 * Goes back to the mode that was active before the last switch. Trace: starting at
		 * VERIFY/VERIFY, toggle calls showVerifyPanel, which is a no-op. After showSignPanel
		 * (previous VERIFY, current SIGN), toggle shows verify (previous SIGN, current VERIFY).
		 * The next toggle shows sign again, so toggling alternates only after one explicit switch.
		 */
		public void togglePanel() {
			switch (previousMode) {
				case SIGN:
					showSignPanel();
					break;
				case VERIFY:
					showVerifyPanel();
					break;
			}
		}

		public MODE getMode() {
			return this.currentMode;
		}

	}

	/**
	 * Public so other components can switch views and read the current mode through the same
	 * instance.
	 */
	public final PanelSwitcher panelSwitcher = new PanelSwitcher();

	/**
	 * Suppliers.memoize builds the component once, on the first get, and returns that instance
	 * afterwards. It needs the controller to be set by then, because getController() is
	 * dereferenced here without the null checks the listeners use. The document listener and
	 * policy are captured at that moment, so later changes to either are not copied into the sign
	 * component.
	 */
	private final Supplier<DocumentSignComponent> documentSignComponent = Suppliers.memoize(new Supplier<DocumentSignComponent>() {
		@Override
		public DocumentSignComponent get() {
			DocumentSignComponent component = new DocumentSignComponent();
			component.getPanel().setDocumentListener(
					DocumentVerifyPanel.this.getDocumentListener());
			if (getController().getListener().isPresent()) {
				component.getController().setPolicy(getController().getListener().get());
			}

			return component;
		}

	});

	public DocumentSignComponent getDocumentSignComponent() {
		return documentSignComponent.get();
	}

	/**
	 * Holds the last model passed to modelChanged, even one that is not yet verified.
	 */
	private VerificationModel dataContext = null;

	private JButton addSignatureButton;

	private JLabel attachmentsLabel;

	private JPanel attachmentsPanel;

	private JPanel attentionsPanel;

	private JScrollPane jScrollPane3;

	private JLabel notificationLabel;

	private JXList notificationList;

	private JLabel openFileLabel;

	private JPopupMenu popupMenu;

	private JXHyperlink showDetailsHypertext;

	private JLabel signatureStatusLabel;

	private JPanel signaturesBottomPanel;

	private JPanel signaturesComponentPanel;

	private JPanel signaturesStatusesPanel;

	private JLabel titleLabel;

	private JPanel verifyPanel;

	private JMenuItem verifyWithPolicyMenu;

	private JMenuItem verifyWithTimeMenu;

	public VerificationModel getDataContext() {
		return dataContext;
	}

	public FilesListComponent getAttachmentsComponent() {
		return attachmentsComponent;
	}

	public SignaturesTreeComponent getSignaturesComponent() {
		return signaturesComponent;
	}

	/**
	 * Stores the model before the isVerified check, so getDataContext reflects unverified models
	 * while the UI stays unchanged. Only the first signature drives the title, status text and
	 * notifications. With zero signatures those keep their previous values while the details link
	 * is disabled. The add-signature button stays enabled after the first verified model, and the
	 * CRL is forwarded last, once the view has been updated.
	 */
	@Override
	public void modelChanged(VerificationModel dataContext) {
		this.dataContext = dataContext;
		if (!dataContext.isVerified()) {
			return;
		}

		signaturesComponent.getModel().setSource(dataContext);
		signaturesComponent.getView().expandAllRows();
		// The details link is usable only when the result holds at least one signature.
		showDetailsHypertext.setEnabled(this.dataContext.getResult().getSignatures().size() > 0);
		updateAttachments(dataContext);

		if (dataContext.getResult().getSignatures().size() > 0) {
			SignatureStatusV4 firstSignature = dataContext.getResult()
					.getSignatures().get(0);
			updateValidationStatus(firstSignature.getSignatureStatus());
			updateNotifications(firstSignature);
		}

		addSignatureButton.setEnabled(true);

		if (getDocumentListener() != null)
			getDocumentListener().accept(dataContext.getCrl());
	}

	public JLabel getOpenFileLabel() {
		return openFileLabel;
	}

	public JXHyperlink getShowDetailsHypertext() {
		return showDetailsHypertext;
	}

	/**
	 * The order matters: initComponents creates every widget field, customInitComponents adds
	 * sub-components into panels created there, and initResourceBundles overwrites placeholder
	 * texts. customInitEvents goes last because it attaches listeners and drop targets to those
	 * fields, which would still be null earlier.
	 */
	public DocumentVerifyPanel() {
		super();
		initComponents();
		customInitComponents();
		initResourceBundles();
		customInitEvents();
	}

	/**
	 * Replaces the placeholder texts set in initComponents with localized strings and tooltips;
	 * the attachments caption gets a trailing colon appended.
	 */
	private void initResourceBundles() {
		openFileLabel.setIcon(ApplicationResources.icons.openFileIcon());
		openFileLabel.setText(ApplicationResources.versionInfo.actionStrings.openFile());
		notificationLabel.setText(ApplicationResources.config.common.notifications());
		signatureStatusLabel.setText(ApplicationResources.settings.signature.signatureStatus());
		showDetailsHypertext.setText(ApplicationResources.versionInfo.actionStrings.showDetails());
		addSignatureButton.setText(ApplicationResources.config.signing.addSignature());
		attachmentsLabel.setText(ApplicationResources.config.common.unsignedAttachments() + ":");
		verifyWithTimeMenu.setText(ApplicationResources.versionInfo.applicationMenuStrings.verifyAtTime());
		verifyWithPolicyMenu.setText(ApplicationResources.versionInfo.applicationMenuStrings.verifyWithPolicy());
		openFileLabel.setToolTipText(ApplicationResources.config.hints.openFileHint());
		addSignatureButton.setToolTipText(ApplicationResources.config.hints.addSignatureHint());
		showDetailsHypertext.setToolTipText(ApplicationResources.config.hints.showDetailsHint());
	}

	/**
	 * Runs after initComponents because it adds views into attachmentsPanel and
	 * signaturesComponentPanel created there.
	 */
	private void customInitComponents() {
		// signature parts init
		attachmentsComponent = new AttachmentsListForVerifyComponent();
		attachmentsPanel.add(attachmentsComponent.getView(), BorderLayout.CENTER);
		signaturesComponent = new SignaturesTreeComponent();
		signaturesComponentPanel.add(signaturesComponent.getView(),
				BorderLayout.CENTER);
		showDetailsHypertext.setEnabled(false);

		// popup
		signaturesComponent.getView().addCustomPopup(verifyWithTimeMenu);
		// Both menu items are also added to popupMenu in initComponents; here they are attached to
		// the signature tree's own popup.
		signaturesComponent.getView().addCustomPopup(verifyWithPolicyMenu);

		// set-up some default values
		titleLabel.setForeground(Color.white);
		// White on gray replaces the gray text colour set in initComponents, and it is the neutral
		// state shown until a validation status recolours the title.
		titleLabel.setBackground(QConstants.GRAY);
		titleLabel.setText("QSign 5");
		// Hidden until updateNotifications finds at least one entry.
		attentionsPanel.setVisible(false);
	}

	/**
	 * Every handler checks for a controller first, so clicks made before a controller is assigned
	 * are ignored rather than failing.
	 */
	private void customInitEvents() {
		SwingSafeListeners.addSafeActionListener(showDetailsHypertext, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (getController() != null)
					getController().openAttachments();

			}
		});
		SwingSafeListeners.addSafeMouseListener(openFileLabel, new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (getController() != null)
					getController().openFromFile();
			}
		});
		SwingSafeListeners.addSafeActionListener(verifyWithTimeMenu,
				new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						if (getController() != null)
							getController().verifyAtDate();
					}
				});
		SwingSafeListeners.addSafeActionListener(verifyWithPolicyMenu,
				new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						if (getController() != null)
							getController().verifyWithPolicy();
					}
				});
		SwingSafeListeners.addSafeActionListener(addSignatureButton, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (getController() != null)
					getController().signVerifiedDocument();
			}

		});

		// both the signatures area and the open-file label accept dropped files
		for (Component componentToSetTarget : ImmutableList.of(
				signaturesComponentPanel, openFileLabel)) {
			componentToSetTarget.setDropTarget(MainWindowPanel
					.createDropTarget(Suppliers.memoize(new Supplier<MainWindowPanel>() {

						@Override
						public MainWindowPanel get() {
							return documentSignComponent.get().getController().getPolicy()
									.get().getView();
						}
					})));
		}
	}

	public JPanel getVerifyPanel() {
		return verifyPanel;
	}

	/**
	 * Builds a single-column GridBag layout in verifyPanel with rows 0 to 4: title, open-file
	 * label, notifications, signature statuses and unsigned attachments. Texts set here are
	 * placeholders that initResourceBundles and updateValidationStatus overwrite.
	 */
	private void initComponents() {
		popupMenu = new JPopupMenu();
		verifyWithTimeMenu = new JMenuItem();
		verifyWithPolicyMenu = new JMenuItem();
		verifyPanel = new JPanel();
		titleLabel = new JLabel();
		openFileLabel = new JLabel();
		attentionsPanel = new JPanel();
		notificationLabel = new JLabel();
		jScrollPane3 = new JScrollPane();
		notificationList = new JXList();
		signaturesStatusesPanel = new JPanel();
		signatureStatusLabel = new JLabel();
		signaturesComponentPanel = new JPanel();
		signaturesBottomPanel = new JPanel();
		showDetailsHypertext = new JXHyperlink();
		addSignatureButton = new JButton();
		attachmentsPanel = new JPanel();
		attachmentsLabel = new JLabel();

		verifyWithTimeMenu.setText("jMenuItem1");
		popupMenu.add(verifyWithTimeMenu);

		verifyWithPolicyMenu.setText("jMenuItem1");
		popupMenu.add(verifyWithPolicyMenu);

		setFont(AppSwingUtils.DEFAULT_FONT.get());
		// Both sizes share a height of 560, so layouts give the panel at least that height and
		// differ only in width.
		setMinimumSize(new Dimension(200, 560));
		setPreferredSize(new Dimension(300, 560));
		setLayout(new BorderLayout());

		verifyPanel.setFont(getFont());
		verifyPanel.setLayout(new GridBagLayout());

		titleLabel.setFont(AppSwingUtils.DEFAULT_FONT.get().deriveFont(14f));
		titleLabel.setForeground(new Color(153, 153, 153));
		titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		titleLabel.setText("QSign 5");
		titleLabel.setAlignmentX(0.5F);
		titleLabel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		titleLabel.setMinimumSize(new Dimension(112, 36));
		titleLabel.setOpaque(true);
		titleLabel.setPreferredSize(new Dimension(110, 36));
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		verifyPanel.add(titleLabel, gridBagConstraints);

		openFileLabel.setFont(AppSwingUtils.DEFAULT_FONT.get().deriveFont(16f));
		openFileLabel.setText("openFile");
		openFileLabel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		openFileLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
		openFileLabel.setIconTextGap(10);
		openFileLabel.setMaximumSize(null);
		openFileLabel.setMinimumSize(new Dimension(0, 48));
		openFileLabel.setPreferredSize(new Dimension(0, 48));
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new Insets(4, 16, 4, 16);
		verifyPanel.add(openFileLabel, gridBagConstraints1);

		attentionsPanel.setFont(getFont());
		// Maximum, minimum and preferred heights are all 120, which fixes the notifications
		// block's height while its width may stretch.
		attentionsPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, 120));
		attentionsPanel.setMinimumSize(new Dimension(64, 120));
		attentionsPanel.setPreferredSize(new Dimension(420, 120));
		attentionsPanel.setLayout(new BorderLayout());

		notificationLabel.setFont(getFont());
		notificationLabel.setText("Upozornenia:");
		notificationLabel.setIconTextGap(0);
		attentionsPanel.add(notificationLabel, BorderLayout.PAGE_START);

		jScrollPane3.setFont(getFont());

		notificationList.setFont(verifyPanel.getFont());
		jScrollPane3.setViewportView(notificationList);

		attentionsPanel.add(jScrollPane3, BorderLayout.CENTER);

		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 2;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.weightx = 1.0;
		gridBagConstraints2.insets = new Insets(4, 16, 4, 16);
		verifyPanel.add(attentionsPanel, gridBagConstraints2);

		signaturesStatusesPanel.setFont(getFont());
		signaturesStatusesPanel.setMinimumSize(new Dimension(72, 150));
		signaturesStatusesPanel.setPreferredSize(new Dimension(420, 150));
		signaturesStatusesPanel.setLayout(new BorderLayout());

		signatureStatusLabel.setFont(getFont());
		signatureStatusLabel.setText("Stav podpisov:");
		signaturesStatusesPanel.add(signatureStatusLabel,
				BorderLayout.PAGE_START);

		signaturesComponentPanel.setFont(getFont());
		signaturesComponentPanel.setLayout(new BorderLayout());
		signaturesStatusesPanel.add(signaturesComponentPanel,
				BorderLayout.CENTER);

		signaturesBottomPanel.setPreferredSize(new Dimension(420, 48));
		signaturesBottomPanel.setLayout(new GridBagLayout());

		showDetailsHypertext.setText("showDetails");
		showDetailsHypertext.setFont(getFont());
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.gridy = 0;
		signaturesBottomPanel.add(showDetailsHypertext, gridBagConstraints3);

		addSignatureButton.setFont(getFont());
		addSignatureButton.setText("Pridať podpis");
		addSignatureButton.setEnabled(false);
		// Column 1 takes all spare width (weightx 1.0) and anchors east, which pushes the button
		// to the right edge while the details link stays at its natural size in column 0.
		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 1;
		gridBagConstraints4.gridy = 0;
		gridBagConstraints4.anchor = GridBagConstraints.EAST;
		gridBagConstraints4.weightx = 1.0;
		signaturesBottomPanel.add(addSignatureButton, gridBagConstraints4);

		signaturesStatusesPanel.add(signaturesBottomPanel,
				BorderLayout.SOUTH);

		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.gridx = 0;
		gridBagConstraints5.gridy = 3;
		// This is the only row with weighty, so the signature status area absorbs all extra
		// vertical space when the panel grows.
		gridBagConstraints5.fill = GridBagConstraints.BOTH;
		gridBagConstraints5.weightx = 1.0;
		gridBagConstraints5.weighty = 1.0;
		gridBagConstraints5.insets = new Insets(4, 16, 4, 16);
		verifyPanel.add(signaturesStatusesPanel, gridBagConstraints5);

		attachmentsPanel.setFont(getFont());
		// As with the notifications block, matching limits fix the attachments height at 150
		// regardless of window size.
		attachmentsPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, 150));
		attachmentsPanel.setMinimumSize(new Dimension(166, 150));
		attachmentsPanel.setPreferredSize(new Dimension(420, 150));
		attachmentsPanel.setLayout(new BorderLayout());

		attachmentsLabel.setFont(getFont());
		attachmentsLabel.setText("Sprievodné súbory (nepodpísané):");
		attachmentsPanel.add(attachmentsLabel, BorderLayout.PAGE_START);

		GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
		gridBagConstraints6.gridx = 0;
		gridBagConstraints6.gridy = 4;
		gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints6.weightx = 1.0;
		gridBagConstraints6.insets = new Insets(4, 16, 4, 16);
		verifyPanel.add(attachmentsPanel, gridBagConstraints6);

		add(verifyPanel, BorderLayout.CENTER);
	}

	/**
	 * The list starts with the not-from-timestamp notice when the signing time did not come from a
	 * timestamp, followed by every warning in order. Example: a timestamped signature with two
	 * warnings gives two entries and shows the panel. A timestamped signature with no warnings
	 * gives an empty list and hides the panel.
	 */
	private void updateNotifications(SignatureStatusV4 firstSignature) {
		ArrayList<String> notifications = new ArrayList<>();
		if (!firstSignature.isTimeFromTS()) {
			notifications
					.add(ApplicationResources.settings.signature.timeNotFromTimestamp());
		}
		for (String w : firstSignature.getWarnings()) {
			notifications.add(w);
		}

		// A fresh model and renderer are installed on every call, so nothing from a previous
		// document remains in the list.
		notificationList.setModel(new StringListModel(notifications));
		notificationList.setCellRenderer(new IconListCellRenderer());
		attentionsPanel.setVisible(notifications.size() > 0);
	}

	/**
	 * A null attachment list is treated as empty. Each name is cut to its last path segment, so
	 * "docs/a.pdf" becomes the item "a.pdf", wrapped with its bytes and MIME type in an in-memory
	 * document. The full list is built before clear, so a failure while converting leaves the
	 * previous items in place.
	 */
	private void updateAttachments(VerificationModel dataContext) {
		List<FilesListComponent.FileItem> fileItems = FluentIterable
				.from(Optional.fromNullable(dataContext.getResult().getSignatureAttachments())
						.or(new LinkedList<SignatureAttachment>()))
				.transform(new Function<SignatureAttachment, FilesListComponent.FileItem>() {
					@Override
					public FilesListComponent.FileItem apply(SignatureAttachment input) {
						String fileName = new File(input.getName()).getName();
						return new FilesListComponent.FileItem(new InMemoryDocument(fileName,
								input.getData(), input.getMimeType()));
					}
				}).toList();

		attachmentsComponent.getController().clear();
		for (FilesListComponent.FileItem fileItem : fileItems) {
			attachmentsComponent.getModel().add(fileItem);
		}
	}

	/**
	 * Each known status paints the title white on a colour, green for VALID, red for INVALID and
	 * blue for the three remaining cases, and puts the status wording in the open-file label. Any
	 * other status throws before the icon is changed, and a null status fails at the switch
	 * itself. Example: INCOMPLETE_VALIDATION gives a blue title plus the incomplete-validation
	 * text and icon.
	 */
	private void updateValidationStatus(SignatureValidationStatus status) {
		switch (status) {
			case VALID:
				titleLabel.setBackground(QConstants.GREEN);
				titleLabel.setForeground(Color.white);
				titleLabel
						.setText(ApplicationResources.config.common
								.verificationResultTitle());
				openFileLabel
						.setText(ApplicationResources.settings.signatureValidationStatus
								.valid());
				break;
			case INVALID:
				titleLabel.setBackground(QConstants.RED);
				titleLabel.setForeground(Color.white);
				titleLabel
						.setText(ApplicationResources.config.common
								.verificationResultTitle());
				openFileLabel
						.setText(ApplicationResources.settings.signatureValidationStatus
								.invalid());
				break;
			case INCOMPLETE_VALIDATION:
				titleLabel.setBackground(QConstants.BLUE);
				titleLabel.setForeground(Color.white);
				titleLabel
						.setText(ApplicationResources.config.common
								.verificationResultTitle());
				openFileLabel
						.setText(ApplicationResources.settings.signatureValidationStatus
								.incompleteValidation());
				break;
			case INCOMPLETE_AUTOMATIC_VALIDATION:
				titleLabel.setBackground(QConstants.BLUE);
				titleLabel.setForeground(Color.white);
				titleLabel
						.setText(ApplicationResources.config.common
								.verificationResultTitle());
				openFileLabel
						.setText(ApplicationResources.settings.signatureValidationStatus
								.incompleteAutomaticValidation());
				break;
			case UNABLE_TO_VERIFY:
				titleLabel.setBackground(QConstants.BLUE);
				titleLabel.setForeground(Color.white);
				titleLabel
						.setText(ApplicationResources.config.common
								.verificationResultTitle());
				openFileLabel
						.setText(ApplicationResources.settings.signatureValidationStatus
								.unableToVerify());
				break;
			default:
				throw new RuntimeException(
						"invalid signature validation status");
		}
		// Runs after the switch for every handled status, so the icon always matches the text just
		// set in the open-file label.
		openFileLabel.setIcon(AppSwingUtils.statusIcon(status, true));
	}

}
