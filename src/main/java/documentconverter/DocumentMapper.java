/*
 * Static converters between web signature attachments and document info objects, copying name,
 * content bytes and MIME type field for field, plus a mapping from a place model to signer
 * details.
 */
package documentconverter;

import com.brisarex.model.document.DocumentInfo;
import com.brisarex.model.verify.SignerDetails;
import com.brisarex.qsign.web.common.PlaceWebModel;
import com.brisarex.qsign.web.common.SignatureAttachment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DocumentMapper {
      public static DocumentInfo toDocument(SignatureAttachment signatureAttachment) {
        return new DocumentInfo(signatureAttachment.getName(), signatureAttachment.getData(),
            signatureAttachment.getMimeType());
    }

      /**
       * Returns a new list in the collection's iteration order; an empty collection gives an empty
       * list.
       */
      public static List<DocumentInfo> toDocuments(Collection<SignatureAttachment> signatureAttachments) {
        List<DocumentInfo> docs = new ArrayList<>();
        for (SignatureAttachment signatureAttachment : signatureAttachments) {
            docs.add(toDocument(signatureAttachment));
        }
        return docs;
    }

      public static DocumentInfo[] toDocumentArray(SignatureAttachment[] signatureAttachments) {
        // A null array maps to null rather than an empty array, unlike the collection variant.
        if (signatureAttachments == null) {
            return null;
        }

        DocumentInfo[] docs = new DocumentInfo[signatureAttachments.length];
        for (int i = 0; i < signatureAttachments.length; i++) {
            docs[i] = toDocument(signatureAttachments[i]);
        }
        return docs;
    }

      public static SignatureAttachment toSignatureAttachment(DocumentInfo documentInfo) {
        return new SignatureAttachment(documentInfo.getName(), documentInfo.getContent(),
            documentInfo.getMimeType());
    }

      /**
       * A null place gives null; otherwise city, state or province, postal code and country are
       * passed on in that order.
       */
      public static SignerDetails toVerifyResult(PlaceWebModel pwm) {
        if (pwm == null) {
            return null;
        }
        return new SignerDetails(pwm.getCity(), pwm.getStateOrProvince(), pwm.getPostalCode(), pwm.getCountry());
    }
}
