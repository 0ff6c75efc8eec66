package com.brisarex.qsign.app.settings.interfaces;

import com.brisarex.components.mvcpattern.ModelListener;

/**
 * Polozka zoznamu s textom do paticky (napr. dovod podpisu), identifikovana textovym klucom.
 */
public interface FooterSettingsInterface {

    String getFooter();

    void addListener(ModelListener listener);

    void notifyListeners();

    void setId(String id);

    Object getIdValue();
}
