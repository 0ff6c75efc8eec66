/*
 * Stand-in for com.aspose.words.License (Aspose.Words, a commercial library served by no registry).
 * Own code: the stand-in accepts no licence. setLicense refuses a missing licence and any licence given
 * with an exception; the stand-in converts the same way either way.
 */
package com.aspose.words;

import java.io.InputStream;

public class License {

    /**
     * Unlike Aspose.Words, refuses every licence.
     */
    public void setLicense(InputStream stream) throws Exception {
        if (stream == null) {
            throw new IllegalStateException("Aspose.Words licence not found");
        }
        stream.close();
        throw new IllegalStateException("the Aspose.Words stand-in accepts no licence");
    }
}
