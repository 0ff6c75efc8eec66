package com.brisarex.common;

import java.awt.Color;

/**
 * Constants shared by the whole application: exit codes and the colours of the user interface.
 */
public final class QConstants {

    /** Exit codes of the process; with -wait the signing result is handed over as the exit code. */
    public enum ExitCode {
        /**
         * EXIT_OK and SIGN_OK share the value 0, so compare the constants, not value, to tell them
         * apart.
         */
        EXIT_OK(0),
        ERROR(1),
        /**
         * A caller waiting with -wait sees 0 when signed, 2 when not signed and 1 on error.
         */
        SIGN_OK(0),
        SIGN_NOTSIGNED(2);

        public final int value;

        ExitCode(int value) {
            this.value = value;
        }
    }

    // backgrounds of the title bars (white text on them)
    public static final Color GRAY = new Color(0x6E, 0x6E, 0x6E);
    public static final Color GREEN = new Color(0x2E, 0x8B, 0x3E);
    public static final Color RED = new Color(0xC0, 0x2B, 0x2B);
    public static final Color BLUE = new Color(0x2F, 0x6D, 0xB5);
    public static final Color WHITE = Color.WHITE;

    // text colours of the certificate status
    public static final Color VALID_COLOR = new Color(0x1E, 0x7A, 0x2E);
    public static final Color INVALID_COLOR = new Color(0xB0, 0x1E, 0x1E);
    public static final Color INCOMPLETE_COLOR = new Color(0xC0, 0x70, 0x00);

    // background of lists, tables, trees and text areas
    public static final Color BACKGROUND_COLOR = Color.WHITE;

    private QConstants() {
    }
}
