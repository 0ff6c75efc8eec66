/*
 * Builds the signing-settings form: a titled certificate box, a timestamp checkbox, a sign-reason
 * list taken from a CertificateSettingsController, a read-only sign-place field with its change
 * button, and a tall sign button. The constructor lays out all widgets with hard-coded text,
 * mounts the reason list, then swaps in localized strings. Model data arrives in modelChanged,
 * which passes the SigningModel2 and the inner ViewModel to SigningModel2.copyFrom. ViewModel's
 * setters write into the widgets, and several of its getters read values back from them.
 * initEvents routes three controls to SignatureSettingsController methods, and the sign button is
 * reached through getSignButton.
 */
package com.brisarex.qsign.app.implementations.views.mainpanels;

import app.enums.CommitmentType;

import app.controllers.SignatureSettingsController;

import app.settingsui.CertificateSettingsController;

import resources.ApplicationResources;

import com.brisarex.components.mvcpattern.JPanelView;
import com.brisarex.components.swing.JLabelWithPopup;
import com.brisarex.components.swing.buttons.ChangeButton;
import com.brisarex.components.table.TableMvcController;
import com.brisarex.components.table.views.AbstractPanel;
import com.brisarex.qsign.app.implementations.models.SigningModel2;
import com.brisarex.qsign.app.interfaces.models.CertificateForSignModelInterface;
import com.brisarex.qsign.app.interfaces.models.FileListModel;
import com.brisarex.qsign.app.interfaces.models.MainModel;
import com.brisarex.qsign.app.interfaces.models.SignOptionsModel;
import com.brisarex.qsign.app.listcomponents.FilesListComponent;
import com.brisarex.qsign.app.settings.interfaces.TimestampSettingsInterface;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.brisarex.qsign.app.utils.CertUtils;
import com.brisarex.qsign.app.utils.SwingSafeListeners;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.jdesktop.swingx.JXHyperlink;

public class SignatureSettingsPanel extends JPanelView<SigningModel2, SignatureSettingsController> {
    /**
     * Created in customInitComponents, after initComponents. Its view sits in signReasonsPanel,
     * and ViewModel.getSettings and setSettings query and drive its controller, so those two calls
     * need the constructor to have finished.
     */
    private CertificateSettingsController signReasonsComponent;

    private JLabel certNameLabel;
    private JLabel certTypeLabel;
    private JLabel certificateNameValue;
    private JLabel certificateTypeValue;
    private JLabel certificateValidToValue;
    private JButton changeCertificateButton;
    private JButton changeSignPlaceButton;
    /**
     * No field backs the batch-mode flag; ViewModel.isBatchMode and setBatchMode read and set this
     * checkbox directly.
     */
    private JCheckBox insertTimeStampCheckbox;
    private JXHyperlink showDetailsLabel;
    private JButton signButton;
    private JPanel signCertificatePanel;
    private JLabel signPlaceLabel;
    private JTextField signPlaceValue;
    private JLabel signReasonLabel;
    private JPanel signReasonsPanel;
    private JLabel validToLabel;

    /**
     * Built by field initialization, before the constructor body runs. It therefore exists while
     * every widget and signReasonsComponent is still null, and its widget-touching setters must
     * not be used until construction ends.
     */
    public final ViewModel viewModel = new ViewModel();

    @Override
    public void modelChanged(SigningModel2 model) {
        // The copy goes through SigningModel2.copyFrom with viewModel as the target. Any ViewModel
        // setter it calls updates its widget at once, so the usual Swing event-thread rule applies
        // to this call.
        SigningModel2.copyFrom(model, this.viewModel);
    }

    /**
     * Adapts the panel to MainModel; some properties live in fields and others live in widgets. As
     * coded, getFileModel returns the stored signType, getSettings is the reason list's selection,
     * isBatchMode is the timestamp checkbox, and getInputPath and getOutputPath return the stored
     * reason and location strings.
     */
    public class ViewModel implements MainModel {

        /**
         * Last value given to setCertificateModel; null means the three certificate labels are
         * blank and the details link is disabled.
         */
        private CertificateForSignModelInterface certificate;
        /**
         * Plain holders: signType, signPlace, reason and location are written only by
         * setFileModel, setSignOptions, setInputPath and setOutputPath, and the matching getters
         * return them unchanged.
         */
        private FileListModel signType;
        private SignOptionsModel signPlace;
        private String reason;
        private String location;

        public ViewModel() {
            // NOP
        }

        @Override
        public CertificateForSignModelInterface getCertificateModel() {
            return this.certificate;
        }

        @Override
        public FileListModel getFileModel() {
            return this.signType;
        }

        @Override
        public CommitmentType getSettings() {
            // Reads the live selection from the reason list's controller rather than a stored
            // field. The controller must be a TableMvcController and the selected item a
            // CommitmentType, or the casts throw ClassCastException.
            return (CommitmentType) ((TableMvcController) SignatureSettingsPanel.this.signReasonsComponent.getController()).getSelectedItem();
        }

        @Override
        public TimestampSettingsInterface getAppSettings() {
            return null;
        }

        @Override
        public SignOptionsModel getSignOptions() {
            return this.signPlace;
        }

        @Override
        public List<FilesListComponent.FileItem> getFiles() {
            return new LinkedList<>();
        }

        @Override
        public Boolean isBatchMode() {
            // Reflects whatever the checkbox shows at call time, autoboxed to Boolean, so the
            // result is never null.
            return SignatureSettingsPanel.this.insertTimeStampCheckbox.isSelected();
        }

        @Override
        public String getInputPath() {
            return this.reason;
        }

        @Override
        public String getOutputPath() {
            return this.location;
        }

        @Override
        public void setCertificateModel(CertificateForSignModelInterface certificateModel) {

            // Stored before any widget is touched, so getCertificateModel already returns the new
            // value even if filling a label throws.
            this.certificate = certificateModel;

            // A non-null model fills all three value labels and enables the details link. Null
            // blanks them and disables the link, so a click cannot fire showCertificate while no
            // certificate is set.
            if (certificateModel != null) { //NOPMD
                // Wrapping in html tags makes the label render the subject name through Swing's
                // HTML support, the same way as its initial text.
                SignatureSettingsPanel.this.certificateNameValue.setText("<html>" + certificateModel.getCertificate().getSubjectName() + "</html>");
                // The status becomes display text via CertUtils.getCertificateType with its flag
                // true; the expiry on the next line is formatted by
                // AppSwingUtils.formatDateTimeLong.
                SignatureSettingsPanel.this.certificateTypeValue.setText(CertUtils.getCertificateType(certificateModel.getCertificate().getStatus(), true));
                SignatureSettingsPanel.this.certificateValidToValue.setText(AppSwingUtils.formatDateTimeLong(certificateModel.getCertificate().getExpiryDate()));
                SignatureSettingsPanel.this.showDetailsLabel.setEnabled(true);
            } else {
                SignatureSettingsPanel.this.certificateNameValue.setText("");
                SignatureSettingsPanel.this.certificateTypeValue.setText("");
                SignatureSettingsPanel.this.certificateValidToValue.setText("");
                SignatureSettingsPanel.this.showDetailsLabel.setEnabled(false);
            }
        }

        @Override
        public void setFileModel(FileListModel fileModel) {

            this.signType = fileModel;
        }

        @Override
        public void setSettings(CommitmentType commitmentType) {
            // A non-null type selects the row whose key equals its getIdString(). Null clears the
            // selection by setting row -1 on the list's view, which must be an AbstractPanel for
            // the cast to hold.
            if (commitmentType != null) { //NOPMD
                ((TableMvcController) SignatureSettingsPanel.this.signReasonsComponent.getController()).selectItemByKey(commitmentType.getIdString());
            } else {
                ((AbstractPanel) SignatureSettingsPanel.this.signReasonsComponent.getView()).setSelectedRow(-1);
            }
        }

        @Override
        public void setAppSettings(TimestampSettingsInterface settings) {
        }

        @Override
        public void setSignOptions(SignOptionsModel signOptions) {

            this.signPlace = signOptions;

            // Text appears only when options exist and getSelfSigned() is true, and it shows the
            // options' toString(). A null argument or a false flag blanks the field, while
            // signPlace still keeps the argument for getSignOptions.
            if (signOptions != null && signOptions.getSelfSigned()) { //NOPMD
                SignatureSettingsPanel.this.signPlaceValue.setText(signOptions.toString());
            } else {
                SignatureSettingsPanel.this.signPlaceValue.setText("");
            }
        }

        @Override
        public void setFiles(List<FilesListComponent.FileItem> list) {
            // NOP
        }

        @Override
        public void setBatchMode(Boolean batchMode) {
            // The Boolean is unboxed, so null throws NullPointerException. Setting the box still
            // works after lockTimeStampEditing has disabled it.
            SignatureSettingsPanel.this.insertTimeStampCheckbox.setSelected(batchMode);
        }

        @Override
        public void setInputPath(String inputPath) {

            // Stored without touching any widget, and setOutputPath below does the same with
            // location; neither value is shown on the panel.
            this.reason = inputPath;
        }

        @Override
        public void setOutputPath(String outputPath) {

            this.location = outputPath;
        }
    }

    /**
     * Creates new form SignatureSettingsPanel
     */
    public SignatureSettingsPanel() {
        // Order matters. initComponents creates every widget, and customInitComponents needs
        // signReasonsPanel and its BorderLayout to exist. initResourceBundles overwrites the
        // hard-coded captions, so running it first would let initComponents put the hard-coded
        // text back.
        initComponents();
        customInitComponents();
        initResourceBundles();
    }

    private void customInitComponents() {
        // Added at CENTER of the BorderLayout, the reason list fills signReasonsPanel, which spans
        // both grid columns of row 3.
        this.signReasonsComponent = new CertificateSettingsController();
        this.signReasonsPanel.add(this.signReasonsComponent.getView(), BorderLayout.CENTER);
    }

    private void initResourceBundles() {
        // The border is made here and then read back for its font. createTitledBorder returns a
        // TitledBorder, so the cast on the next line holds.
        this.signCertificatePanel.setBorder(BorderFactory.createTitledBorder(ApplicationResources.securityStrings.titles.getCertificateTitle()));
        final TitledBorder titledBorder = (TitledBorder) this.signCertificatePanel.getBorder();
        titledBorder.setTitleFont((Font) AppSwingUtils.BOLD_FONT.get());
        // Captions are the localized word plus a colon. This method leaves alone the three
        // certificate value labels, the sign-place field and both change buttons' captions; only
        // tooltips are added to changeCertificateButton.
        this.certNameLabel.setText((ApplicationResources.strings.labels.getName()) + ":");
        this.certTypeLabel.setText((ApplicationResources.strings.labels.getType()) + ":");
        this.validToLabel.setText((ApplicationResources.securityStrings.certificateInfo.getValidTo()) + ":");
        this.showDetailsLabel.setText(ApplicationResources.commonStrings.links.getShowDetails());
        this.signReasonLabel.setText((ApplicationResources.strings.labels.getSignReason()) + ":");
        this.signPlaceLabel.setText((ApplicationResources.strings.labels.getSignPlace()) + ":");
        this.signButton.setText((ApplicationResources.strings.buttons.getText()));
        this.signButton.setIcon(ApplicationResources.icons.getSignIcon());
        this.insertTimeStampCheckbox.setText((ApplicationResources.strings.checkboxes.getInsertTimeStamp()));

        this.signButton.setToolTipText(ApplicationResources.strings.hints.getSignHint());
        this.insertTimeStampCheckbox.setToolTipText(ApplicationResources.strings.hints.getTimeStampHint());
        this.changeCertificateButton.setToolTipText(ApplicationResources.strings.hints.getChangeCertificateHint());
        this.showDetailsLabel.setToolTipText(ApplicationResources.strings.hints.getShowDetailsHint());
        this.signReasonLabel.setToolTipText(ApplicationResources.strings.hints.getSignReasonHint());
    }

    @Override
    protected void initEvents() {
        // Each call binds one control's action to a SignatureSettingsController method through
        // SwingSafeListeners, using whatever getController() returns when initEvents runs. The
        // sign button and the timestamp checkbox get no listener here.
        SwingSafeListeners.addSafeValueAction(this.changeCertificateButton, this.getController(), SignatureSettingsController::chooseCertificate);
        SwingSafeListeners.addSafeValueAction(this.showDetailsLabel, this.getController(), SignatureSettingsController::showCertificate);
        SwingSafeListeners.addSafeValueAction(this.changeSignPlaceButton, this.getController(), SignatureSettingsController::chooseSignatureTemplate);
    }

    /**
     * Blocks user input only; isBatchMode still reads the box and setBatchMode can still change
     * it.
     */
    public void lockTimeStampEditing() {
        this.insertTimeStampCheckbox.setEnabled(false);
    }

    /**
     * Returns the same instance whose controller and view getSettings and setSettings use.
     */
    public CertificateSettingsController getSignReasonsComponent() {
        return this.signReasonsComponent;
    }

    /**
     * The sign button has no listener in this class; other code reaches it through this getter.
     */
    public JButton getSignButton() {
        return this.signButton;
    }

    private void initComponents() {
        this.signCertificatePanel = new JPanel();
        this.certNameLabel = new JLabel();
        this.certTypeLabel = new JLabel();
        this.validToLabel = new JLabel();
        this.certificateNameValue = new JLabelWithPopup();
        this.certificateTypeValue = new JLabelWithPopup();
        this.certificateValidToValue = new JLabelWithPopup();
        this.showDetailsLabel = new JXHyperlink();
        this.changeCertificateButton = new ChangeButton();
        this.insertTimeStampCheckbox = new JCheckBox();
        this.signReasonLabel = new JLabel();
        this.signReasonsPanel = new JPanel();
        this.signPlaceLabel = new JLabel();
        this.signPlaceValue = new JTextField();
        this.changeSignPlaceButton = new ChangeButton();
        this.signButton = new JButton();
        setFont((Font) AppSwingUtils.DEFAULT_FONT.get());
        setMaximumSize(new Dimension(0, 0));
        setMinimumSize(new Dimension(0, 0));
        setPreferredSize(new Dimension(500, 360));
        // The outer grid has two columns and uses rows 0 to 5 and row 7.
        setLayout(new GridBagLayout());

        this.signCertificatePanel.setFont((Font) AppSwingUtils.BOLD_FONT.get());
        // The certificate box asks for 159x120. The outer HORIZONTAL fill stretches its width, but
        // its row has no vertical weight, so with 4-pixel top and bottom insets that row is 128
        // pixels tall.
        this.signCertificatePanel.setPreferredSize(new Dimension(159, 120));
        this.signCertificatePanel.setLayout(new GridBagLayout());

        this.certNameLabel.setFont(getFont());
        this.certNameLabel.setText("Meno:");
        // Null sizes make the label fall back to sizes computed from its text and font; the same
        // pattern repeats for most widgets below.
        this.certNameLabel.setMaximumSize(null);
        this.certNameLabel.setMinimumSize(null);
        this.certNameLabel.setPreferredSize(null);
        // Column 0 holds the three captions in rows 0 to 2. ipadx 13 and ipady 7 enlarge each one,
        // so a caption measuring 40x16 pixels takes 53x23, plus a 4-pixel left inset.
        var gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 13;
        gridBagConstraints.ipady = 7;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        this.signCertificatePanel.add(this.certNameLabel, gridBagConstraints);

        this.certTypeLabel.setFont(getFont());
        this.certTypeLabel.setText("Typ:");
        this.certTypeLabel.setMaximumSize(null);
        this.certTypeLabel.setMinimumSize(null);
        this.certTypeLabel.setPreferredSize(null);
        var gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.ipadx = 13;
        gridBagConstraints1.ipady = 7;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(0, 4, 0, 0);
        this.signCertificatePanel.add(this.certTypeLabel, gridBagConstraints1);

        this.validToLabel.setFont(getFont());
        this.validToLabel.setText("Platný do:");
        this.validToLabel.setMaximumSize(null);
        this.validToLabel.setMinimumSize(null);
        this.validToLabel.setPreferredSize(null);
        var gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 2;
        gridBagConstraints5.fill = GridBagConstraints.BOTH;
        gridBagConstraints5.ipadx = 13;
        gridBagConstraints5.ipady = 7;
        gridBagConstraints5.anchor = GridBagConstraints.WEST;
        gridBagConstraints5.insets = new Insets(0, 4, 0, 0);
        this.signCertificatePanel.add(this.validToLabel, gridBagConstraints5);

        this.certificateNameValue.setFont((Font) AppSwingUtils.BOLD_FONT.get());
        this.certificateNameValue.setText("<html>CERTIFICATE NAME</html>");
        this.certificateNameValue.setMaximumSize(null);
        this.certificateNameValue.setMinimumSize(null);
        this.certificateNameValue.setPreferredSize(null);
        var gridBagConstraints7 = new GridBagConstraints();
        // The value labels sit in column 1 with gridwidth 2 and weightx 1.0, so they take all
        // spare width while the captions keep their padded size.
        gridBagConstraints7.gridx = 1;
        gridBagConstraints7.gridy = 0;
        gridBagConstraints7.gridwidth = 2;
        gridBagConstraints7.fill = GridBagConstraints.BOTH;
        gridBagConstraints7.weightx = 1.0;
        gridBagConstraints7.insets = new Insets(0, 2, 0, 0);
        this.signCertificatePanel.add(this.certificateNameValue, gridBagConstraints7);

        this.certificateTypeValue.setFont(getFont());
        this.certificateTypeValue.setText("CERTIFICATE TYPE");
        this.certificateTypeValue.setMaximumSize(null);
        this.certificateTypeValue.setMinimumSize(null);
        this.certificateTypeValue.setPreferredSize(null);
        var gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.gridwidth = 2;
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.insets = new Insets(0, 2, 0, 0);
        this.signCertificatePanel.add(this.certificateTypeValue, gridBagConstraints2);

        this.certificateValidToValue.setFont(getFont());
        this.certificateValidToValue.setText("VALID TO DATE");
        this.certificateValidToValue.setMaximumSize(null);
        this.certificateValidToValue.setMinimumSize(null);
        this.certificateValidToValue.setPreferredSize(null);
        var gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.gridy = 2;
        gridBagConstraints3.gridwidth = 2;
        gridBagConstraints3.fill = GridBagConstraints.BOTH;
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.insets = new Insets(0, 2, 0, 0);
        this.signCertificatePanel.add(this.certificateValidToValue, gridBagConstraints3);

        this.showDetailsLabel.setText("Zobraziť podrobnosti");
        this.showDetailsLabel.setFont(getFont());
        this.showDetailsLabel.setMaximumSize(null);
        this.showDetailsLabel.setMinimumSize(null);
        this.showDetailsLabel.setPreferredSize(null);
        this.showDetailsLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        var gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 3;
        gridBagConstraints4.gridwidth = 2;
        gridBagConstraints4.anchor = GridBagConstraints.SOUTHWEST;
        // Row 3 has weighty 1.0, so any height beyond the three caption rows goes to it. The
        // SOUTHWEST anchor here and SOUTHEAST on the change button put both at the bottom of the
        // box.
        gridBagConstraints4.weighty = 1.0;
        gridBagConstraints4.insets = new Insets(0, 4, 4, 0);
        this.signCertificatePanel.add(this.showDetailsLabel, gridBagConstraints4);

        this.changeCertificateButton.setFont(getFont());
        this.changeCertificateButton.setText("Zmeniť");
        // GridBagLayout falls back to minimum sizes when space is short, so the button never
        // shrinks below 77x31.
        this.changeCertificateButton.setMinimumSize(new Dimension(77, 31));
        var gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 1;
        gridBagConstraints6.gridy = 3;
        gridBagConstraints6.gridheight = 2;
        gridBagConstraints6.anchor = GridBagConstraints.SOUTHEAST;
        gridBagConstraints6.weightx = 1.0;
        gridBagConstraints6.weighty = 1.0;
        gridBagConstraints6.insets = new Insets(0, 0, 4, 4);
        this.signCertificatePanel.add(this.changeCertificateButton, gridBagConstraints6);
        var gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.gridx = 0;
        gridBagConstraints9.gridy = 0;
        gridBagConstraints9.gridwidth = 2;
        gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints9.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints9.weightx = 1.0;
        gridBagConstraints9.insets = new Insets(4, 0, 4, 0);
        add(this.signCertificatePanel, gridBagConstraints9);

        this.insertTimeStampCheckbox.setFont(getFont());
        this.insertTimeStampCheckbox.setText("vložiť časovú pečiatku");
        this.insertTimeStampCheckbox.setMargin(new Insets(2, 1, 2, 2));
        this.insertTimeStampCheckbox.setMaximumSize(null);
        this.insertTimeStampCheckbox.setMinimumSize(null);
        this.insertTimeStampCheckbox.setPreferredSize(null);
        var gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.gridy = 1;
        gridBagConstraints8.gridwidth = 2;
        gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints8.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints8.weightx = 1.0;
        gridBagConstraints8.insets = new Insets(4, 0, 4, 0);
        add(this.insertTimeStampCheckbox, gridBagConstraints8);

        this.signReasonLabel.setFont(getFont());
        this.signReasonLabel.setText("Dôvod podpisu:");
        this.signReasonLabel.setMaximumSize(null);
        this.signReasonLabel.setMinimumSize(null);
        this.signReasonLabel.setPreferredSize(null);
        var gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.gridx = 0;
        gridBagConstraints10.gridy = 2;
        gridBagConstraints10.gridwidth = 2;
        gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints10.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints10.weightx = 1.0;
        // Captions get an 8-pixel top inset against 4 for controls, which sets each caption a
        // little apart from the block above it.
        gridBagConstraints10.insets = new Insets(8, 0, 4, 0);
        add(this.signReasonLabel, gridBagConstraints10);

        this.signReasonsPanel.setLayout(new BorderLayout());
        var gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.gridx = 0;
        gridBagConstraints11.gridy = 3;
        gridBagConstraints11.gridwidth = 2;
        gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints11.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints11.weightx = 1.0;
        gridBagConstraints11.insets = new Insets(4, 0, 4, 0);
        add(this.signReasonsPanel, gridBagConstraints11);

        this.signPlaceLabel.setFont(getFont());
        this.signPlaceLabel.setText("Miesto podpisu:");
        this.signPlaceLabel.setMaximumSize(null);
        this.signPlaceLabel.setMinimumSize(null);
        this.signPlaceLabel.setPreferredSize(null);
        var gridBagConstraints12 = new GridBagConstraints();
        gridBagConstraints12.gridx = 0;
        gridBagConstraints12.gridy = 4;
        gridBagConstraints12.gridwidth = 2;
        gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints12.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints12.weightx = 1.0;
        gridBagConstraints12.insets = new Insets(8, 0, 4, 0);
        add(this.signPlaceLabel, gridBagConstraints12);

        // Not user-editable; the text changes through setSignOptions.
        this.signPlaceValue.setEditable(false);
        this.signPlaceValue.setFont(getFont());
        this.signPlaceValue.setText("Example Company, Sample Street 1, 00000 Sampletown");
        // With the caret at 0, the start of a text wider than the field stays visible.
        this.signPlaceValue.setCaretPosition(0);
        this.signPlaceValue.setMaximumSize(null);
        this.signPlaceValue.setMinimumSize(null);
        this.signPlaceValue.setPreferredSize(null);
        var gridBagConstraints13 = new GridBagConstraints();
        gridBagConstraints13.gridx = 0;
        gridBagConstraints13.gridy = 5;
        // The field alone has weightx 1.0 in row 5, so it takes the spare width while the change
        // button in column 1 keeps its preferred size.
        gridBagConstraints13.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints13.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints13.weightx = 1.0;
        gridBagConstraints13.insets = new Insets(4, 0, 4, 4);
        add(this.signPlaceValue, gridBagConstraints13);

        this.changeSignPlaceButton.setFont(getFont());
        this.changeSignPlaceButton.setText("Zmeniť");
        var gridBagConstraints14 = new GridBagConstraints();
        gridBagConstraints14.gridx = 1;
        gridBagConstraints14.gridy = 5;
        gridBagConstraints14.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints14.insets = new Insets(4, 4, 4, 0);
        add(this.changeSignPlaceButton, gridBagConstraints14);

        this.signButton.setFont((Font) AppSwingUtils.BOLD_FONT.get());
        this.signButton.setText("signText");
        this.signButton.setIconTextGap(10);
        this.signButton.setMaximumSize(null);
        // A width of 0 is harmless because the HORIZONTAL fill stretches the button across both
        // columns; the height is pinned at 48 pixels.
        this.signButton.setMinimumSize(new Dimension(0, 48));
        this.signButton.setPreferredSize(new Dimension(0, 48));
        var gridBagConstraints15 = new GridBagConstraints();
        gridBagConstraints15.gridx = 0;
        gridBagConstraints15.gridy = 7;
        gridBagConstraints15.gridwidth = 2;
        gridBagConstraints15.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints15.anchor = GridBagConstraints.NORTH;
        gridBagConstraints15.weightx = 1.0;
        // weighty 1.0 with a NORTH anchor gives this last row all spare height and keeps the
        // button at its top, 24 pixels below the sign-place row. Row 6 holds nothing, so
        // GridBagLayout gives it zero height.
        gridBagConstraints15.weighty = 1.0;
        gridBagConstraints15.insets = new Insets(24, 0, 0, 0);
        add(this.signButton, gridBagConstraints15);
    }

}
