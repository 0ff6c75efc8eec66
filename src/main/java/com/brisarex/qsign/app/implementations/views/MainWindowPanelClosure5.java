/*
 * A mouse listener that opens a fixed web page in the system browser on click. An I/O or URI
 * failure is logged on the owner panel's logger and then turned into a user-facing error.
 */
package com.brisarex.qsign.app.implementations.views;

import com.brisarex.qsign.qsigncommons.exceptions.QSignUserException;

import resources.ApplicationResources;

import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

class MainWindowPanelClosure5 extends MouseAdapter {
    final MainWindowPanel owner;

    MainWindowPanelClosure5(MainWindowPanel owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        try {
            Desktop.getDesktop().browse(new URI("https://www.vendor.example/produkty/desktop-aplikacia.html"));
        } catch (IOException | URISyntaxException e2) {
            MainWindowPanel.log.error(e2.getMessage(), e2);
            // The cause is logged above because only the localized message reaches the user.
            throw new QSignUserException(ApplicationResources.config.error.browserOpenFailed());
        }
    }
}
