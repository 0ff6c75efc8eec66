/*
 * Decides whether uploaded bytes are an ODF text document whose content OdfSanitizer would change,
 * and describes any such content in a small HTML report. parse first rejects input lacking the
 * two-byte ZIP signature, then asks OdfSanitizer.hasRemovableContent for a quick yes or no. Only
 * on yes does toHtmlReport load the document again and list one localized line per element class
 * found by OdfSanitizer.collectElements. Exceptions from loading or scanning are logged and turned
 * into a failed result instead of propagating out of parse. The static signature check is shared
 * with OdfDocumentProcessor.
 */
package odf.sanitize;

import resources.ApplicationResources;

import com.brisarex.document.DocumentValidator;
import com.brisarex.document.ValidationResult;
import com.google.common.collect.Multimap;

import java.io.ByteArrayInputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.odftoolkit.odfdom.doc.OdfTextDocument;
import org.odftoolkit.odfdom.dom.element.draw.DrawAppletElement;
import org.odftoolkit.odfdom.dom.element.draw.DrawImageElement;
import org.odftoolkit.odfdom.dom.element.draw.DrawObjectElement;
import org.odftoolkit.odfdom.dom.element.draw.DrawObjectOleElement;
import org.odftoolkit.odfdom.dom.element.draw.DrawPluginElement;
import org.odftoolkit.odfdom.dom.element.text.TextConditionalTextElement;
import org.odftoolkit.odfdom.dom.element.text.TextDatabaseDisplayElement;
import org.odftoolkit.odfdom.dom.element.text.TextDatabaseNameElement;
import org.odftoolkit.odfdom.dom.element.text.TextDatabaseRowNumberElement;
import org.odftoolkit.odfdom.dom.element.text.TextDateElement;
import org.odftoolkit.odfdom.dom.element.text.TextDdeConnectionElement;
import org.odftoolkit.odfdom.dom.element.text.TextExecuteMacroElement;
import org.odftoolkit.odfdom.dom.element.text.TextExpressionElement;
import org.odftoolkit.odfdom.dom.element.text.TextFileNameElement;
import org.odftoolkit.odfdom.dom.element.text.TextHiddenParagraphElement;
import org.odftoolkit.odfdom.dom.element.text.TextHiddenTextElement;
import org.odftoolkit.odfdom.dom.element.text.TextScriptElement;
import org.odftoolkit.odfdom.dom.element.text.TextTextInputElement;
import org.odftoolkit.odfdom.dom.element.text.TextTimeElement;
import org.odftoolkit.odfdom.dom.element.text.TextVariableSetElement;
import org.odftoolkit.odfdom.pkg.OdfElement;

public class OdfDocumentInspector extends DocumentValidator {

    /**
     * Appends the text followed by a br tag, so every report line ends in a line break, including
     * the opening and closing html lines.
     */
    private void appendLine(final StringBuilder builder, final String line) {
        builder.append(line);
        builder.append("<br>");
    }

    /**
     * The ASCII letters P and K that begin a ZIP archive, which is the container format of ODF
     * packages.
     */
    private final static byte[] ZIP_SIGNATURE = new byte[] { 'P', 'K' };

    /**
     * Parse a ODF document from a byte array
     *
     * @param source
     *            Source file (in bytes)
     * @return Returns the validation details for the given document instance
     */
    @Override
    public ValidationResult parse(byte[] source) {

        // parse has four outcomes: (false, false, notOdfDocument text) for a missing signature,
        // (true, true) when nothing would be changed, (false, true, HTML report) when something
        // would, and (false, false, failure text) if loading or scanning throws. The second flag
        // is true only when the document was loaded and scanned.
        ValidationResult result;

        // The signature test runs before any parsing, so non-ZIP input gets its own message
        // without reaching the ODF library or the catch block.
        if (!OdfDocumentInspector.hasZipSignature(source))
            return new ValidationResult(false, false, ApplicationResources.config.documentProcessing.notOdfDocument());

        try {
            // hasRemovableContent stops at the first matching element. Only when it finds one is
            // the document loaded and walked a second time to name every matching class.
            if (!OdfSanitizer.hasRemovableContent(source)) {
                result = new ValidationResult(true, true);
            } else {
                String message = toHtmlReport(source);
                result = new ValidationResult(false, true, message);
            }
        } catch (Exception e) {
            // Logged with a null message, so the record carries only the exception and its stack
            // trace.
            Logger.getLogger(OdfDocumentInspector.class.getName()).log(Level.SEVERE, null, e);
            // String concatenation writes a null exception message as the text null after the
            // failure prefix and the space.
            result = new ValidationResult(false, false,
                    ApplicationResources.config.documentProcessing.processingFailed() + (" ") + e.getMessage());
        }
        return result;
    }

    /**
     * Can also be called on its own; for a document with nothing to change it returns just the
     * opening and closing html lines. Each of the twenty checked classes adds at most one line, in
     * the fixed order below, however many elements of that class exist. Example: two unfixed date
     * fields and one script give four lines (html, dateFields, scripts and closing html), each
     * ending in a br tag.
     */
    public String toHtmlReport(byte[] biteArray) throws Exception {

        // Loading failures propagate from here; parse catches them, but other callers must handle
        // them.
        final OdfTextDocument document = OdfTextDocument.loadDocument(new ByteArrayInputStream(biteArray));
        // Keys exist only for elements that passed collectElements' attribute filters. For
        // example, a date field with text:fixed set to true produces no dateFields line.
        final Multimap<Class<? extends OdfElement>, OdfElement> map = OdfSanitizer
                .collectElements(document.getContentDom().getRootElement());
        String message = "";
        StringBuilder result = new StringBuilder();

        appendLine(result, "<html>");
        if (map.containsKey(TextDateElement.class))
            appendLine(result, ApplicationResources.config.documentProcessing.dateFields());
        if (map.containsKey(TextTimeElement.class))
            appendLine(result, ApplicationResources.config.documentProcessing.timeFields());
        if (map.containsKey(TextFileNameElement.class))
            appendLine(result, ApplicationResources.config.documentProcessing.fileNameFields());
        if (map.containsKey(TextVariableSetElement.class))
            appendLine(result, ApplicationResources.config.documentProcessing.variableSetFields());
        if (map.containsKey(TextExpressionElement.class))
            appendLine(result, ApplicationResources.config.documentProcessing.expressionFields());
        if (map.containsKey(TextDatabaseDisplayElement.class))
            appendLine(result, ApplicationResources.config.documentProcessing.databaseDisplayFields());
        if (map.containsKey(TextDatabaseRowNumberElement.class))
            appendLine(result, ApplicationResources.config.documentProcessing.databaseRowNumberFields());
        if (map.containsKey(TextDatabaseNameElement.class))
            appendLine(result, ApplicationResources.config.documentProcessing.databaseNameFields());
        if (map.containsKey(TextConditionalTextElement.class))
            appendLine(result, ApplicationResources.config.documentProcessing.conditionalText());
        if (map.containsKey(TextHiddenTextElement.class))
            appendLine(result, ApplicationResources.config.documentProcessing.hiddenText());
        if (map.containsKey(TextHiddenParagraphElement.class))
            appendLine(result, ApplicationResources.config.documentProcessing.hiddenParagraphs());
        if (map.containsKey(TextDdeConnectionElement.class))
            appendLine(result, ApplicationResources.config.documentProcessing.ddeConnections());
        if (map.containsKey(DrawImageElement.class))
            appendLine(result, ApplicationResources.config.documentProcessing.externalImages());
        if (map.containsKey(TextTextInputElement.class))
            appendLine(result, ApplicationResources.config.documentProcessing.textInputFields());
        if (map.containsKey(TextExecuteMacroElement.class))
            appendLine(result, ApplicationResources.config.documentProcessing.executeMacroFields());
        if (map.containsKey(DrawObjectElement.class))
            appendLine(result, ApplicationResources.config.documentProcessing.embeddedObjects());
        if (map.containsKey(DrawObjectOleElement.class))
            appendLine(result, ApplicationResources.config.documentProcessing.oleObjects());
        if (map.containsKey(DrawAppletElement.class))
            appendLine(result, ApplicationResources.config.documentProcessing.applets());
        if (map.containsKey(DrawPluginElement.class))
            appendLine(result, ApplicationResources.config.documentProcessing.plugins());
        if (map.containsKey(TextScriptElement.class))
            appendLine(result, ApplicationResources.config.documentProcessing.scripts());

        appendLine(result, "</html>");

        message = result.toString();

        return message;

    }

    /**
     * Return true if given array carries the ZIP signature of an ODF package
     *
     * @param bytes
     *            Byte array
     * @return {@code true} when the signature is present, otherwise {@code false}
     */
    public static boolean hasZipSignature(final byte[] bytes) {
        // Shared by parse and OdfDocumentProcessor.convert, so changing the accepted signature
        // changes validation and conversion together.
        return hasPrefix(bytes, ZIP_SIGNATURE);
    }

}
