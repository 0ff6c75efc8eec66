/*
 * Unchecked exception for settings misuse, such as reading settings before they are loaded.
 */
package com.brisarex.common.settings;

public class SettingsException extends RuntimeException{

    public SettingsException() {
    }

    public SettingsException(String message) {
        super(message);
    }
}
