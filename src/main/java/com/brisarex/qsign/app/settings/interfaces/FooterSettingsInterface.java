package com.brisarex.qsign.app.settings.interfaces;

import com.brisarex.components.mvcpattern.ModelListener;
import com.brisarex.components.mvcpattern.ObservableModel;

/**
 * Polozka zoznamu s textom do paticky (napr. dovod podpisu), identifikovana textovym klucom.
 */
public interface FooterSettingsInterface extends ObservableModel<String> {

    String getFooter();

    void addListener(ModelListener listener);

    void notifyListeners();

    void setId(String id);

    Object getIdValue();

    /** Textovy kluc polozky, ako ho vracia {@link #getIdValue()}. */
    @Override
    default String getId3() {
        // The cast throws ClassCastException if getIdValue returns anything but a String; null
        // passes through unchanged.
        return (String) getIdValue();
    }
}
