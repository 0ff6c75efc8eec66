/*
 * Holds a major and a minor version number, both 0 until they are set; toString renders them as
 * EFormTemplateVersion{major=1, minor=2}.
 */
package com.brisarex.qsign.web.importPackage;

public class EFormTemplateVersion {
    private int major;
    private int minor;

    @Override
    public String toString() {
        return "EFormTemplateVersion{" +
                "major=" + major +
                ", minor=" + minor +
                '}';
    }
}
