/*
 * Stand-in for com.aspose.words.ConvertUtil (Aspose.Words, a commercial library served by no registry).
 * Own code: unit conversion, 96 pixels to the inch, 72 points to the inch.
 */
package com.aspose.words;

public final class ConvertUtil {

    private ConvertUtil() {
    }

    public static double pixelToPoint(double pixels) {
        return pixels * 72.0 / 96.0;
    }
}
