/*
 * Hands a certificate, a date and a verify-source type to a CreateCertificatePathApiProcess under
 * the createCertificatePath message type. Each value is set once in the constructor and read back
 * through the getters.
 */
package com.brisarex.msgfw.qsignentity.QsignInterface;

import com.brisarex.crypto.certificatePath.VerifySourceTypeEnum;
import com.brisarex.msgfw.enums.MessageType;

import app.messaging.ProcessEnvelope;
import certificate.CertificateWrapper;

import java.util.Date;

public class CreateCertificatePathRequest extends ProcessEnvelope<CreateCertificatePathApiProcess> {
	private final CertificateWrapper certificate;
    /**
     * The Date object is stored as given, not copied, so later changes to the caller's Date show
     * through getDate.
     */
    private final Date date;
    private final VerifySourceTypeEnum verifySourceType;

    public CreateCertificatePathRequest(CreateCertificatePathApiProcess windows, CertificateWrapper certificate, Date date,
                                        VerifySourceTypeEnum verifySourceType) {
		// The windows parameter is the CreateCertificatePathApiProcess this envelope is bound to
		// through its generic type; it goes to the superclass with the message type.
		super(MessageType.createCertificatePath_qseRequest, windows);
		this.certificate = certificate;
        this.date = date;
        this.verifySourceType = verifySourceType;
    }

    public VerifySourceTypeEnum getVerifySourceType() {
        return verifySourceType;
    }

    public CertificateWrapper getCertificate() {
		return certificate;
	}

	public Date getDate() {
		return date;
	}

}
