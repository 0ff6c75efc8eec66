/*
 * Shows the first activation step: a choice between activating the product and only verifying it,
 * plus a link that opens the license page in the browser. When activation is selected, Next hides
 * this panel and opens the license-key chooser, whose predicate tries online activation. On a
 * web-service failure, the predicate opens the email activation panel for the same key. The
 * releaseWizard flag decides whether the blocked wizard window is released at the end of Next, and
 * the email fallback clears it.
 */
package com.brisarex.qsign.app.implementations.views.wizard;

import com.brisarex.common.LogConfiguration;
import com.brisarex.components.actionspanel.ActionsHost;
import com.brisarex.components.actionspanel.ActionsPanel;
import com.brisarex.components.actionspanel.ActionsSubpanelInterface;
import com.brisarex.components.choosers.LicenseKeyChooser;
import com.brisarex.qsign.app.utils.AppStartup;
import com.brisarex.qsign.app.utils.ApplicationExit;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.brisarex.qsign.app.utils.MessageDialogs;
import com.brisarex.qsign.app.utils.SettingsProvider;
import com.brisarex.qsign.app.utils.SwingSafeListeners;
import com.brisarex.qsign.qsigncommons.exceptions.QSignUserException;
import com.brisarex.qsign.qsigncommons.exceptions.QSignWebServiceUserException;
import com.brisarex.qsign.ui.untrusted.activation.LicenseCheckerFactory;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import resources.ApplicationResources;

public class ActivationWizardPanel_step1 extends WizardActionsSubpanelBlocked {
    private static final Logger log = LoggerFactory.getLogger(ActivationWizardPanel_step1.class);
    /**
     * The only action getActions offers; it is created once per panel and reused on each call.
     */
    ActionsSubpanelInterface.Action nextAction = new ActionsSubpanelInterface.Action(
            ApplicationResources.versionInfo.buttonStrings.next(),
            new NextAction());

    @Override
    public List<ActionsSubpanelInterface.Action> getActions() {
        List<ActionsSubpanelInterface.Action> result = new LinkedList<ActionsSubpanelInterface.Action>();
        result.add(nextAction);
        return result;
    }

    @Override
    public String getWindowTitle() {
        return ApplicationResources.config.activation.windowTitle();
    }

    @Override
    public Dimension getWindowSize() {
        // Width is fixed at 520 and the height is derived by the golden-ratio helper.
        return AppSwingUtils.GoldenRatioDimensions.fixedWidthDimension(520);
    }

    /**
     * Reset to true at the start of every Next and cleared only by the email fallback. If it is
     * still true after the chooser call, the blocked wizard window is released.
     */
    private boolean releaseWizard = true;

    /**
     * Routes Next by the selected radio. Activate goes through the key chooser, only-verify closes
     * the panel, and both paths then reach the release check.
     */
    private class NextAction implements Function<Object, Object> {
        @Override
        public Object apply(Object o) {
            releaseWizard = true;
            if (activateRadio.isSelected()) {
                // The panel is hidden rather than closed before the chooser opens; its window is
                // still looked up as the parent for the chooser and for the email fallback.
                AppSwingUtils.setComponentHidden(ActivationWizardPanel_step1.this);
                LicenseKeyChooser.chooseLicensenNumber(AppSwingUtils.findWindow(ActivationWizardPanel_step1.this), new Predicate<String>() {
                    @Override
                    public boolean apply(String inputtedKey) {
                        // Returns true in both handled outcomes. Only exceptions other than
                        // QSignWebServiceUserException leave the predicate.
                        return activateLicense(inputtedKey);
                    }

                    private boolean activateLicense(String inputtedKey) {
                        try {
                            // After activation succeeds, auto-update is enabled and the
                            // preferences are disposed, then the license checker is refreshed;
                            // this order differs from the email path, which refreshes the checker
                            // first.
                            AppStartup.activateWithProductKey(inputtedKey);
                            SettingsProvider.getUserPreferences().getCommonSettings().setAutoUpdate(true);
                            SettingsProvider.disposeUserPreferences();
                            LicenseCheckerFactory.refreshInstance();
                            MessageDialogs.showNotice(ActivationWizardPanel_step1.this,
                                    ApplicationResources.config.activation.activationSucceededTitle(),
                                    Optional.of(ApplicationResources.config.activation.activationSucceededDetail()));
                            // Shutdown is requested right after the success notice, and true is
                            // returned only if that call returns.
                            ApplicationExit.shutdownNormally();
                            return true;
                        } catch (QSignWebServiceUserException e) {
                            // On a web-service failure the same key is handed to the email
                            // activation panel, shown over this panel's window. releaseWizard is
                            // cleared so the wizard window stays blocked.
                            log.error("chyba webovej sluzby pri pristupe na aktivacny server", e);
                            (new ActivationWizardPanel_emailActivation(new ActionsPanel(), inputtedKey)).showWindow(AppSwingUtils.findWindow(ActivationWizardPanel_step1.this));
                            releaseWizard = false;
                            return true;
                        }
                    }
                });
            } else if (onlyVerifyRadio.isSelected()) {
                AppSwingUtils.closeComponent(ActivationWizardPanel_step1.this);
            }

            if (releaseWizard) {
                WizardActionsSubpanelBlocked.releaseWindow();
            }
            return null;
        }
    }

    public ActivationWizardPanel_step1(ActionsHost actionsPanel) {
        super(actionsPanel);
        initComponents();
        initResourceBundles();
        initEvents();
    }

    /**
     * Package-private entry point used by the email panel's close hook to reopen this step; it
     * shows the window through showWindow_old rather than showWindow.
     */
    void showWindowBack() {
        showWindow_old();
    }

    private void initResourceBundles() {
        jLabel1.setText(ApplicationResources.config.activation.step1Title());
        jLabel4.setText(ApplicationResources.config.activation.step1Description());
        jLabel2.setText(ApplicationResources.config.activation.licenseInfo());
        jLabel3.setText(ApplicationResources.config.activation.licenseLinkText());
        activateRadio.setText(ApplicationResources.config.activation.activateOption());
        onlyVerifyRadio.setText(ApplicationResources.config.activation.verifyOnlyOption());
    }

    /**
     * Clicking the link label opens licenseLinkUrl in the default browser. Where Desktop is
     * unsupported the click does nothing. An I/O or URI failure is logged and shown as a
     * QSignUserException carrying the URL.
     */
    private void initEvents() {
        SwingSafeListeners.addSafeMouseListener(jLabel3, new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                if (Desktop.isDesktopSupported()) {
                    try {
                        Desktop desktop = Desktop.getDesktop();
                        desktop.browse(new URI(ApplicationResources.config.activation.licenseLinkUrl()));
                    } catch (IOException | URISyntaxException ex) {
                        LoggerFactory.getLogger(ActivationWizardPanel_step1.class).error(ex.getMessage(), ex);
                        throw new QSignUserException(
                                ApplicationResources.config.errorMessages.browserOpenFailed(),
                                ApplicationResources.config.activation.licenseLinkUrl());
                    }

                }
            }
        });
    }

    /**
     * Standalone launcher that configures logging and the look-and-feel, then shows this step on
     * its own.
     */
    public static void main(String args[]) {
        LogConfiguration.configure();
        AppSwingUtils.initLookAndFeel();
        new ActivationWizardPanel_step1(new ActionsPanel()).showWindow();
    }

    /**
     * Builds the widgets with placeholder texts that initResourceBundles later replaces.
     */
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        jLabel1 = new javax.swing.JLabel();
        activateRadio = new javax.swing.JRadioButton();
        onlyVerifyRadio = new javax.swing.JRadioButton();
        jPanel1 = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();

        setFont(AppSwingUtils.DEFAULT_FONT.get());

        jLabel1.setFont(AppSwingUtils.BOLD_FONT.get());
        jLabel1.setText("jLabel1");

        // Both radios share buttonGroup1, so selecting one deselects the other. Activate starts
        // selected, so Next activates unless the user switches.
        buttonGroup1.add(activateRadio);
        activateRadio.setFont(getFont());
        activateRadio.setSelected(true);
        activateRadio.setText("activateRadio");

        buttonGroup1.add(onlyVerifyRadio);
        onlyVerifyRadio.setFont(getFont());
        onlyVerifyRadio.setText("onlyVerifyRadio");

        // Stacks the license info text and its link in a two-row grid.
        jPanel1.setPreferredSize(new java.awt.Dimension(209, 28));
        jPanel1.setLayout(new java.awt.GridLayout(2, 0));

        jLabel2.setFont(getFont());
        jLabel2.setText("jLabel2");
        jPanel1.add(jLabel2);

        jLabel3.setFont(getFont());
        // A fixed blue colour and a hand cursor mark the label as a clickable link.
        jLabel3.setForeground(new java.awt.Color(51, 153, 255));
        jLabel3.setText("jLabel3");
        jLabel3.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        jPanel1.add(jLabel3);

        jLabel4.setFont(getFont());
        jLabel4.setText("jLabel4");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // All rows span the width between container gaps. The title and description keep their
        // natural width, followed by a flexible gap.
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                                        .addGroup(layout.createSequentialGroup()
                                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                        .addComponent(jLabel1)
                                                        .addComponent(jLabel4))
                                                .addGap(0, 0, Short.MAX_VALUE))
                                        .addComponent(activateRadio, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(onlyVerifyRadio, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addContainerGap()));
        // Stacks title, description, link panel and the two radios, ending with a fixed 163-pixel
        // gap below the last radio.
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jLabel1)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jLabel4)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(activateRadio)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(onlyVerifyRadio)
                                .addGap(163, 163, 163)));
    }


    private javax.swing.JRadioButton activateRadio;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JRadioButton onlyVerifyRadio;

}
