/*
 * Turns the validation state into documents: paths come from CommandLineHandler, and
 * createDocument picks the document type for each path from the state's values.
 */
package app.document;

import app.document2.Document2;
import com.brisarex.qsign.app.interfaces.models.ValidationStateModel;
import com.brisarex.qsign.app.utils.CommandLineHandler;
import com.brisarex.qsign.app.utils.DocumentChecks;
import com.brisarex.qsign.qsigncommons.file.QNetFiles;
import com.google.common.base.Optional;
import com.google.common.base.Throwables;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.stream.Collectors;

public class DocumentFactory {

    public static List<Document2> createDocuments(ValidationStateModel validationState) {
        List<String> filePathList = null;
        // With an owner the list comes from readDocumentList; otherwise the warning text names the
        // input, and Optional.get() throws IllegalStateException if it is absent.
        if (validationState.getOwner().isPresent()) {
            filePathList = CommandLineHandler.readDocumentList(validationState);
        } else {
            filePathList = CommandLineHandler.listInputFiles(validationState.getWarningText().get()).stream().map(file -> file.getAbsolutePath()).collect(Collectors.toList());
        }
        return filePathList.stream().map(filePath -> createDocument(filePath, validationState)).collect(Collectors.toList());
    }

    public static Document2 createDocument(String filePath, ValidationStateModel validationState) {
        Optional<String> issuer = validationState.getOwner();
        Optional<Integer> signature = validationState.getPageNumber();
        Optional<String> owner = validationState.getIssuer();
        Optional<String> date = validationState.getDate();

        // An owner value selects a web-service document. One containing QConversionWebService, or
        // any owner when a page number is present, gives a ConversionDocument; other owners give a
        // ServiceDocument. Both take the path as id, the owner as URL, and getIssuer() and
        // getDate() as the other arguments, empty when absent.
        if (issuer.isPresent()) {
            if (issuer.get().contains("QConversionWebService") || signature.isPresent()) {
                // Je to evid súbor?
                if (DocumentChecks.isEvidRecord(filePath)) {
                    return new ConversionDocument(filePath, issuer.get(), owner.or(""), date.or(""));
                } else {
                    return new ConversionDocument(filePath, issuer.get(), owner.or(""), date.or(""));
                }
            } else {
                return new ServiceDocument(filePath,issuer.get(), owner.or(""), date.or(""));
            }
        } else if (QNetFiles.isUrlLink_old(filePath)) {
            try {
                return new UrlDocument(new URL(filePath));
            } catch (MalformedURLException e) {
                throw Throwables.propagate(e);
            }
        } else {
            // Anything else is a local file, with the error text passed as its output directory
            // override.
            return new FileDocument(new File(filePath), validationState.getErrorText());
        }
    }
}
