/*
 * Runs the email-based activation step. The constructor builds a registration code from the given
 * product key and shows it read-only. The user copies it with the copy link, sends it through the
 * mail link, and pastes the returned activation code into the lower area. The Activate action
 * hands that code to AppStartup, refreshes the license checker, turns on auto-update, installs the
 * viewer and reports success; Cancel only closes the panel. Closing the frame disposes it and
 * reopens the first activation step instead.
 */
package com.brisarex.qsign.app.implementations.views.wizard;

import com.brisarex.common.IcePdfInstaller;
import com.brisarex.common.LogConfiguration;
import com.brisarex.common.QSignPaths;
import com.brisarex.components.PanelToWindowAdapter;
import com.brisarex.components.actionspanel.ActionsHost;
import com.brisarex.components.actionspanel.ActionsPanel;
import com.brisarex.components.actionspanel.ActionsSubpanelInterface;
import com.brisarex.qsign.app.utils.AppStartup;
import com.brisarex.qsign.app.utils.ApplicationExit;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.brisarex.qsign.app.utils.MessageDialogs;
import com.brisarex.qsign.app.utils.SettingsProvider;
import com.brisarex.qsign.app.utils.SwingSafeListeners;
import com.brisarex.qsign.qsigncommons.exceptions.QSignUserException;
import com.brisarex.qsign.ui.untrusted.activation.AppActivator;
import com.brisarex.qsign.ui.untrusted.activation.LicenseCheckerFactory;
import com.brisarex.qsign.ui.untrusted.activation.ProductKey;
import com.brisarex.qsign.ui.untrusted.activation.UserFilledParams;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Throwables;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.LinkedList;
import java.util.List;

import javax.swing.WindowConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import resources.ApplicationResources;

public class ActivationWizardPanel_emailActivation extends WizardActionsSubpanel {
    private static final Logger log = LoggerFactory.getLogger(ActivationWizardPanel_emailActivation.class);

    /**
     * Static, so one instance is shared by every panel; it is built on the license key path and is
     * used only in the constructor to generate the registration code.
     */
    private static final AppActivator appActivator = new AppActivator(QSignPaths.licenseKeyPath);
    /**
     * Created once per panel, so getActions hands out the same Action objects on each call, each
     * wrapping an inner class that works on this panel's fields.
     */
    private ActionsSubpanelInterface.Action activateAction = new ActionsSubpanelInterface.Action(
            ApplicationResources.versionInfo.buttonStrings.activate(), new ActivateAction());

    private ActionsSubpanelInterface.Action cancelAction = new ActionsSubpanelInterface.Action(
            ApplicationResources.versionInfo.buttonStrings.cancel(), new CancelAction());

    /**
     * Builds a new list on each call with Activate first and Cancel second; that is the order in
     * which the host receives them.
     */
    @Override
    public List<ActionsSubpanelInterface.Action> getActions() {
        List<ActionsSubpanelInterface.Action> result = new LinkedList<ActionsSubpanelInterface.Action>();
        result.add(activateAction);
        result.add(cancelAction);
        return result;
    }

    @Override
    public String getWindowTitle() {
        return ApplicationResources.config.activation.windowTitle();
    }

    @Override
    public Dimension getWindowSize() {
        // Height is fixed at 460 and the width is derived from it by the golden-ratio helper.
        return AppSwingUtils.GoldenRatioDimensions.fixedHeightPrimaryDimension(460);
    }

    /**
     * DO_NOTHING_ON_CLOSE stops the frame button from disposing the window by itself. The onClose
     * callback disposes it explicitly and then opens a fresh step-one panel through
     * showWindowBack, so closing returns the user to the choice between activating and verifying.
     */
    @Override
    protected PanelToWindowAdapter createWindow(Window parentWindow) {
        return super.createWindow(parentWindow).setCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE).onClose(o -> {
            AppSwingUtils.findWindow(this).dispose();
            new ActivationWizardPanel_step1(new ActionsPanel()).showWindowBack();
        });
    }

    /**
     * Completes activation from the pasted code. An exception from any step, including the viewer
     * install, the notice or the shutdown call, is logged and replaced by a QSignUserException
     * carrying the fixed email-activation failure texts.
     */
    private class ActivateAction implements Function<Object, Object> {
        @Override
        public Object apply(Object o) {
            try {
                // The text goes in exactly as typed or pasted, with no trimming; an empty area is
                // still passed to AppStartup, and any rejection ends in the catch below.
                AppStartup.activateWithEmailCode(activationcodeArea.getText());
                // Reached only if activateWithEmailCode returned without throwing, so the checker
                // is refreshed only after activation has been accepted.
                LicenseCheckerFactory.refreshInstance();
                // Auto-update is set on the preferences object before disposeUserPreferences is
                // called, so the change is made while that object is still in use.
                SettingsProvider.getUserPreferences().getCommonSettings().setAutoUpdate(true);
                SettingsProvider.disposeUserPreferences();

                // The success text depends on the boolean from the viewer install. On false,
                // activation still counts as done and the notice uses the viewer-missing detail
                // instead.
                String message = IcePdfInstaller.installCommercialVersion()
                        ? ApplicationResources.config.activation.activationSucceededDetail()
                        : ApplicationResources.config.activation.activationSucceededViewerMissingDetail();
                MessageDialogs.showNotice(null,
                        ApplicationResources.config.activation.activationSucceededTitle(),
                        Optional.of(message));
                // Shutdown is requested before this window is disposed and the blocked wizard
                // window is released. Those two calls run only if shutdownNormally returns.
                ApplicationExit.shutdownNormally();
                AppSwingUtils.findWindow(ActivationWizardPanel_emailActivation.this).dispose();
                WizardActionsSubpanelBlocked.releaseWindow();
            } catch (Exception e) {
                log.error("chyba po\u010das aktiv\u00e1cie emailom", e);
                // The original cause appears only in the log; the user sees the fixed title and
                // detail texts, not the exception message.
                throw new QSignUserException(
                        ApplicationResources.config.activation.emailActivationFailedTitle(),
                        ApplicationResources.config.activation.emailActivationFailedDetail());
            }
            return null;
        }
    }

    /**
     * Closes this panel through AppSwingUtils and returns null without touching any activation or
     * preference state.
     */
    private class CancelAction implements Function<Object, Object> {
        @Override
        public Object apply(Object o) {
            AppSwingUtils.closeComponent(ActivationWizardPanel_emailActivation.this);
            return null;
        }
    }

    /**
     * key is used twice: as the key argument for code generation, and parsed by
     * ProductKey.fromString into the user parameters, whose four other fields are empty strings.
     */
    public ActivationWizardPanel_emailActivation(ActionsHost actionsPanel, String key) {
        super(actionsPanel);

        // Must run first, because initResourceBundles and initEvents both use the widget fields
        // that initComponents creates.
        initComponents();
        initResourceBundles();
        initEvents();

        // Any failure while generating, including a key that ProductKey.fromString rejects, is
        // rethrown unchecked through Throwables.propagate. The constructor then throws and no
        // panel is returned.
        try {
            String regText = appActivator.generateEmailRegistrationCode(key, QSignPaths.registrationFormPath,
                    new UserFilledParams("", "", "", "", ProductKey.fromString(key)));
            regcodeArea.setText(regText);
        } catch (Exception e) {
            throw Throwables.propagate(e);
        }
    }

    /**
     * Replaces the placeholder texts set in initComponents with the localized resource strings,
     * which is why it has to run after initComponents.
     */
    private void initResourceBundles() {
        titleLabel.setText(ApplicationResources.config.activation.emailActivationTitle());
        activationCodeLabel.setText(ApplicationResources.config.activation.activationCodeLabel());
        descr2Label.setText(ApplicationResources.config.activation.activationCodeDescription());
        descrLabel.setText(ApplicationResources.config.activation.registrationCodeDescription());
        regCodeLabel.setText(ApplicationResources.config.activation.registrationCodeLabel());
        copyLabel.setText(ApplicationResources.config.activation.copyLink());
        pasteLabel.setText(ApplicationResources.config.activation.pasteLink());
    }

    /**
     * Wires the three clickable labels. Copy puts the registration code on the system clipboard,
     * paste overwrites the activation area with the clipboard text, and the description label
     * opens the mail client on a mailto address.
     */
    private void initEvents() {
        copyLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                setClipboardContents(regcodeArea.getText());
            }
        });

        pasteLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // When the clipboard holds no text, getClipboardContents returns an empty string,
                // so clicking paste clears the area rather than leaving it as it was.
                activationcodeArea.setText(getClipboardContents());
            }
        });

        // Unlike the copy and paste listeners, this one is added through SwingSafeListeners. A
        // failure to build the URI or to open the mail client is rethrown unchecked from inside
        // it.
        SwingSafeListeners.addSafeMouseListener(descrLabel, new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                try {
                    Desktop.getDesktop().browse(new URI("mailto:activation@licensing.example"));
                } catch (URISyntaxException | IOException ex) {
                    throw Throwables.propagate(ex);
                }
            }
        });
    }

    /**
     * Standalone launcher: it configures logging and the look-and-feel, then shows the panel for a
     * fixed key string.
     */
    public static void main(String args[]) {
        LogConfiguration.configure();
        AppSwingUtils.initLookAndFeel();
        new ActivationWizardPanel_emailActivation(new ActionsPanel(), "XXXX-XXXX-XXXX-XXXX").showWindow();

    }

    /**
     * Builds and lays out the widgets. Every label gets a placeholder text that
     * initResourceBundles later overwrites.
     */
    private void initComponents() {
        titleLabel = new javax.swing.JLabel();
        descrLabel = new javax.swing.JLabel();
        regCodeLabel = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        regcodeArea = new javax.swing.JTextArea();
        descr2Label = new javax.swing.JLabel();
        activationCodeLabel = new javax.swing.JLabel();
        jScrollPane2 = new javax.swing.JScrollPane();
        activationcodeArea = new javax.swing.JTextArea();
        copyLabel = new javax.swing.JLabel();
        pasteLabel = new javax.swing.JLabel();

        setFont(AppSwingUtils.DEFAULT_FONT.get());

        titleLabel.setFont(AppSwingUtils.BOLD_FONT.get());
        titleLabel.setText("titleLabel");

        descrLabel.setFont(getFont());
        descrLabel.setText("descrLabel");
        descrLabel.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));

        regCodeLabel.setFont(getFont());
        regCodeLabel.setText("regCodeLabel");

        // Read-only, so the generated registration code can be selected and copied but not edited.
        // Line wrap lets the long code fit the fixed width.
        regcodeArea.setEditable(false);
        regcodeArea.setColumns(20);
        regcodeArea.setFont(getFont());
        regcodeArea.setLineWrap(true);
        regcodeArea.setRows(5);
        jScrollPane1.setViewportView(regcodeArea);

        descr2Label.setFont(getFont());
        descr2Label.setText("descr2Label");

        activationCodeLabel.setFont(getFont());
        activationCodeLabel.setText("activationCodeLabel");

        // Editable, unlike the registration area; its contents are what ActivateAction passes to
        // AppStartup.
        activationcodeArea.setColumns(20);
        activationcodeArea.setFont(getFont());
        activationcodeArea.setLineWrap(true);
        activationcodeArea.setRows(5);
        jScrollPane2.setViewportView(activationcodeArea);

        copyLabel.setFont(getFont());
        // The copy and paste labels are styled as links: the system highlight colour plus a hand
        // cursor.
        copyLabel.setForeground(java.awt.SystemColor.textHighlight);
        copyLabel.setText("copyLabel");
        copyLabel.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));

        pasteLabel.setFont(getFont());
        pasteLabel.setForeground(java.awt.SystemColor.textHighlight);
        pasteLabel.setText("pasteLabel");
        pasteLabel.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // Every row stretches between the container gaps. A flexible gap after the code labels
        // pushes the copy and paste links to the right edge, and the text rows get a trailing
        // flexible gap so they stay left-aligned.
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 378,
                                                Short.MAX_VALUE)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(regCodeLabel)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED,
                                                        javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(copyLabel))
                                        .addComponent(jScrollPane2)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(activationCodeLabel)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED,
                                                        javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(pasteLabel))
                                        .addGroup(layout.createSequentialGroup()
                                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                        .addComponent(titleLabel)
                                                        .addComponent(descrLabel)
                                                        .addComponent(descr2Label))
                                                .addGap(0, 0, Short.MAX_VALUE)))
                                .addContainerGap()));
        // Top to bottom: title, description, code label row, registration area, second
        // description, activation label row, activation area. Both scroll panes are pinned at 175
        // pixels high, and only the bottom gap grows.
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(titleLabel)
                                .addGap(18, 18, 18)
                                .addComponent(descrLabel)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(regCodeLabel)
                                        .addComponent(copyLabel))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 175,
                                        javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(descr2Label)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(activationCodeLabel)
                                        .addComponent(pasteLabel))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jScrollPane2, javax.swing.GroupLayout.PREFERRED_SIZE, 175,
                                        javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(23, Short.MAX_VALUE)));
    }

    /**
     * Puts the text on the system clipboard with a null owner, so this panel gets no lostOwnership
     * callback when another application replaces the contents.
     */
    public void setClipboardContents(String aString) {
        StringSelection stringSelection = new StringSelection(aString);
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        clipboard.setContents(stringSelection, null);
    }

    /**
     * Returns the clipboard text, or an empty string when the clipboard is empty, offers no string
     * flavour, or fails to read. A read failure is only logged, never thrown.
     */
    public String getClipboardContents() {
        String result = "";
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        Transferable contents = clipboard.getContents(null);

        // The null check comes first because getContents returns null when the clipboard has
        // nothing, and calling isDataFlavorSupported on null would throw.
        boolean hasTransferableText = (contents != null)
                && contents.isDataFlavorSupported(DataFlavor.stringFlavor);
        if (hasTransferableText) {
            try {
                result = (String) contents.getTransferData(DataFlavor.stringFlavor);
            } catch (UnsupportedFlavorException | IOException ex) {
                log.error(ex.getMessage(), ex);
            }
        }
        return result;
    }


    /**
     * Widget fields are assigned only in initComponents. The registration area holds the generated
     * code and the activation area holds the code the user enters.
     */
    private javax.swing.JLabel activationCodeLabel;
    private javax.swing.JTextArea activationcodeArea;
    private javax.swing.JLabel copyLabel;
    private javax.swing.JLabel descr2Label;
    private javax.swing.JLabel descrLabel;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JLabel pasteLabel;
    private javax.swing.JLabel regCodeLabel;
    private javax.swing.JTextArea regcodeArea;
    private javax.swing.JLabel titleLabel;

}
