/*
 * Binds SettingsModelInterface to SettingsPanel as an MvcController, adds Completion, and declares
 * one method for each action of the settings panel.
 */
package com.brisarex.qsign.app.settings.interfaces;

import com.brisarex.components.mvcpattern.MvcController;
import com.brisarex.qsign.app.settings.views.SettingsPanel;

import app.document2.Completion;

/**
 * Ovladac okna Nastavenia: akcie tlacidiel panela nastaveni.
 */
public interface SettingsPresenterInterface extends MvcController<SettingsModelInterface, SettingsPanel>, Completion {

    void loadSettings();

    void saveSettings();

    void cancelChanges();

    void applyChanges();

    void openLogFolder();

    void chooseCertificate();

    void testConnection();
}
