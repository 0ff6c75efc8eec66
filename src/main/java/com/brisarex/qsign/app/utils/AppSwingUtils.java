package com.brisarex.qsign.app.utils;

/**
 * The Swing helpers under the name most of the program calls them by; the helpers themselves live in
 * {@link ParentWindows}.
 */
public class AppSwingUtils extends ParentWindows {
}
