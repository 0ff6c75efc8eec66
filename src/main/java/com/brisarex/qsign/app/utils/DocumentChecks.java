/*
 * Static predicates: whether a validation state carries a page number, and whether a lowercased
 * document name contains a marker substring (names must be non-null).
 */
package com.brisarex.qsign.app.utils;

import com.brisarex.qsign.app.interfaces.models.ValidationStateModel;
import com.google.common.base.Optional;

public class DocumentChecks {

    public static boolean hasOptionalData(Optional<ValidationStateModel> vsm) {
        return vsm.isPresent() && vsm.get().getPageNumber().isPresent();
    }

    public static boolean isOsvEntry(final String docName) {
        return docName.toLowerCase().contains("osv_dolozka");
    }

    public static boolean isEvidRecord(final String docName) {
        return docName.toLowerCase().contains("evid_record");
    }

}
