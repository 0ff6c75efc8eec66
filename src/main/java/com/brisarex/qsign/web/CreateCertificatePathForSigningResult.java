/*
 * Result of building a certificate chain for signing: a status code, an optional message and, when
 * the three-argument factory is used, the chain. Fields are set once by the create factories, and
 * there are no setters.
 */
package com.brisarex.qsign.web;

import com.brisarex.crypto.certificatePath.CertificateChain;

public class CreateCertificatePathForSigningResult {
    private CertificateChain certificatePath;

    public enum ResultTypeEnum {
		OK,
		CERTIFICATE_PATH_NOT_FOUND,
		NO_CERTIFICATES_FOUND_IN_CERTIFICATE_PATH,
		NO_PATH_REQUIRED,
		SERVICE_NOT_INIT, 
		MORE_THAN_1_SIGNATURE_PATH_FOUND, 
		ERROR
	}
    
    private ResultTypeEnum resultType;
    private String message;

    public String getMessage() {
		return message;
	}

	/**
	 * Private, so instances come only from the two create factories.
	 */
	private CreateCertificatePathForSigningResult() {
    }

    public CertificateChain getCertificatePath() {
        return certificatePath;
    }

    public ResultTypeEnum getResultType() {
		return resultType;
	}

	/**
	 * Status-only variant; getCertificatePath returns null for results built here.
	 */
	public static CreateCertificatePathForSigningResult create(ResultTypeEnum resultType, String message) {
    	CreateCertificatePathForSigningResult result = new CreateCertificatePathForSigningResult();
    	result.resultType = resultType;
    	result.message = message;
    	return result;
    }
    
    /**
     * Nothing ties resultType to whether a chain is present, so callers must check getResultType
     * before using the chain.
     */
    public static CreateCertificatePathForSigningResult create(CertificateChain certificatePath, ResultTypeEnum resultType, String message) {
    	CreateCertificatePathForSigningResult result = new CreateCertificatePathForSigningResult();
    	result.certificatePath = certificatePath;
    	result.resultType = resultType;
    	result.message = message;
    	return result;
    }

}
