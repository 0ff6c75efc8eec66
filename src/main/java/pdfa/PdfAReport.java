/*
 * Holds the results of a PDF/A check and turns them into a user-facing message. A report built
 * with an error message returns that message as it is; otherwise getMessage lists one localized
 * line for each set problem flag. isValid is true only when that message is empty, so any printed
 * flag or error makes the document invalid.
 */
package pdfa;

import com.brisarex.document.ValidationResult;
import org.apache.commons.lang.StringUtils;
import resources.ApplicationResources;

public class PdfAReport extends ValidationResult {

    private int version;
    private int revision;
    private boolean strictMetadata;
    private boolean unsafeObjects;
    private boolean encrypted;

    private boolean referencedFiles;
    private boolean formXObjects;
    private boolean hidden;
    private boolean encryptedContent;

    private boolean alternateImage;
    private boolean opi;
    private boolean xmlMetadata;
    private boolean signed;

    private boolean reference;
    private boolean formSubtypes;
    private boolean embeddedResources;
    private boolean transparency;
    /**
     * Both start empty and stay empty unless checkMetadata finds values.
     */
    private String pdfaPart = "";
    private String pdfaConformance = "";
    private boolean validated;

    private void appendLine(StringBuilder sb, String line){
        // Each line ends in CRLF; getMessage removes the final one.
        sb.append(line).append("\r\n");
    }

    /**
     * Passes an empty error message, so getMessage builds its text from the flags set later.
     */
    public PdfAReport(boolean isPdf) {
        super(false, isPdf, "");
    }

    public PdfAReport(boolean isPdf, boolean isPdfReadable, String errorMessage) {
        super(isPdf, isPdfReadable, errorMessage);
    }

    @Override
    public boolean isValid() {
        return  getMessage().length() == 0;
    }

    @Override
    public String getMessage() {

        // A non-empty message from the superclass overrides the flags entirely.
        if(!StringUtils.isEmpty(super.getMessage()))
               return super.getMessage();

        final StringBuilder sb = new StringBuilder();

        if (referencedFiles)
            appendLine(sb, ApplicationResources.settings.documentProcessing.referencedFiles());

        if (formXObjects)
            appendLine(sb, ApplicationResources.settings.documentProcessing.formXObjects());

        if (hidden)
            appendLine(sb, ApplicationResources.settings.documentProcessing.hidden());

        if (alternateImage)
            appendLine(sb, ApplicationResources.settings.documentProcessing.alternateImage());

        if (opi)
            appendLine(sb, ApplicationResources.settings.documentProcessing.opi());

        if (encryptedContent)
            appendLine(sb, ApplicationResources.settings.documentProcessing.encryptedContent());

        if (unsafeObjects)
            appendLine(sb, ApplicationResources.settings.documentProcessing.unsafeObjects());

        if (encrypted)
            appendLine(sb, ApplicationResources.settings.documentProcessing.encrypted());

        if (xmlMetadata)
            appendLine(sb, ApplicationResources.settings.documentProcessing.xmlMetadata());

        if (transparency)
            appendLine(sb, ApplicationResources.settings.documentProcessing.transparency());

        if (signed)
            appendLine(sb, ApplicationResources.settings.documentProcessing.signed());

        if (reference)
            appendLine(sb, ApplicationResources.settings.documentProcessing.reference());

        if (formSubtypes)
            appendLine(sb, ApplicationResources.settings.documentProcessing.formSubtypes());

        if (embeddedResources)
            appendLine(sb, ApplicationResources.settings.documentProcessing.embeddedResources());

        String message = sb.toString();
        // With hidden and opi set, the result is "<hidden text>\r\n<opi text>"; the final CRLF is
        // removed.
        if (message.endsWith("\r\n")) message = message.substring(0, message.lastIndexOf("\r\n"));

        return message;

    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

    public void setStrictMetadata(boolean strictMetadata) {
        this.strictMetadata = strictMetadata;
    }

    public void setUnsafeObjects(boolean unsafeObjects) {
        this.unsafeObjects = unsafeObjects;
    }

    public void setReferencedFiles(boolean referencedFiles) {
        this.referencedFiles = referencedFiles;
    }

    public void setFormXObjects(boolean formXObjects) {
        this.formXObjects = formXObjects;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isXmlMetadata() {
        return xmlMetadata;
    }

    public boolean isAlternateImage() {
        return alternateImage;
    }

    public void setAlternateImage(boolean alternateImage) {
        this.alternateImage = alternateImage;
    }

    public boolean isOpi() {
        return opi;
    }

    public void setOpi(boolean opi) {
        this.opi = opi;
    }

    public boolean isReference() {
        return reference;
    }

    public void setReference(boolean reference) {
        this.reference = reference;
    }

    public void setFormSubtypes(boolean formSubtypes) {
        this.formSubtypes = formSubtypes;
    }

    public void setPdfaPart(String pdfaPart) {
        this.pdfaPart = pdfaPart;
    }

    public void setPdfaConformance(String pdfaConformance) {
        this.pdfaConformance = pdfaConformance;
    }

    public void setValidated(boolean validated) {
        this.validated = validated;
    }
}
