/*
 * Wraps one signature status together with the verification result it came from, and gives access
 * to its signer certificate, the first entry of the certificate path. The constructor picks that
 * entry once. The wrapper around its encoded bytes is built lazily on the first getCertificateData
 * call and then reused.
 */
package com.brisarex.qsign.app.implementations.models;

import com.brisarex.qsign.web.common.CertificateStatusEnum;
import com.brisarex.qsign.web.verify.CertificateInfoV4;
import com.brisarex.qsign.web.verify.SignatureStatusV4;
import com.google.common.base.Optional;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import certificate.CertificateWrapper;
import verifyresult.VerifyResultHolder;

public class SignatureInfoModel{
	private static final Logger logger = LoggerFactory.getLogger(SignatureInfoModel.class);
	private final SignatureStatusV4 signatureStatus;
	private final VerifyResultHolder validationContext;
	/**
	 * Memoized, so create runs only once. It reads certificate only on the first get, after the
	 * constructor has set it. An absent certificate gives a null result, which is kept as well.
	 */
	private Supplier<CertificateWrapper> certificateSupplier = Suppliers.memoize(new Supplier<CertificateWrapper>() {
		@Override
		public CertificateWrapper get() {
			return create();
		}

		public CertificateWrapper create() {
			if(certificate.isPresent()){
				return new CertificateWrapper(certificate.get().getCertificateValue());
			}
			return null;
			
		}
	});
	private Optional<CertificateInfoV4> certificate;
	
	public SignatureInfoModel(VerifyResultHolder validationContext, SignatureStatusV4 signatureStatus){
		this.signatureStatus = signatureStatus;
		this.validationContext = validationContext;
		// Any RuntimeException, such as null path info or an empty path, leaves the certificate
		// absent instead of failing construction.
		try {
			this.certificate = Optional.of(signatureStatus.getCertificatePathInfo().getCertificatePath().get(0));	
		} catch (RuntimeException e) {
			logger.warn("error while getting certificate from certificate path",e);
			this.certificate = Optional.absent();
		}
		
	}

	public SignatureStatusV4 getSignatureStatus() {
		return signatureStatus;
	}

	public VerifyResultHolder getValidationContext() {
		return validationContext;
	}
	
	public CertificateWrapper getCertificateData(){
		return certificateSupplier.get();
	}

	public Optional<CertificateStatusEnum> getCertificateStatus2() {
		if(certificate.isPresent()){
			return Optional.of(certificate.get().getCertificateStatus());
		}else{
			return Optional.absent();
		}
	}
	
	@Override
	public String toString(){
		CertificateWrapper cert = getCertificateData();
		// Empty string when no certificate is available.
		return cert == null ? "" : cert.getSubject().getDisplayName();
	}
}
