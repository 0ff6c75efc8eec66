/*
 * Static helpers that prepare incoming documents before signing. convertDocument rebuilds a
 * document from content produced by DocumentLoader, keeping the name and MIME type.
 * convertEformXml replaces only eform XML documents with the payload converted by the web service,
 * and returns every other document unchanged.
 */
package app.signing;

import com.brisarex.DocumentLoader;
import com.brisarex.LoadedDocument;
import com.brisarex.model.document.DocumentInfo;
import com.brisarex.qsign.qsigncommons.exceptions.QSignRuntimeException;
import com.brisarex.qsign.web.QsignWebService;
import com.brisarex.qsign.web.common.ValidationOptions;
import com.brisarex.qsign.web.convert.ConvertXmlToXDCServiceResult;
import documentconverter.DocumentMapper;

public class DocumentConverter {
    public static DocumentInfo convertDocument(DocumentInfo document) {
        LoadedDocument loadedDocument;
        try {
            // Any loader exception is wrapped in an unchecked QSignRuntimeException, so this
            // method can be used inside stream map calls.
            loadedDocument = DocumentLoader.load(document.getContent(), document.getName());
        } catch (Exception e) {
            throw new QSignRuntimeException(e);
        }
        return new DocumentInfo(document.getName(), loadedDocument.content, document.getMimeType());
    }

    public static DocumentInfo convertEformXml(DocumentInfo document) {
        // The MIME type match ignores case; a null MIME type does not match, so the document
        // passes through.
        if ("application/x-eform-xml".equalsIgnoreCase(document.getMimeType())) {
            ConvertXmlToXDCServiceResult convertOperationResult = QsignWebService.getInstance().convertXmlToXdc(new ValidationOptions(true, true),
                    DocumentMapper.toSignatureAttachment(document));
            // Any result other than PROCESS_OK fails the whole conversion.
            if (convertOperationResult.getResultType() != ConvertXmlToXDCServiceResult.ResultType.PROCESS_OK) {
                throw new QSignRuntimeException("Could not convert document " + document.getName());
            }
            // Name, data and MIME type all come from the converted payload, so the returned name
            // may differ from the input name.
            return new DocumentInfo(convertOperationResult.getPayload().getName(),
                    convertOperationResult.getPayload().getData(), convertOperationResult.getPayload().getMimeType());
        }
        return document;
    }

}
