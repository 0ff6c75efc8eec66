/*
 * A panel that shows a single image, wrapped by the static showSplash into a centred 480 by 270
 * splash window and closed by closeSplash. The static mainWindow field links the two calls. The
 * image is chosen when the panel is built, from installed settings and pending updates.
 */
package com.brisarex.qsign.app;

import com.brisarex.common.IcePdfInstaller;
import com.brisarex.components.PanelToWindowAdapter;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.brisarex.qsign.projectversions.updates.ProjectVersionUpdater;
import com.brisarex.qsign.qsigncommons.resource.QResources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class SplashScreen extends JPanel {

    private static final XLogger log = XLoggerFactory.getXLogger(SplashScreen.class);

    public SplashScreen() {
        initComponents();
        customInitComponents();
    }

    private void customInitComponents() {
        // The alternate image is used only when settings are present and updates are also pending;
        // either check alone keeps the default.
        String image = "qsignsplash.png";
        if ((IcePdfInstaller.areSettingsPresent() == true) && (ProjectVersionUpdater.hasPendingUpdates() == true)) {
            image = "qsignsplash_u.png";
        }

        // Replaces the icon set in initComponents, which is why the constructor calls
        // customInitComponents second.
        mainLabel.setIcon(new ImageIcon(QResources.resourceAsBytesUnchecked(image)));
    }

    /**
     * Holds the window opened by showSplash and is null whenever no splash is open.
     */
    private static Window mainWindow = null;

    public static void showSplash() {
        log.entry();
        mainWindow = PanelToWindowAdapter.builder().setComponent(new SplashScreen()).setPosition(PanelToWindowAdapter.POSITION.CENTER_TO_SCREEN).setSize(new Dimension(480, 270)).setWindowType(PanelToWindowAdapter.WINDOW_TYPE.SPLASH).build().show().getWindow();
        log.exit();
    }

    public static void closeSplash() {
        log.entry();
        if (mainWindow != null) {
            AppSwingUtils.closeWindow(mainWindow);
            // Reset so that a second closeSplash call does nothing.
            mainWindow = null;
        }
        log.exit();
    }

    private void initComponents() {

        mainLabel = new JLabel();

        setLayout(new BorderLayout());

        mainLabel.setIcon(new ImageIcon("C:\\Projects\\JavaQSignServices\\app-standalone\\qsign-app\\src\\main\\resources\\qsignsplash.png"));
        add(mainLabel, BorderLayout.CENTER);
    }

    private JLabel mainLabel;
}
