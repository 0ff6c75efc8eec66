/*
 * Builds a Swing settings page that stacks five sections (certificate verification, XML forms,
 * file saving, signature policies and internet connection) and hands its controls and section
 * panels out through getters, so other code can read choices and attach actions. The constructor
 * first creates and lays out every component with placeholder text in initComponents, then
 * overwrites most of that text with strings from ApplicationResources. That order matters because
 * the second step writes to fields only the first one creates. Change listeners on the file-saving
 * and connection radio buttons call update_1 and update_2, which enable or disable dependent
 * controls from the current selection. No action listeners are attached to any of the plain
 * buttons here.
 */
package com.brisarex.qsign.app.settings.views;

import com.brisarex.components.swing.JLabelWithPopup;
import com.brisarex.components.swing.buttons.BrowseButton;
import com.brisarex.qsign.app.utils.AppSwingUtils;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import resources.ApplicationResources;

/**
 * Every child component is a field, built once in initComponents and never replaced, so a
 * reference taken from a getter stays valid for the life of the panel.
 */
public class ExtendedSettingsPanel extends JPanel {

    /**
     * Inner container with a GridBagLayout that holds the five section panels in rows 0 to 4; it
     * fills the CENTER of this panel's BorderLayout.
     */
    private JPanel advancedSettingsPanel;
    /**
     * buttonGroup1 pairs the two file-saving options, buttonGroup2 the two connection options and
     * buttonGroup3 the OCSP and CRL options, so each group allows at most one selected button.
     */
    private ButtonGroup buttonGroup1;
    private ButtonGroup buttonGroup2;
    private ButtonGroup buttonGroup3;
    private JButton certificatesListButton;
    private JLabel certsAboutLabel;
    private JButton crlListButton;
    private JPanel fileSavingsPanel;
    private JButton filesaveBrowseButton;
    private JTextField filesaveLocationField;
    private JLabel filesaveLocationLabel;
    private JRadioButton filesaveOpenSaveAsRadiobutton;
    private JRadioButton filesaveSavetodefaultRadiobutton;

    private JTextField filesaveTemplateField;
    private JLabel filesaveTemplateLabel;
    private JLabel filesaveTitleLabel;
    private JRadioButton iconnDirectConnectionRadiobutton;
    private JRadioButton iconnProxyRadiobutton;
    private JLabel iconnTitleLabel;
    private JPanel internetConnectionPanel;
    private JLabel ocspOrCrlLabel;
    private JButton proxySettingsButton;
    /**
     * Left empty here with a BorderLayout; getSignPoliciesTablePanel hands it out so content can
     * be placed inside it.
     */
    private JPanel signPoliciesTablePanel;
    private JPanel signaturePoliciesPanel;
    private JLabel spolAboutLabel;
    private JLabel spolTitleLabel;
    private JLabel templateHelpLabel;
    private JRadioButton useCrlRadiobutton;
    private JRadioButton useOcspRadiobutton;
    private JPanel verifyingPanel;
    private JLabel verifyingTitleLabel;
    private JButton xmlFormsImportButton;
    private JButton xmlFormsListButton;
    private JPanel xmlFormsPanel;
    private JLabel xmlfAboutLabel;
    private JLabel xmlfTitleLabel;

    /**
     * Each getter returns the live component created in initComponents rather than a copy, so
     * callers can read its selection or text, change it, or add listeners to it.
     */
    public JRadioButton getUseCrlRadiobutton() {
        return useCrlRadiobutton;
    }

    public JRadioButton getUseOcspRadiobutton() {
        return useOcspRadiobutton;
    }


    public JButton getCertificatesListButton() {
        return certificatesListButton;
    }

    public JButton getCrlListButton() {
        return crlListButton;
    }

    public JButton getFilesaveBrowseButton() {
        return filesaveBrowseButton;
    }

    public JTextField getFilesaveLocationField() {
        return filesaveLocationField;
    }

    public JRadioButton getFilesaveOpenSaveAsRadiobutton() {
        return filesaveOpenSaveAsRadiobutton;
    }

    public JRadioButton getFilesaveSavetodefaultRadiobutton() {
        return filesaveSavetodefaultRadiobutton;
    }

    public JTextField getFilesaveTemplateField() {
        return filesaveTemplateField;
    }

    public JRadioButton getIconnDirectConnectionRadiobutton() {
        return iconnDirectConnectionRadiobutton;
    }

    public JRadioButton getIconnProxyRadiobutton() {
        return iconnProxyRadiobutton;
    }

    /**
     * The button handed out here has its enabled state driven by update_2, so a caller enabling it
     * directly can be overridden by the next change event on either connection radio button.
     */
    public JButton getIconnProxySettingsButton() {
        return proxySettingsButton;
    }

    public JPanel getSignPoliciesTablePanel() {
        return signPoliciesTablePanel;
    }

    public JButton getXmlFormsImportButton() {
        return xmlFormsImportButton;
    }

    public JButton getXmlFormsListButton() {
        return xmlFormsListButton;
    }

    /**
     * Returns the verification section, meaning the panel with the OCSP/CRL choice and the two
     * list buttons.
     */
    public JPanel getCertsPanel() {
        return verifyingPanel;
    }

    public JPanel getFileSavingsPanel() {
        return fileSavingsPanel;
    }

    public JPanel getInternetConnectionPanel() {
        return internetConnectionPanel;
    }

    public JPanel getSignaturePoliciesPanel() {
        return signaturePoliciesPanel;
    }

    public JPanel getXmlFormsPanel() {
        return xmlFormsPanel;
    }

    public ExtendedSettingsPanel() {
        // Must run first: it assigns every component field that initResourceBundles writes to, and
        // calling them in the other order would dereference null fields.
        initComponents();
        initResourceBundles();
    }

    /**
     * Replaces the placeholder text set in initComponents with strings from ApplicationResources.
     * The file-save browse button and the template field are not touched, so their text from
     * initComponents remains.
     */
    private void initResourceBundles() {
        // The proxy button reuses a general settings action string and appends an ellipsis,
        // instead of using a string from the settings group.
        proxySettingsButton.setText(ApplicationResources.versionInfo.actionStrings.settingsAction() + "...");

        verifyingTitleLabel.setText(ApplicationResources.config.settings.verifyingTitle());
        ocspOrCrlLabel.setText(ApplicationResources.config.settings.ocspOrCrl());
        useOcspRadiobutton.setText(ApplicationResources.config.settings.useOcsp());
        useCrlRadiobutton.setText(ApplicationResources.config.settings.useCrl());
        certsAboutLabel.setText(ApplicationResources.config.settings.certsAbout());
        certificatesListButton.setText(ApplicationResources.config.settings.certificatesList());
        crlListButton.setText(ApplicationResources.config.settings.crlList());

        xmlfTitleLabel.setText(ApplicationResources.config.settings.xmlFormsTitle());
        xmlfAboutLabel.setText(ApplicationResources.config.settings.xmlFormsAbout());
        xmlFormsImportButton.setText(ApplicationResources.config.settings.xmlFormsImport());
        xmlFormsListButton.setText(ApplicationResources.config.settings.xmlFormsList());

        filesaveTitleLabel.setText(ApplicationResources.config.settings.fileSaveTitle());
        filesaveOpenSaveAsRadiobutton.setText(ApplicationResources.config.settings.fileSaveOpenSaveAs());
        filesaveSavetodefaultRadiobutton.setText(ApplicationResources.config.settings.fileSaveToDefault());
        filesaveLocationLabel.setText(ApplicationResources.config.settings.fileSaveLocation());
        filesaveTemplateLabel.setText(ApplicationResources.config.settings.fileSaveTemplate());
        templateHelpLabel.setText(ApplicationResources.config.settings.templateHelp());

        spolTitleLabel.setText(ApplicationResources.config.settings.signaturePoliciesTitle());
        spolAboutLabel.setText(ApplicationResources.config.settings.signaturePoliciesAbout());

        iconnTitleLabel.setText(ApplicationResources.config.settings.internetConnectionTitle());
        iconnDirectConnectionRadiobutton.setText(ApplicationResources.config.settings.directConnection());
        iconnProxyRadiobutton.setText(ApplicationResources.config.settings.proxyConnection());

    }


    /**
     * The location field, template field and browse button are enabled only while save-to-default
     * is selected. For example, clicking save-to-default gives isSelected true, so all three
     * become enabled. Clicking open-save-as then deselects save-to-default through buttonGroup1,
     * so all three become disabled. The result depends only on the save-to-default state, so
     * either listener can call this.
     */
    public void update_1() { //Do saveAs a DoSaveToDefaltFolder
        filesaveLocationField.setEnabled(filesaveSavetodefaultRadiobutton.isSelected());
        filesaveTemplateField.setEnabled(filesaveSavetodefaultRadiobutton.isSelected());
        filesaveBrowseButton.setEnabled(filesaveSavetodefaultRadiobutton.isSelected());
    }

    /**
     * Choosing direct connection deselects the proxy option through buttonGroup2, so the proxy
     * settings button becomes disabled. Choosing proxy enables it again.
     */
    public void update_2() { // Do IconnPanel
        proxySettingsButton.setEnabled(iconnProxyRadiobutton.isSelected());
    }


    /**
     * Creates all components, then sets fonts, texts and GridBag constraints section by section.
     * Each section is added to advancedSettingsPanel at its own row, and advancedSettingsPanel is
     * added to this panel last.
     */
    private void initComponents() {


        buttonGroup1 = new ButtonGroup();
        buttonGroup2 = new ButtonGroup();
        buttonGroup3 = new ButtonGroup();
        advancedSettingsPanel = new JPanel();
        verifyingPanel = new JPanel();
        verifyingTitleLabel = new JLabel();
        // These labels are created as JLabelWithPopup instances but stored in JLabel fields, so
        // only JLabel methods are called on them in this class.
        ocspOrCrlLabel = new JLabelWithPopup();
        useOcspRadiobutton = new JRadioButton();
        useCrlRadiobutton = new JRadioButton();
        certsAboutLabel = new JLabelWithPopup();
        certificatesListButton = new JButton();
        crlListButton = new JButton();
        xmlFormsPanel = new JPanel();
        xmlfTitleLabel = new JLabel();
        xmlfAboutLabel = new JLabelWithPopup();
        xmlFormsImportButton = new JButton();
        xmlFormsListButton = new JButton();
        fileSavingsPanel = new JPanel();
        filesaveTitleLabel = new JLabel();
        filesaveOpenSaveAsRadiobutton = new JRadioButton();
        filesaveSavetodefaultRadiobutton = new JRadioButton();
        filesaveLocationLabel = new JLabel();
        filesaveTemplateLabel = new JLabel();
        filesaveLocationField = new JTextField();
        filesaveTemplateField = new JTextField();
        filesaveBrowseButton = new BrowseButton();
        templateHelpLabel = new JLabel();
        signaturePoliciesPanel = new JPanel();
        spolTitleLabel = new JLabel();
        spolAboutLabel = new JLabelWithPopup();
        signPoliciesTablePanel = new JPanel();
        internetConnectionPanel = new JPanel();
        iconnTitleLabel = new JLabel();
        iconnDirectConnectionRadiobutton = new JRadioButton();
        iconnProxyRadiobutton = new JRadioButton();
        proxySettingsButton = new JButton();
        // A fresh GridBagConstraints is created before every add below. GridBagLayout copies the
        // constraints on add, and starting from defaults each time keeps settings like weightx or
        // insets from carrying over into the next cell.
        GridBagConstraints gridBagConstraints;

        setAlignmentX(0);
        setAlignmentY(0);
        // Children later call getFont(), which returns this font, so all body text shares
        // DEFAULT_FONT. Section titles derive a 14pt version of the same font instead.
        setFont(AppSwingUtils.DEFAULT_FONT.get());
        setMinimumSize(new java.awt.Dimension(551, 675));
        setPreferredSize(new java.awt.Dimension(552, 670));
        setLayout(new java.awt.BorderLayout());

        advancedSettingsPanel.setLayout(new java.awt.GridBagLayout());

        verifyingPanel.setMinimumSize(new java.awt.Dimension(0, 250));
        verifyingPanel.setLayout(new java.awt.GridBagLayout());

        verifyingTitleLabel.setFont(AppSwingUtils.DEFAULT_FONT.get().deriveFont(14.0f));
        verifyingTitleLabel.setText("verifyingTitleLabel");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        // A top inset of 16 separates each section title from the section above it. Body rows use
        // a left inset of 24 against the title's 6, which indents them by 18 pixels under the
        // title.
        gridBagConstraints.insets = new Insets(16, 6, 3, 3);
        verifyingPanel.add(verifyingTitleLabel, gridBagConstraints);

        // Placeholder text like this is overwritten by initResourceBundles after the constructor's
        // first step.
        ocspOrCrlLabel.setFont(getFont());
        ocspOrCrlLabel.setText("ocspOrCrlLabel");
        ocspOrCrlLabel.setMinimumSize(new java.awt.Dimension(450, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(6, 24, 6, 6);
        verifyingPanel.add(ocspOrCrlLabel, gridBagConstraints);

        // Neither OCSP nor CRL is marked selected here, so buttonGroup3 starts with no selection
        // until one is chosen by the user or set through the getters.
        buttonGroup3.add(useOcspRadiobutton);
        useOcspRadiobutton.setText("useOcspRadio");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        verifyingPanel.add(useOcspRadiobutton, gridBagConstraints);

        buttonGroup3.add(useCrlRadiobutton);
        useCrlRadiobutton.setText("useCrlRadio");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        verifyingPanel.add(useCrlRadiobutton, gridBagConstraints);

        certsAboutLabel.setFont(getFont());
        certsAboutLabel.setText("certsAboutLabel");
        certsAboutLabel.setMinimumSize(new java.awt.Dimension(450, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(6, 24, 6, 6);
        verifyingPanel.add(certsAboutLabel, gridBagConstraints);

        certificatesListButton.setFont(getFont());
        certificatesListButton.setText("certificatesListButton");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(6, 24, 6, 6);
        verifyingPanel.add(certificatesListButton, gridBagConstraints);

        crlListButton.setFont(getFont());
        crlListButton.setText("crlListButton");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // weightx 1 on column 1 sends the section's extra width into that column. Column 0 keeps
        // the certificates button at its natural width, and the NORTHWEST anchor keeps the CRL
        // button against the left edge of its cell.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(6, 6, 6, 6);
        verifyingPanel.add(crlListButton, gridBagConstraints);

        // Places the verification section at row 0 of advancedSettingsPanel. HORIZONTAL fill with
        // weightx 1 stretches it to the full width, and ipadx/ipady of 16 add 16 pixels to its
        // minimum width and height. The later sections use rows 1 to 4 with the same padding.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 16;
        gridBagConstraints.ipady = 16;
        gridBagConstraints.weightx = 1.0;
        advancedSettingsPanel.add(verifyingPanel, gridBagConstraints);

        // Passing null makes Swing compute minimum and preferred sizes from the layout again,
        // instead of using fixed values.
        xmlFormsPanel.setMinimumSize(null);
        xmlFormsPanel.setPreferredSize(null);
        xmlFormsPanel.setLayout(new java.awt.GridBagLayout());

        xmlfTitleLabel.setFont(AppSwingUtils.DEFAULT_FONT.get().deriveFont(14.0f));
        xmlfTitleLabel.setText("xmlfTitleLabel");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(16, 6, 3, 3);
        xmlFormsPanel.add(xmlfTitleLabel, gridBagConstraints);

        xmlfAboutLabel.setFont(getFont());
        xmlfAboutLabel.setText("xmlfAboutLabel");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(6, 24, 6, 6);
        xmlFormsPanel.add(xmlfAboutLabel, gridBagConstraints);

        xmlFormsImportButton.setFont(getFont());
        xmlFormsImportButton.setText("xmlFormsImportButton");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(6, 24, 6, 6);
        xmlFormsPanel.add(xmlFormsImportButton, gridBagConstraints);

        xmlFormsListButton.setFont(getFont());
        xmlFormsListButton.setText("xmlFormsListButton");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(6, 6, 6, 6);
        xmlFormsPanel.add(xmlFormsListButton, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 16;
        gridBagConstraints.ipady = 16;
        gridBagConstraints.weightx = 1.0;
        advancedSettingsPanel.add(xmlFormsPanel, gridBagConstraints);

        fileSavingsPanel.setMinimumSize(null);
        fileSavingsPanel.setPreferredSize(null);
        fileSavingsPanel.setLayout(new java.awt.GridBagLayout());

        filesaveTitleLabel.setFont(AppSwingUtils.DEFAULT_FONT.get().deriveFont(14.0f));
        filesaveTitleLabel.setText("filesaveTitleLabel");
        filesaveTitleLabel.setMaximumSize(null);
        filesaveTitleLabel.setMinimumSize(null);
        filesaveTitleLabel.setPreferredSize(null);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(16, 6, 3, 3);
        fileSavingsPanel.add(filesaveTitleLabel, gridBagConstraints);

        // Both file-saving options share buttonGroup1, so selecting one deselects the other and
        // fires change events on both.
        buttonGroup1.add(filesaveOpenSaveAsRadiobutton);
        filesaveOpenSaveAsRadiobutton.setFont(getFont());
        // The selection is set before the listener below is attached, so this initial choice does
        // not run update_1. The three location controls stay at Swing's default enabled state
        // until a later change event.
        filesaveOpenSaveAsRadiobutton.setSelected(true);
        filesaveOpenSaveAsRadiobutton.setText("saveAsRadio");
        // A ChangeListener on a radio button fires on any button-model change, such as rollover or
        // press, not only on selection. update_1 recomputes from isSelected, so repeated calls
        // give the same result.
        filesaveOpenSaveAsRadiobutton.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                filesaveOpenSaveAsRadiobuttonStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(6, 24, 6, 6);
        fileSavingsPanel.add(filesaveOpenSaveAsRadiobutton, gridBagConstraints);

        buttonGroup1.add(filesaveSavetodefaultRadiobutton);
        filesaveSavetodefaultRadiobutton.setFont(getFont());
        filesaveSavetodefaultRadiobutton.setText("saveToDefaultRadio");
        filesaveSavetodefaultRadiobutton.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                filesaveSavetodefaultRadiobuttonStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(6, 24, 6, 6);
        fileSavingsPanel.add(filesaveSavetodefaultRadiobutton, gridBagConstraints);

        filesaveLocationLabel.setFont(getFont());
        filesaveLocationLabel.setText("locationLabel");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        // VERTICAL fill stretches the label to the row height, so it lines up with the text field
        // beside it.
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(6, 24, 6, 6);
        fileSavingsPanel.add(filesaveLocationLabel, gridBagConstraints);

        filesaveTemplateLabel.setFont(getFont());
        filesaveTemplateLabel.setText("templateLabel");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(6, 24, 6, 6);
        fileSavingsPanel.add(filesaveTemplateLabel, gridBagConstraints);

        filesaveLocationField.setFont(getFont());
        filesaveLocationField.setMaximumSize(null);
        filesaveLocationField.setMinimumSize(null);
        filesaveLocationField.setPreferredSize(null);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(6, 6, 6, 6);
        fileSavingsPanel.add(filesaveLocationField, gridBagConstraints);

        filesaveTemplateField.setFont(getFont());
        // initResourceBundles does not replace this template, so this is the value the field
        // starts with.
        filesaveTemplateField.setText("[N] - podpísaný");
        filesaveTemplateField.setMaximumSize(null);
        filesaveTemplateField.setMinimumSize(null);
        filesaveTemplateField.setPreferredSize(null);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(6, 6, 6, 6);
        fileSavingsPanel.add(filesaveTemplateField, gridBagConstraints);

        filesaveBrowseButton.setFont(getFont());
        // This caption is not replaced by initResourceBundles. The narrow margin keeps the button
        // compact beside the location field.
        filesaveBrowseButton.setText("Preh\u013ead\u00e1vať...");
        filesaveBrowseButton.setMargin(new java.awt.Insets(2, 3, 2, 3));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // Column 2 is the only column in this section with weightx 1, so it takes all extra width.
        // The text fields in column 1 fill to the widest cell there, for example the help label in
        // row 5, and the browse button stays at the left of column 2.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(6, 6, 6, 6);
        fileSavingsPanel.add(filesaveBrowseButton, gridBagConstraints);

        templateHelpLabel.setFont(getFont());
        // A gray foreground sets the template help apart from the editable fields above it. Its
        // text is overwritten by initResourceBundles.
        templateHelpLabel.setForeground(new java.awt.Color(102, 102, 102));
        templateHelpLabel.setText("[F] - meno súboru, [N] - poradové číslo, [E] - prípona");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(6, 6, 6, 6);
        fileSavingsPanel.add(templateHelpLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 16;
        gridBagConstraints.ipady = 16;
        gridBagConstraints.weightx = 1.0;
        advancedSettingsPanel.add(fileSavingsPanel, gridBagConstraints);

        // Only the preferred size is reset for this section. Its height comes mainly from the
        // table panel below.
        signaturePoliciesPanel.setPreferredSize(null);
        signaturePoliciesPanel.setLayout(new java.awt.GridBagLayout());

        spolTitleLabel.setFont(AppSwingUtils.DEFAULT_FONT.get().deriveFont(14.0f));
        spolTitleLabel.setText("spolTitleLabel");
        spolTitleLabel.setMaximumSize(null);
        spolTitleLabel.setMinimumSize(null);
        spolTitleLabel.setPreferredSize(null);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(16, 6, 3, 3);
        signaturePoliciesPanel.add(spolTitleLabel, gridBagConstraints);

        spolAboutLabel.setFont(getFont());
        spolAboutLabel.setText("spolAboutLabel");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(6, 24, 6, 6);
        signaturePoliciesPanel.add(spolAboutLabel, gridBagConstraints);

        // The height limits are 130 for maximum and minimum and 150 for preferred, with width 0.
        // GridBagLayout reads preferred and minimum sizes but not maximum, so the cell asks for
        // 150 pixels and falls back to 130 when space is short. The width comes from the fill, not
        // from the content.
        signPoliciesTablePanel.setFont(advancedSettingsPanel.getFont());
        signPoliciesTablePanel.setMaximumSize(new java.awt.Dimension(0, 130));
        signPoliciesTablePanel.setMinimumSize(new java.awt.Dimension(0, 130));
        signPoliciesTablePanel.setPreferredSize(new java.awt.Dimension(0, 150));
        signPoliciesTablePanel.setLayout(new BorderLayout());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        // BOTH fill with weightx and weighty of 1 lets the table panel take all spare width and
        // height of this section.
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(6, 24, 6, 6);
        signaturePoliciesPanel.add(signPoliciesTablePanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 16;
        gridBagConstraints.ipady = 16;
        gridBagConstraints.weightx = 1.0;
        advancedSettingsPanel.add(signaturePoliciesPanel, gridBagConstraints);

        internetConnectionPanel.setMinimumSize(null);
        internetConnectionPanel.setPreferredSize(null);
        internetConnectionPanel.setLayout(new java.awt.GridBagLayout());

        iconnTitleLabel.setFont(AppSwingUtils.DEFAULT_FONT.get().deriveFont(14.0f));
        iconnTitleLabel.setText("iconnTitleLabel");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(16, 6, 3, 3);
        internetConnectionPanel.add(iconnTitleLabel, gridBagConstraints);

        // Direct connection and proxy share buttonGroup2, so switching between them fires change
        // events on both buttons.
        buttonGroup2.add(iconnDirectConnectionRadiobutton);
        iconnDirectConnectionRadiobutton.setFont(getFont());
        // This is also set before its listener is attached, so the proxy settings button is not
        // disabled by update_2 at construction. It stays enabled until a change event runs
        // update_2.
        iconnDirectConnectionRadiobutton.setSelected(true);
        iconnDirectConnectionRadiobutton.setText("iconnDirectConnectionRadioButton");
        // Both connection listeners route to update_2. Only the proxy button's selection state
        // decides the result.
        iconnDirectConnectionRadiobutton.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                iconnDirectConnectionRadiobuttonStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(6, 24, 6, 6);
        internetConnectionPanel.add(iconnDirectConnectionRadiobutton, gridBagConstraints);

        buttonGroup2.add(iconnProxyRadiobutton);
        iconnProxyRadiobutton.setFont(getFont());
        iconnProxyRadiobutton.setText("iconnProxyRadioButton");
        iconnProxyRadiobutton.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                iconnProxyRadiobuttonStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(6, 24, 6, 6);
        internetConnectionPanel.add(iconnProxyRadiobutton, gridBagConstraints);

        proxySettingsButton.setFont(getFont());
        // This caption is overwritten in initResourceBundles by the settings action string with an
        // ellipsis.
        proxySettingsButton.setText("Nastaviť...");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // weightx and weighty of 1 give the extra space to this cell. With the NORTHWEST anchor,
        // the proxy button stays beside the proxy radio button instead of centering in the
        // section.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(6, 6, 6, 6);
        internetConnectionPanel.add(proxySettingsButton, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 16;
        gridBagConstraints.ipady = 16;
        gridBagConstraints.weightx = 1.0;
        advancedSettingsPanel.add(internetConnectionPanel, gridBagConstraints);

        // In the CENTER position of BorderLayout, the stacked sections fill all space this panel
        // gets.
        add(advancedSettingsPanel, java.awt.BorderLayout.CENTER);

    }

    /**
     * The event is ignored. Enabled state is recomputed from the current selection, so the same
     * call serves every kind of change.
     */
    private void filesaveOpenSaveAsRadiobuttonStateChanged(ChangeEvent evt) {
        update_1();

    }

    /**
     * Called when save-to-default changes, including when it is deselected because open-save-as
     * was picked in the same group.
     */
    private void filesaveSavetodefaultRadiobuttonStateChanged(ChangeEvent evt) {
        update_1();

    }

    /**
     * The event is ignored. update_2 reads the proxy button's state directly, so a change on the
     * direct-connection button gives the same result.
     */
    private void iconnDirectConnectionRadiobuttonStateChanged(ChangeEvent evt) {
        update_2();

    }

    /**
     * Called on every model change of the proxy radio button, including when it is deselected by
     * choosing direct connection.
     */
    private void iconnProxyRadiobuttonStateChanged(ChangeEvent evt) {
        update_2();

    }

}
