/*
 * Builds a Swing settings form: one inner grid-bag panel stacks five sections, namely updates,
 * signature-container and PDF-profile choices, a signature-profiles area, a timestamps area and an
 * advanced-settings link row. The constructor first creates and lays out every component, then
 * enables the auto-update checkbox according to the license, then replaces the initial texts with
 * localized strings from StringRegistry, and finally hides the signature-profiles section. No
 * listeners, table contents or combo choices beyond an initial four-entry model are set up here.
 * The getters hand out the live components, so any data or behaviour comes from code that calls
 * them.
 */
package com.brisarex.qsign.app.settings.views;

import app.resources.application.StringRegistry;
import resources.ApplicationResources;

import com.brisarex.components.swing.JLabelWithPopup;
import com.brisarex.qsign.app.utils.LicenseUtils;
import com.brisarex.qsign.app.utils.ParentWindows;
import com.brisarex.qsign.qsigncommons.exceptions.QSignRuntimeException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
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
import javax.swing.JSeparator;

/**
 * Keeps references to every component so the getters can return the same objects that are on
 * screen; all of them are created only in initComponents.
 */
public class BasicSettingsPanel extends JPanel {

    /**
     * The getters return the field itself, not a copy, so a caller's changes to text, model,
     * listeners or visibility act directly on the displayed form.
     */
    public JCheckBox getAutoUpdatesCheckbox() {
        return autoUpdatesCheckbox;
    }

    public JButton getCheckUpdatesNowButton() {
        return checkUpdatesNowButton;
    }

    /**
     * Returns the label that initComponents places in the advanced-settings row and styles as a
     * link.
     */
    public JLabel getShowExtendedSettingsLabel() {
        return showAdvancedSettingsLabel;
    }

    public JPanel getSignProfilesTablePanel() {
        return signProfilesTablePanel;
    }

    public JPanel getTimeStampsTablePanel() {
        return timeStampsTablePanel;
    }

    public JPanel getTimeStampsPanel() {
        return timeStampsPanel;
    }

    public JPanel getPdfProfilePanel() {
        return pdfProfilePanel;
    }

    public JPanel getShowAdvancedSettingsPanel() {
        return showAdvancedSettingsPanel;
    }

    public JPanel getSignatureProfilesPanel() {
        return signatureProfilesPanel;
    }

    public JPanel getUpdatesPanel() {
        return updatesPanel;
    }

    public JComboBox getPdfProfileCombo() {
        return pdfProfileCombo;
    }

    public JComboBox getCadesSignatureContainerCombo() {
        return cadesSignatureContainerCombo;
    }

    public JComboBox getXadesSignatureContainerCombo() {
        return xadesSignatureContainerCombo;
    }

    public JCheckBox getShowUnrecommendedFormatWarningCheckbox() {
        throw new QSignRuntimeException("implementacia zobrazovania upozornenia pre dokumenty " +
                                                "nepodporovane verejnou spravou bola odlozena");
    }

    /**
     * Creates new form BasicSettingsPanel
     */
    public BasicSettingsPanel() {
        // Must run first because it creates every component field; the two calls after it
        // dereference those fields and would throw NullPointerException if run earlier.
        initComponents();
        // Runs before localization; it changes only the enabled state, so swapping these two calls
        // would not change the result.
        customInitComponents();
        initResourceBundles();

        // Hidden after layout so its grid row still exists; GridBagLayout skips components that
        // are not visible, so the timestamps section below it then takes the vertical space it
        // would have shared.
        signatureProfilesPanel.setVisible(false);
    }

    /**
     * Aplikuje zmeny vykonane pre aktualnu lokalizaciu.
     */
    private void initResourceBundles() {
        // Overwrites the name-like placeholder texts set in initComponents, so the text on screen
        // always comes from the current StringRegistry values and never from the literals in the
        // layout code.
        updatesTitleLabel.setText(StringRegistry.settings.getPluginsActualization());
        autoUpdatesCheckbox.setText(StringRegistry.settings.getAutoUpdates());
        checkUpdatesNowButton.setText(StringRegistry.settings.getCheckUpdatesNow());

        pdfProfileTitle.setText(StringRegistry.settings.getPdfProfile());
        pdfProfileAboutLabel.setText(StringRegistry.settings.getPdfProfileAbout());

        // The CADES and XADES labels sit in rows 1 and 2 of the PDF-profile section, each beside
        // its own combo.
        cadesSignatureContainerLabel.setText(StringRegistry.settings.getContainerTypeCades());
        //xades
        xadesSignatureContainerLabel.setText(StringRegistry.settings.getContainerTypeXades());

        signProfilesTitleLabel.setText(StringRegistry.settings.getSignProfiles());
        signProfilesAboutLabel.setText(StringRegistry.settings.getSignProfilesAbout());

        tstTitleLabel.setText(StringRegistry.settings.getTimeStamps());
        tstAboutLabel.setText(StringRegistry.settings.getTimeStampsAbout());

        // The link-style label gets its text here only; its colour, cursor and size come from
        // initComponents.
        showAdvancedSettingsLabel.setText(StringRegistry.settings.showAdvancedSettings());
    }

    private void customInitComponents() {
        // Only the checkbox is gated by the AutoUpdate license feature; the check-now button stays
        // enabled whatever the license says.
        autoUpdatesCheckbox.setEnabled(LicenseUtils.isFeatureValid("AutoUpdate"));
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {
        // All components are created before any is configured, so later steps can nest panels in
        // any order without touching an uninitialized field.
        basicSettingsPanel = new JPanel();
        updatesPanel = new JPanel();
        updatesTitleLabel = new JLabel();
        autoUpdatesCheckbox = new JCheckBox();
        checkUpdatesNowButton = new JButton();
        pdfProfilePanel = new JPanel();
        pdfProfileTitle = new JLabel();
        pdfProfileAboutLabel = new JLabelWithPopup();
        cadesSignatureContainerLabel = new JLabelWithPopup();
        pdfProfileCombo = new JComboBox<>();
        cadesSignatureContainerCombo = new JComboBox<>();
        xadesSignatureContainerLabel = new JLabelWithPopup();
        xadesSignatureContainerCombo = new JComboBox<>();
        signatureProfilesPanel = new JPanel();
        signProfilesTitleLabel = new JLabel();
        signProfilesAboutLabel = new JLabel();
        signProfilesTablePanel = new JPanel();
        timeStampsPanel = new JPanel();
        tstTitleLabel = new JLabel();
        tstAboutLabel = new JLabel();
        timeStampsTablePanel = new JPanel();
        showAdvancedSettingsPanel = new JPanel();
        showAdvancedSettingsLabel = new JLabel();
        jSeparator2 = new javax.swing.JSeparator();

        setAlignmentX(0.0F);
        setAlignmentY(0.0F);
        // The outer font must be set before the children are styled, because most of them copy it
        // through getFont(); section titles derive a 14-point version of the same default font.
        setFont((Font) ParentWindows.DEFAULT_FONT.get());
        // A parent layout sees these fixed sizes, 550x580 preferred, rather than the 1300-pixel
        // height of the inner panel.
        setMinimumSize(new Dimension(400, 515));
        setPreferredSize(new Dimension(550, 580));
        setLayout(new BorderLayout());

        // The inner panel asks for 551x1300; because it sits in the BorderLayout centre, it is
        // stretched or shrunk to whatever area the outer panel has.
        basicSettingsPanel.setMinimumSize(new Dimension(551, 1300));
        basicSettingsPanel.setPreferredSize(new Dimension(551, 1300));
        basicSettingsPanel.setLayout(new GridBagLayout());

        updatesPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        updatesPanel.setName(""); // NOI18N
        // Stops the panel from taking focus when it is clicked, so clicks on empty space in the
        // section do not pull focus away from other controls.
        updatesPanel.setRequestFocusEnabled(false);
        updatesPanel.setLayout(new GridBagLayout());

        updatesTitleLabel.setFont(((Font) ParentWindows.DEFAULT_FONT.get()).deriveFont(14f));
        updatesTitleLabel.setText("updatesTitleLabel"); // NOI18N
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        // A title spans four columns and fills horizontally, so it stays on its own row above the
        // controls. Its insets of 16 above and 6 on the left, against 24 on the left for content
        // rows, separate the sections and indent their controls beneath the title.
        gridBagConstraints1.gridwidth = 4;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(16, 6, 3, 3);
        updatesPanel.add(updatesTitleLabel, gridBagConstraints1);

        autoUpdatesCheckbox.setFont(getFont());
        autoUpdatesCheckbox.setText("autoUpdatesCheckbox"); // NOI18N
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new Insets(6, 24, 6, 6);
        updatesPanel.add(autoUpdatesCheckbox, gridBagConstraints1);

        checkUpdatesNowButton.setFont(getFont());
        checkUpdatesNowButton.setText("checkUpdatesNowButton"); // NOI18N
        gridBagConstraints1 = new GridBagConstraints();
        // The button sits in column 2 while column 1 holds nothing; an empty grid column gets zero
        // width, so the button follows the checkbox directly. Its weightx of 1.0 takes the spare
        // width, and the NORTHWEST anchor keeps it on the left of that space.
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.gridheight = 2;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(6, 24, 6, 6);
        updatesPanel.add(checkUpdatesNowButton, gridBagConstraints1);

        // The outer constraints place each section in column 0 of the inner panel. Rows run 0 to
        // 4: updates, PDF profile, signature profiles, timestamps, advanced link.
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        basicSettingsPanel.add(updatesPanel, gridBagConstraints2);

        pdfProfilePanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        pdfProfilePanel.setName(""); // NOI18N
        pdfProfilePanel.setLayout(new GridBagLayout());

        pdfProfileTitle.setFont(((Font) ParentWindows.DEFAULT_FONT.get()).deriveFont(14f));
        pdfProfileTitle.setText("pdfProfileTitle"); // NOI18N
        // Components are added in a different order from their rows; only gridy decides placement.
        // The order is 0 title, 1 CADES, 2 XADES, 3 PDF-profile description with the PDF combo.
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = 4;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(16, 6, 3, 3);
        pdfProfilePanel.add(pdfProfileTitle, gridBagConstraints1);

        pdfProfileAboutLabel.setFont(getFont());
        pdfProfileAboutLabel.setText("pdfProfileAboutLabel"); // NOI18N
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(6, 24, 6, 6);
        // Placed in row 3, column 0, so it acts as the caption to the left of the PDF-profile
        // combo in row 3, column 1.
        pdfProfilePanel.add(pdfProfileAboutLabel, gridBagConstraints1);

        cadesSignatureContainerLabel.setFont(getFont());
        cadesSignatureContainerLabel.setText("cadesSignatureContainerLabel"); // NOI18N
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(6, 24, 6, 6);
        pdfProfilePanel.add(cadesSignatureContainerLabel, gridBagConstraints1);

        pdfProfileCombo.setFont(getFont());
        // The model is replaced outright, so anything shown in this combo depends on callers
        // installing their own model or items through the getter.
        pdfProfileCombo.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 3;
        // Combos anchor SOUTHWEST with weightx 1.0, so they keep their preferred width and sit at
        // the left edge of the spare width in column 1.
        gridBagConstraints1.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(6, 24, 6, 6);
        pdfProfilePanel.add(pdfProfileCombo, gridBagConstraints1);

        cadesSignatureContainerCombo.setFont(getFont());
        cadesSignatureContainerCombo.setModel(
                new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        cadesSignatureContainerCombo.setName(""); // NOI18N
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(6, 24, 6, 6);
        pdfProfilePanel.add(cadesSignatureContainerCombo, gridBagConstraints1);

        //xades
        xadesSignatureContainerLabel.setFont(getFont());
        xadesSignatureContainerLabel.setText("xadesSignatureContainerLabel");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(6, 24, 6, 6);
        pdfProfilePanel.add(xadesSignatureContainerLabel, gridBagConstraints1);

        xadesSignatureContainerCombo.setFont(getFont());
        xadesSignatureContainerCombo.setModel(
                new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        xadesSignatureContainerCombo.setName("");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(6, 24, 6, 6);
        pdfProfilePanel.add(xadesSignatureContainerCombo, gridBagConstraints1);

        // Fill is HORIZONTAL only, with no weighty, so this section keeps its preferred height
        // while the sections in rows 2 and 3 absorb extra vertical space.
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        basicSettingsPanel.add(pdfProfilePanel, gridBagConstraints2);

        //sekcia tabulky obsahujucej podpisove profily
        signatureProfilesPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        // Section panels in this file have their own font set only here; the other sections keep
        // the font their look and feel gives them.
        signatureProfilesPanel.setFont(getFont());
        signatureProfilesPanel.setName(""); // NOI18N
        signatureProfilesPanel.setLayout(new GridBagLayout());

        signProfilesTitleLabel.setFont(((Font) ParentWindows.DEFAULT_FONT.get()).deriveFont(14f));
        signProfilesTitleLabel.setText("signProfilesTitleLabel"); // NOI18N
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = 4;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(16, 6, 3, 3);
        signatureProfilesPanel.add(signProfilesTitleLabel, gridBagConstraints1);

        signProfilesAboutLabel.setFont(getFont());
        signProfilesAboutLabel.setText("signProfilesAboutLabel"); // NOI18N
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new Insets(6, 24, 6, 6);
        signatureProfilesPanel.add(signProfilesAboutLabel, gridBagConstraints1);

        // This reads the inner panel's font, which this method never sets, so the table area takes
        // whatever font that panel already has rather than the one set on the outer panel.
        signProfilesTablePanel.setFont(basicSettingsPanel.getFont());
        // A width of 0 leaves the width to fill BOTH and weightx, while the 100-pixel height
        // reserves room for content even when the area is empty. BorderLayout lets a single
        // component added to the centre fill the area.
        signProfilesTablePanel.setMinimumSize(new Dimension(0, 100));
        signProfilesTablePanel.setPreferredSize(new Dimension(0, 100));
        signProfilesTablePanel.setLayout(new BorderLayout());
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new Insets(6, 24, 6, 6);
        signatureProfilesPanel.add(signProfilesTablePanel, gridBagConstraints1);

        // This section and the timestamps section both have weighty 1.0, so while both are visible
        // they split any extra height of the inner panel equally.
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 2;
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.weighty = 1.0;
        basicSettingsPanel.add(signatureProfilesPanel, gridBagConstraints2);

        timeStampsPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        timeStampsPanel.setName(""); // NOI18N
        timeStampsPanel.setLayout(new GridBagLayout());

        tstTitleLabel.setFont(((Font) ParentWindows.DEFAULT_FONT.get()).deriveFont(14f));
        tstTitleLabel.setText("tsTitleLabel"); // NOI18N
        // Passing null clears any explicitly set size, so the label's sizes are computed again
        // from its text and font, and the localized title sizes itself.
        tstTitleLabel.setMaximumSize(null);
        tstTitleLabel.setMinimumSize(null);
        tstTitleLabel.setPreferredSize(null);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = 4;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(16, 6, 3, 3);
        timeStampsPanel.add(tstTitleLabel, gridBagConstraints1);

        tstAboutLabel.setFont(getFont());
        tstAboutLabel.setText("tstAboutLabel"); // NOI18N
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new Insets(6, 24, 6, 6);
        timeStampsPanel.add(tstAboutLabel, gridBagConstraints1);

        timeStampsTablePanel.setFont(basicSettingsPanel.getFont());
        // Reserves 150 pixels of height, 50 more than the signature-profiles table area, again
        // with width left to the grid constraints.
        timeStampsTablePanel.setMinimumSize(new Dimension(0, 150));
        timeStampsTablePanel.setPreferredSize(new Dimension(0, 150));
        timeStampsTablePanel.setLayout(new BorderLayout());
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new Insets(6, 24, 6, 6);
        timeStampsPanel.add(timeStampsTablePanel, gridBagConstraints1);

        // Row 3 fills in both directions and has weight in both, so once the signature-profiles
        // row is hidden this section takes all spare vertical space in the inner panel.
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 3;
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.weighty = 1.0;
        basicSettingsPanel.add(timeStampsPanel, gridBagConstraints2);

        showAdvancedSettingsPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        showAdvancedSettingsPanel.setName(""); // NOI18N
        showAdvancedSettingsPanel.setLayout(new GridBagLayout());

        showAdvancedSettingsLabel.setFont(getFont());
        // The blue foreground and hand cursor make this plain label look and behave like a link;
        // any click handling must be attached by code that gets the label through its getter.
        showAdvancedSettingsLabel.setForeground(new Color(51, 153, 255));
        showAdvancedSettingsLabel.setText("showAdvancedSettingsLabel"); // NOI18N
        showAdvancedSettingsLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
        // The 450-pixel minimum width keeps the link text from being squeezed when the panel is
        // narrow.
        showAdvancedSettingsLabel.setMinimumSize(new Dimension(450, 28));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        // Within this small panel the label row takes all spare height, and the NORTHWEST anchor
        // keeps the label at the top, so the separator stays directly under the label.
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new Insets(6, 24, 6, 6);
        showAdvancedSettingsPanel.add(showAdvancedSettingsLabel, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 1.0;
        // The separator fills its row, and its 8-pixel side insets stop the line short of both
        // edges of the section.
        gridBagConstraints1.insets = new Insets(0, 8, 0, 8);
        showAdvancedSettingsPanel.add(jSeparator2, gridBagConstraints1);

        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        // This is the last row and has no weighty, so the advanced-settings row stays at its
        // preferred height under the timestamps section.
        gridBagConstraints2.gridy = 4;
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.weightx = 1.0;
        basicSettingsPanel.add(showAdvancedSettingsPanel, gridBagConstraints2);

        // The whole stacked form becomes the only child of the outer panel, so it fills the outer
        // panel's full area.
        add(basicSettingsPanel, BorderLayout.CENTER);
    }

    /**
     * Enabled only when the license reports the AutoUpdate feature as valid.
     */
    private JCheckBox autoUpdatesCheckbox;
    private JPanel basicSettingsPanel;
    private JComboBox cadesSignatureContainerCombo;
    private JLabel cadesSignatureContainerLabel;
    private JButton checkUpdatesNowButton;
    /**
     * The horizontal rule placed under the advanced-settings link; no getter returns it.
     */
    private javax.swing.JSeparator jSeparator2;
    private JLabel pdfProfileAboutLabel;
    private JComboBox pdfProfileCombo;
    private JPanel pdfProfilePanel;
    private JLabel pdfProfileTitle;
    private JLabel showAdvancedSettingsLabel;
    private JPanel showAdvancedSettingsPanel;
    private JLabel signProfilesAboutLabel;
    private JPanel signProfilesTablePanel;
    private JLabel signProfilesTitleLabel;
    /**
     * Built and laid out like the other sections but hidden by the constructor, so it shows only
     * if a caller makes it visible through its getter.
     */
    private JPanel signatureProfilesPanel;
    private JPanel timeStampsPanel;
    private JPanel timeStampsTablePanel;
    private JLabel tstAboutLabel;
    private JLabel tstTitleLabel;
    private JPanel updatesPanel;
    /**
     * The updates section title, localized in initResourceBundles.
     */
    private JLabel updatesTitleLabel;
    private JComboBox xadesSignatureContainerCombo;
    private JLabel xadesSignatureContainerLabel;
}
