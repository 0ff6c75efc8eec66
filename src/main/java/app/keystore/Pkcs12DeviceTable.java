/*
 * Lists the signing certificates in a PKCS#12 file chosen by the user. `setPath` stores the file
 * and reloads. `loadItems` asks for the password in a dialog and loads the key store with it. It
 * keeps only aliases holding a private key, turns their certificates into table models, and keeps
 * those that are verified and allow signing. A missing path or a dismissed dialog gives an empty
 * table.
 */
package app.keystore;

import app.crypto.Password;

import certificate.CertificateWrapper;
import app.resources.application.StringRegistry;
import app.verify.eidas.EidasCertificateInfo;

import com.brisarex.components.CustomPinDialog;
import com.brisarex.components.table.models.PagedDataModel;
import com.brisarex.qsign.app.implementations.models.CertificateModel;
import com.brisarex.qsign.qsigncommons.exceptions.QSignUserException;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.Collections;
import java.util.List;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class Pkcs12DeviceTable extends PagedDataModel<CertificateModel> {
	private static final XLogger log = XLoggerFactory.getXLogger(Pkcs12DeviceTable.class);
	private String path = null;

	public void setPath(String path) {
		this.path = path;
		reload();
	}

	@Override
	protected List<CertificateModel> loadItems() {
		// `emptyToNull` makes an empty path count as unset, the same as null.
		if (Strings.emptyToNull(path) == null) {
			return ImmutableList.of();
		}

		// The dialog runs on every reload, so each `setPath` call prompts for the password again.
		final Optional<Password> password = CustomPinDialog.showDialog(null);
		if (!password.isPresent()) {
			return ImmutableList.of();
		}

		try {
			final KeyStore keyStore = KeyStore.getInstance("PKCS12");
			// Try-with-resources closes the revealed password and the file stream even when
			// loading or filtering throws.
			try (Password.Revealed revealed = password.get().reveal(); InputStream stream = new FileInputStream(path)) {
				try {
                    char[] chars = revealed.getChars();
                    keyStore.load(stream,chars);
				} catch (Exception e) {
                    log.error(e.getMessage(),e);

                    // A wrong password is told apart from other load failures only by the text of
                    // the exception message, and it gets its own user message.
                    if(e.getMessage().contains("keystore password was incorrect")) {
                        throw new QSignUserException(StringRegistry.signServiceResult.wrongPassword());
                    } else {
                        throw new QSignUserException("Pri načítavaní P12 tokenu nastala chyba." ,e);
                    }
				}

				// The chain goes from aliases to key entries only, then to their certificates,
				// drops null certificates, re-encodes each into a `CertificateWrapper`, and keeps
				// verified signing certificates.
				return FluentIterable.from(Collections.list(keyStore.aliases())).filter(new Predicate<String>() {
					@Override
					public boolean apply(final String alias) {
						try {
							return keyStore.isKeyEntry(alias);
						} catch (KeyStoreException e) {
							// Checked key-store errors cannot leave a Guava `Predicate` or
							// `Function` directly, so they are rethrown unchecked.
							throw Throwables.propagate(e);
						}
					}
				}).transform(new Function<String, Certificate>() {
					@Override
					public Certificate apply(final String alias) {
						try {
							return keyStore.getCertificate(alias);
						} catch (KeyStoreException e) {
							throw Throwables.propagate(e);
						}
					}
				}).filter(Predicates.<Certificate>notNull()).transform(new Function<Certificate, CertificateModel>() {
					@Override
					public CertificateModel apply(final Certificate certificate) {
						try {
							return CertificateModel.fromCertificate(CertificateWrapper.of(certificate.getEncoded()));
						} catch (CertificateEncodingException e) {
							throw Throwables.propagate(e);
						}
					}
				}).filter(new Predicate<CertificateModel>() {
					@Override
					public boolean apply(final CertificateModel model) {
						return model.getStatus().getVerification().isVerified()
								&& EidasCertificateInfo.of(model.getStatus()).hasSignatureKeyUsage();
					}
				}).toList();
			}
		} catch (Exception e) {
			// Guava's `propagate` rethrows unchecked exceptions unchanged and wraps checked ones
			// in `RuntimeException`.
			throw Throwables.propagate(e);
		}
	}
}
