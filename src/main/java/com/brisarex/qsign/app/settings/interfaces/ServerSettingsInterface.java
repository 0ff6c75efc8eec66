/*
 * Getters and setters for a server entry's host, user, password, active flag, path and file name;
 * the extension can only be read through this interface. ProfileViewerPanel uses its getId3() key
 * to identify the chosen timestamp server.
 */
package com.brisarex.qsign.app.settings.interfaces;

import com.brisarex.components.mvcpattern.ObservableModel;

/**
 * Nastavenia servera casovych peciatok.
 */
public interface ServerSettingsInterface extends ObservableModel<String> {

    String getHost();

    String getUser();

    String getPassword();

    boolean isActive();

    String getPath();

    String getFileName();

    String getExtension();

    void setHost(String value);

    void setUser(String value);

    void setActive(boolean active);

    void setPassword(String value);

    void setPath(String value);

    void setFileName(String value);
}
