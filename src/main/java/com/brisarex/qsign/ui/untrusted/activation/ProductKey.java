package com.brisarex.qsign.ui.untrusted.activation;

import com.brisarex.qsign.ui.untrusted.activation.exceptions.ProductKeyFormatException;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * A product key as the user types it: four groups of four letters or digits, "XXXX-XXXX-XXXX-XXXX". Only its form is
 * checked here; whether it is a valid key only the activation server knows.
 */
public final class ProductKey {

    private static final Pattern FORMAT = Pattern.compile("[A-Z0-9]{4}(-[A-Z0-9]{4}){3}");

    private final String value;

    private ProductKey(String value) {
        this.value = value;
    }

    public static ProductKey fromString(String key) throws ProductKeyFormatException {
        String normalized = key == null ? "" : key.trim().toUpperCase(Locale.ROOT);
        if (!FORMAT.matcher(normalized).matches()) {
            throw new ProductKeyFormatException("Chybný formát produktového kľúča: " + key);
        }
        return new ProductKey(normalized);
    }

    @Override
    public String toString() {
        return value;
    }
}
