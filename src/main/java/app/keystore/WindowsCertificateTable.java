/*
 * Reads certificates from the current user's Windows "MY" certificate store through the JCA
 * `Windows-MY` key store. The table uses the static `loadCertificates` with the key-entry check
 * on. It logs every alias, builds a model for each certificate, and keeps only the verified,
 * qualified, not-rejected ones whose key usage allows signing. The result goes through a
 * comparator keyed on subject, issuer and thumbprint.
 */
package app.keystore;

import com.brisarex.components.table.models.PagedDataModel;
import com.brisarex.qsign.app.implementations.models.CertificateModel;
import certificate.CertificateWrapper;
import app.verify.eidas.EidasCertificateInfo;
import com.google.common.base.Throwables;
import com.google.common.collect.FluentIterable;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class WindowsCertificateTable extends PagedDataModel<CertificateModel> {
	private static final XLogger log = XLoggerFactory.getXLogger(WindowsCertificateTable.class);

	private static void logAliases(final Enumeration<String> aliasEnum) {
		// `Collections.list` drains the enumeration, which is why `loadCertificates` asks the
		// store for its aliases a second time.
		for (final String alias : Collections.list(aliasEnum)) {
			log.info("Alias: {}", alias);
		}
	}

	@Override
	protected List<CertificateModel> loadItems() {
		return loadCertificates(true);
	}

	/**
	 * With `onlySignatureEnabledKeys` false the key-entry check is skipped and every alias is
	 * kept. The signing, qualified and verified filter applies either way.
	 */
	public static List<CertificateModel> loadCertificates(final boolean onlySignatureEnabledKeys) {
		try {
			final KeyStore keyStore = KeyStore.getInstance("Windows-MY");
			// The Windows store takes no stream or password, so both are null.
			keyStore.load(null, null);

			logAliases(keyStore.aliases());

			return FluentIterable.from(Collections.list(keyStore.aliases()))
					.filter(alias -> {
						try {
							return !onlySignatureEnabledKeys || keyStore.isKeyEntry(alias);
						} catch (KeyStoreException e) {
							throw Throwables.propagate(e);
						}
					})
					.transform(alias -> {
						final X509Certificate certificate;
						try {
							// The cast assumes each entry holds an X.509 certificate.
							certificate = (X509Certificate) keyStore.getCertificate(alias);
							return CertificateModel.fromCertificate(new CertificateWrapper(certificate.getEncoded()));
						} catch (CertificateEncodingException | KeyStoreException e) {
							throw Throwables.propagate(e);
						}
					})
					.filter(model -> {
						boolean hasSignatureKeyUsage = EidasCertificateInfo.of(model.getStatus()).hasSignatureKeyUsage();
						boolean isVerified = model.getStatus().getVerification().isVerified();
						// Being qualified alone is not enough, because a certificate whose
						// verification was rejected is dropped here.
						final boolean isQualified = (EidasCertificateInfo.of(model.getStatus()).isQualified()) && (!model.getStatus().getVerification().isRejected());
						return hasSignatureKeyUsage
								&& isVerified
								&& isQualified;
					})
					// Only certificates with the same subject, issuer and thumbprint count as equal
					.toSortedSet(new Comparator<CertificateModel>() {

                        private String key(final CertificateModel certificateModel) {
                            // The key is a plain concatenation, so subject `A`, issuer `B` and
                            // thumbprint `C` give `ABC`.
                            return certificateModel.getSubjectName()+certificateModel.getIssuerName()+certificateModel.getThumbprint();
                        }

                        @Override
                        public int compare(final CertificateModel model1, final CertificateModel model2) {
                            if(key(model1).equals(key(model2))) {
                                return 0;
                            } else {
                                return -1;
                            }
                        }
                    }).asList();
		} catch (KeyStoreException | IOException | NoSuchAlgorithmException | CertificateException e) {
			throw Throwables.propagate(e);
		}
	}
}
