/*
 * Forms the top-level V4 verification result: a file name, a result code, a text description, and
 * lists of signature results, signed documents, attachments and trusted list infos. It is a
 * JAXB-mapped bean whose @XmlType order puts the summary fields before the lists. The description
 * can be replaced with setDescription or extended with appendDescription; both work on the same
 * field.
 */
package com.brisarex.qsign.web.verify;

import java.util.List;

import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang.StringUtils;

import com.brisarex.qsign.web.common.SignatureAttachment;

@XmlType(propOrder =
{ "fileName", "result", "description", "signatures", "signedDocuments", "signatureAttachments", "trustedListInfos" })
public class VerifyServiceResultV4
{
    private String fileName;
    private VerifyResult result;
    // Starts empty rather than null, so the first appendDescription does not begin with the text
    // "null". After setDescription(null), an append gives "null" followed by the text.
    private String description = "";

    // These lists stay null until set, so readers of their getters must allow for null.
    private List<SignatureStatusV4> signatures;

    private List<SignedDocumentV4> signedDocuments;

    private List<SignatureAttachment> signatureAttachments;

    private List<TrustedListInfoV4> trustedListInfos;

    public List<SignedDocumentV4> getSignedDocuments()
    {
        return signedDocuments;
    }

    public void setSignedDocuments(List<SignedDocumentV4> signedDocuments)
    {
        this.signedDocuments = signedDocuments;
    }

    public List<SignatureStatusV4> getSignatures()
    {
        return signatures;
    }

    public void setSignatures(List<SignatureStatusV4> signatures)
    {
        this.signatures = signatures;
    }

    public List<SignatureAttachment> getSignatureAttachments()
    {
        return signatureAttachments;
    }

    public void setSignatureAttachments(List<SignatureAttachment> signatureAttachments)
    {
        this.signatureAttachments = signatureAttachments;
    }

    public String getFileName()
    {
        return fileName;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public VerifyResult getResult()
    {
        return result;
    }

    public void setResult(VerifyResult result)
    {
        this.result = result;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    // Follows the same rule as in VerifyReport: null or empty input returns at once, null and
    // empty entries are skipped, and other entries get CRLF. Example: description "x\r\n" plus
    // ("", "y") becomes "x\r\ny\r\n".
    public void appendDescription(String... values)
    {
        if (values == null || values.length == 0)
        {
            return;
        }

        for (String text : values)
        {
            if (!StringUtils.isEmpty(text))
            {
                description += text + "\r\n";
            }
        }
    }

    public List<TrustedListInfoV4> getTrustedListInfos()
    {
        return trustedListInfos;
    }

    public void setTrustedListInfos(List<TrustedListInfoV4> trustedListInfos)
    {
        this.trustedListInfos = trustedListInfos;
    }
}
