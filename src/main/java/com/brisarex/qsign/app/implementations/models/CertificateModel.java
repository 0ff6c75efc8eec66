/*
 * Holds display fields for a certificate: a name, issuer, formatted subject, expiry date and hex
 * serial. It also keeps the source CertificateWrapper and an optional database id. The factories
 * extract the fields once from a wrapper or from a stored entity's data. Several getters return
 * other fields than their names suggest: getSubjectName returns the name, getThumbprint returns
 * the serial, getVersion returns the database id and getStatus returns the wrapper.
 */
package com.brisarex.qsign.app.implementations.models;

import certificate.CertificateWrapper;

import com.brisarex.common.CommonUtils;
import com.brisarex.components.mvcpattern.BaseModel;
import com.brisarex.qsign.app.interfaces.models.CertificateInfo;
import com.brisarex.qsign.app.utils.CertUtils;
import com.brisarex.qsign.database.entity.Certificate;
import com.google.common.base.Objects;

import java.math.BigInteger;
import java.util.Date;

public class CertificateModel extends BaseModel implements CertificateInfo {

	private final String name, issuer, subject;
	private final Date date;
	private final String serialNumber;
	private Integer databaseId;
	/**
	 * Set only by fromCertificate and exposed through getStatus. CertificateTableModel sends its
	 * encoded bytes to the web service.
	 */
	private CertificateWrapper certificate;

	private CertificateModel(final String name, final String issuer, final String subject, final Date date,
			final String serialNumber) {
		this.name = name;
		this.issuer = issuer;
		this.subject = subject;
		this.date = date;
		this.serialNumber = serialNumber;
	}

	/**
	 * An empty placeholder: the strings are empty and the date, id and wrapper are null.
	 */
	public CertificateModel() {
		this.name = "";
		this.issuer = "";
		this.subject = "";
		this.date = null;
		this.serialNumber = "";
		this.databaseId = null;
		this.certificate = null;
	}

	@Override
	public String getSubjectName() {
		return name;
	}

	@Override
	public String getIssuerName() {
		return issuer;
	}

	@Override
	public String getSerialNumber() {
		return serialNumber;
	}

	@Override
	public Date getExpiryDate() {
		return date;
	}

	@Override
	public String getThumbprint() {
		return serialNumber;
	}

	@Override
	public Integer getVersion() {
		return this.databaseId;
	}

	@Override
	public CertificateWrapper getStatus() {
		return this.certificate;
	}

	@Override
	public String toString() {
		return com.google.common.base.MoreObjects.toStringHelper(this).omitNullValues().add("name", this.getSubjectName())
				.add("issuer", this.getIssuerName()).toString();
	}

	/**
	 * Creates a new instance of {@link CertificateModel} from certificate
	 * 
	 * @param cert
	 *            the certificate
	 * @return the model
	 */
	public static CertificateModel fromCertificate(final CertificateWrapper cert) {
		// Uses the subject's organization when the common name is null or empty; the name can
		// still end up null.
		String name = cert.getSubject().getCommonName();
		if (name == null || name.isEmpty()) {
			name = cert.getSubject().getOrganization();
		}

		String issuer = cert.getIssuer().getCommonName();
		if (issuer == null || issuer.isEmpty()) {
			issuer = cert.getIssuer().getOrganization();
		}

		final String subject = CertUtils.formatName(cert, false);
		final Date date = cert.getNotAfter().getDate();

		// Turns the serial's decimal string into a BigInteger and writes it in hex; for example, a
		// serial of 255 gives "ff" before formatHexString formats it.
		final String serialNumber = CommonUtils
				.formatHexString(new BigInteger(String.valueOf(cert.getSerialNumber())).toString(16));

		final CertificateModel model = new CertificateModel(name, issuer, subject, date, serialNumber);
		// The private constructor does not take the wrapper, so it is attached here.
		model.certificate = cert;
		return model;
	}

	/**
	 * Creates a new instance of {@link CertificateModel} from QSign entity
	 * 
	 * @param certificate
	 *            the certificate entity
	 * @return the model
	 */
	public static CertificateModel fromEntity(final Certificate certificate) {
		final CertificateModel model = fromCertificate(CertificateWrapper.of(certificate.getData()));
		// getVersion returns this id, and CertificateTableModel passes it to deleteCertificate.
		model.databaseId = certificate.getId();
		return model;
	}

}
