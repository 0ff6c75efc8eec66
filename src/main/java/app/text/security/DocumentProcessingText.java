/*
 * Serves localized messages about document content checks from the
 * strings.security.DocumentProcessing bundle, loaded once for the default locale in the
 * constructor. The keys come in two kinds: validator messages that start with a format prefix and
 * an underscore (odfValidator_, pdfValidator_, pngValidator_, rtfValidator_, tiffValidator_), and
 * unprefixed labels such as scripts or hiddenText. Each method is one getString call, so each
 * locale's properties file, or the file it falls back to, must hold every key read here, or that
 * call throws MissingResourceException.
 */
package app.text.security;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

public class DocumentProcessingText extends BundleStrings {

    public DocumentProcessingText() {
        super(ResourceBundle.getBundle("strings.security.DocumentProcessing", Locale.getDefault()));
    }

    /**
     * ODF validator keys follow the pattern odfValidator_has, then the element kind, then Content.
     * The method drops the prefix, so the compiler cannot catch a mismatch between the method and
     * the key; a wrong key only fails when the method runs.
     */
    public String odfHasTextHiddenParagraphContent() {
        return bundle.getString("odfValidator_hasTextHiddenParagraphContent");
    }

    public String odfHasTextScriptContent() {
        return bundle.getString("odfValidator_hasTextScriptContent");
    }

    /**
     * PNG, RTF, PDF and ODF each have their own cannotReadFile key, so the same failure can be
     * worded differently for each format.
     */
    public String pngCannotReadFile() {
        return bundle.getString("pngValidator_cannotReadFile");
    }

    public String odfHasDrawObjectOleContent() {
        return bundle.getString("odfValidator_hasDrawObjectOleContent");
    }

    public String odfHasTextTextInputContent() {
        return bundle.getString("odfValidator_hasTextTextInputContent");
    }

    public String odfHasTextDatabaseDisplayContent() {
        return bundle.getString("odfValidator_hasTextDatabaseDisplayContent");
    }

    /**
     * PDF validator keys use the pdfValidator_has prefix followed by the feature found in the
     * file; the method name keeps the has part and drops the validator prefix.
     */
    public String pdfHasProhibitedBookmarksTarget() {
        return bundle.getString("pdfValidator_hasProhibitedBookmarksTarget");
    }

    public String odfInvalidHeader() {
        return bundle.getString("odfValidator_invalidHeader");
    }

    public String pdfHasOPI() {
        return bundle.getString("pdfValidator_hasOPI");
    }

    public String odfHasDrawPluginContent() {
        return bundle.getString("odfValidator_hasDrawPluginContent");
    }

    public String pdfHasAnnotations() {
        return bundle.getString("pdfValidator_hasAnnotations");
    }

    public String pdfHasEmbeddedFiles() {
        return bundle.getString("pdfValidator_hasEmbeddedFiles");
    }

    public String pdfHasDocumentLevelAction() {
        return bundle.getString("pdfValidator_hasDocumentLevelAction");
    }

    public String pdfHasImageInterpolateTrue() {
        return bundle.getString("pdfValidator_hasImageInterpolateTrue");
    }

    public String pdfHasOCProperties() {
        return bundle.getString("pdfValidator_hasOCProperties");
    }

    public String odfCannotReadFile() {
        return bundle.getString("odfValidator_cannotReadFile");
    }

    public String odfHasTextDatabaseRowNumberContent() {
        return bundle.getString("odfValidator_hasTextDatabaseRowNumberContent");
    }

    public String rtfCannotReadFile() {
        return bundle.getString("rtfValidator_cannotReadFile");
    }

    public String odfHasTextDdeConnectionContent() {
        return bundle.getString("odfValidator_hasTextDdeConnectionContent");
    }

    public String pdfHasPageLevelAction() {
        return bundle.getString("pdfValidator_hasPageLevelAction");
    }

    public String odfHasTextDatabaseNameContent() {
        return bundle.getString("odfValidator_hasTextDatabaseNameContent");
    }

    public String pdfHasJavaScript() {
        return bundle.getString("pdfValidator_hasJavaScript");
    }

    /**
     * The tiffValidator_ prefix appears only for invalidHeader; the unprefixed notTiffMessage key
     * is read by getNotTiffMessage further down.
     */
    public String tiffInvalidHeader() {
        return bundle.getString("tiffValidator_invalidHeader");
    }

    public String odfHasTextHiddenTextContent() {
        return bundle.getString("odfValidator_hasTextHiddenTextContent");
    }

    public String odfHasDrawImageContent() {
        return bundle.getString("odfValidator_hasDrawImageContent");
    }

    public String pdfHasImageAlternates() {
        return bundle.getString("pdfValidator_hasImageAlternates");
    }

    public String odfHasDrawAppletContent() {
        return bundle.getString("odfValidator_hasDrawAppletContent");
    }

    public String pdfCannotReadFile() {
        return bundle.getString("pdfValidator_cannotReadFile");
    }

    public String odfHasTextTimeContent() {
        return bundle.getString("odfValidator_hasTextTimeContent");
    }

    public String odfHasTextExecuteMacroContent() {
        return bundle.getString("odfValidator_hasTextExecuteMacroContent");
    }

    public String odfHasTextFileNameContent() {
        return bundle.getString("odfValidator_hasTextFileNameContent");
    }

    public String pdfHasReferenceXObject() {
        return bundle.getString("pdfValidator_hasReferenceXObject");
    }

    public String odfHasTextVariableSetContent() {
        return bundle.getString("odfValidator_hasTextVariableSetContent");
    }

    public String pdfHasForms() {
        return bundle.getString("pdfValidator_hasForms");
    }

    public String odfHasTextConditionalTextContent() {
        return bundle.getString("odfValidator_hasTextConditionalTextContent");
    }

    public String pdfHasPostScripts() {
        // The key is spelled pdfValidator_hasPostScritps, which differs from the method name, and
        // the properties files must carry that exact spelling for the lookup to succeed.
        return bundle.getString("pdfValidator_hasPostScritps");
    }

    public String odfHasTextExpressionContent() {
        return bundle.getString("odfValidator_hasTextExpressionContent");
    }

    public String odfHasDrawObjectContent() {
        return bundle.getString("odfValidator_hasDrawObjectContent");
    }

    public String odfHasTextDateContent() {
        return bundle.getString("odfValidator_hasTextDateContent");
    }

    public String pngInvalidHeader() {
        return bundle.getString("pngValidator_invalidHeader");
    }

    /**
     * RTF has a key for active content in addition to its header and read-failure keys.
     */
    public String rtfHasActiveContent() {
        return bundle.getString("rtfValidator_hasActiveContent");
    }

    public String pdfHasExternalStream() {
        return bundle.getString("pdfValidator_hasExternalStream");
    }

    public String rtfInvalidHeader() {
        return bundle.getString("rtfValidator_invalidHeader");
    }

    /**
     * From here on the keys carry no validator prefix and equal the method name, except for the
     * get-prefixed accessors, which leave get out of the key.
     */
    public String alternateImage() {
        return bundle.getString("alternateImage");
    }

    public String applets() {
        return bundle.getString("applets");
    }

    public String conditionalText() {
        return bundle.getString("conditionalText");
    }

    public String containsFieldsMessage() {
        return bundle.getString("containsFieldsMessage");
    }

    public String databaseDisplayFields() {
        return bundle.getString("databaseDisplayFields");
    }

    public String databaseNameFields() {
        return bundle.getString("databaseNameFields");
    }

    public String databaseRowNumberFields() {
        return bundle.getString("databaseRowNumberFields");
    }

    public String dateFields() {
        return bundle.getString("dateFields");
    }

    public String ddeConnections() {
        return bundle.getString("ddeConnections");
    }

    public String embeddedObjects() {
        return bundle.getString("embeddedObjects");
    }

    public String embeddedResources() {
        return bundle.getString("embeddedResources");
    }

    /**
     * encrypted and encryptedContent are separate keys and can hold different wording.
     */
    public String encrypted() {
        return bundle.getString("encrypted");
    }

    public String encryptedContent() {
        return bundle.getString("encryptedContent");
    }

    public String executeMacroFields() {
        return bundle.getString("executeMacroFields");
    }

    public String expressionFields() {
        return bundle.getString("expressionFields");
    }

    public String externalImages() {
        return bundle.getString("externalImages");
    }

    public String fileNameFields() {
        return bundle.getString("fileNameFields");
    }

    public String formSubtypes() {
        return bundle.getString("formSubtypes");
    }

    public String formXObjects() {
        return bundle.getString("formXObjects");
    }

    public String getNotDecodableMessage() {
        // The get prefix is not part of the key: this reads notDecodableMessage, and
        // getNotPngMessage and getNotTiffMessage follow the same rule.
        return bundle.getString("notDecodableMessage");
    }

    public String getNotPngMessage() {
        return bundle.getString("notPngMessage");
    }

    public String getNotTiffMessage() {
        return bundle.getString("notTiffMessage");
    }

    /**
     * hidden, hiddenParagraphs and hiddenText are three independent keys, and none of them is
     * built from another.
     */
    public String hidden() {
        return bundle.getString("hidden");
    }

    public String hiddenParagraphs() {
        return bundle.getString("hiddenParagraphs");
    }

    public String hiddenText() {
        return bundle.getString("hiddenText");
    }

    public String invalidPdf() {
        return bundle.getString("invalidPdf");
    }

    public String notOdfDocument() {
        return bundle.getString("notOdfDocument");
    }

    public String notRtfMessage() {
        return bundle.getString("notRtfMessage");
    }

    public String oleObjects() {
        return bundle.getString("oleObjects");
    }

    public String opi() {
        return bundle.getString("opi");
    }

    public String parseErrorMessage() {
        return bundle.getString("parseErrorMessage");
    }

    public String plugins() {
        return bundle.getString("plugins");
    }

    public String processingFailed() {
        return bundle.getString("processingFailed");
    }

    public String reference() {
        return bundle.getString("reference");
    }

    public String referencedFiles() {
        return bundle.getString("referencedFiles");
    }

    public String scripts() {
        return bundle.getString("scripts");
    }

    public String signed() {
        return bundle.getString("signed");
    }

    public String textInputFields() {
        return bundle.getString("textInputFields");
    }

    public String timeFields() {
        return bundle.getString("timeFields");
    }

    public String transparency() {
        return bundle.getString("transparency");
    }

    public String unsafeObjects() {
        return bundle.getString("unsafeObjects");
    }

    public String variableSetFields() {
        return bundle.getString("variableSetFields");
    }

    public String xmlMetadata() {
        return bundle.getString("xmlMetadata");
    }
}
