package app.signing5;

import app.crypto.DigestUtils;
import app.crypto.Password;
import app.document.ConversionDocument;
import app.document2.Document2;
import certificate.CertificateWrapper;

import com.brisarex.qsign.web.QsignWebService;
import com.brisarex.qsign.web.sign.SignHashResultData;
import com.brisarex.qsign.web.sign.SignResult;
import com.brisarex.qsign.web.sign.SignResultData;
import com.google.common.base.Throwables;

/**
 * Signs only the hash of a document with the given certificate (locked sign parameters of the guaranteed
 * conversion): the hash comes from the conversion service for its documents, otherwise it is the document's
 * SHA-256. The signed data of the result is the signature value.
 */
public class CertificateHashSigner {

    private final CertificateWrapper certificate;

    private CertificateHashSigner(CertificateWrapper certificate) {
        this.certificate = certificate;
    }

    public static CertificateHashSigner create(CertificateWrapper certificate) {
        return new CertificateHashSigner(certificate);
    }

    /**
     * The service gets only a digest, never the document: conversion documents supply their own
     * hash, and any other document is hashed here with SHA-256. Any exception is rethrown
     * unchecked, and checked ones are wrapped.
     */
    public SignResultData createSigner(Password pass, Document2 document) {
        try {
            byte[] digest = document instanceof ConversionDocument
                    ? ((ConversionDocument) document).getHashData()
                    : DigestUtils.sha256(document.getBytes());
            SignHashResultData hashResult = QsignWebService.getInstance().signHash(certificate.getEncoded(), digest, pass);
            SignResultData result = new SignResultData(toSignResult(hashResult), hashResult.getMessage());
            // The hash field of the service reply holds the signature value.
            result.setSignedData(hashResult.getHash());
            result.setDocumentName(document.getTitle());
            return result;
        } catch (Exception e) {
            throw Throwables.propagate(e);
        }
    }

    /**
     * Only four statuses keep their meaning. Any other value becomes the generic ERROR, and a null
     * result throws NullPointerException.
     */
    private static SignResult toSignResult(SignHashResultData hashResult) {
        switch (hashResult.getResult()) {
            case OK:
                return SignResult.OK;
            case SERVICE_IS_NOT_INIT:
                return SignResult.SERVICE_IS_NOT_INIT;
            case ERROR_INVALID_PARAMETERS:
                return SignResult.ERROR_INVALID_PARAMETERS;
            case ERROR_DATABASE:
                return SignResult.ERROR_DATABASE;
            default:
                return SignResult.ERROR;
        }
    }
}
