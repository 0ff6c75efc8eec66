/*
 * Holds a verification outcome as arrays of signature results and attachments, plus a file name, a
 * result code and an accumulated description.
 */
package com.brisarex.qsign.web.verify;

import org.apache.commons.lang.StringUtils;

import com.brisarex.qsign.web.common.SignatureAttachment;

public class VerifyReport
{

    private SignatureStatusInfo[] signatures;

    private SignatureAttachment[] signatureAttachments;

    private String fileName;

    private VerifyResult result;

    private String description = "";

    public SignatureStatusInfo[] getSignatures()
    {
        return signatures;
    }

    public void setSignatures(SignatureStatusInfo[] signatures)
    {
        this.signatures = signatures;
    }

    public void setSignatureAttachments(SignatureAttachment[] signatureAttachments)
    {
        this.signatureAttachments = signatureAttachments;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public void setResult(VerifyResult result)
    {
        this.result = result;
    }

    /**
     * Skips null and empty strings and ends each kept one with CRLF. For example, appending "a",
     * null and "b" to an empty description gives "a\r\nb\r\n". A blank " " is not empty, so it is
     * kept.
     */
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
}
