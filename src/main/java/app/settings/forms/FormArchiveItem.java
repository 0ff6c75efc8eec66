/*
 * Imports form packages, ZIP files of XSD schemas and XSLT transformations, into the local
 * database. Packages are collected through setDocument, which keeps only the given one, or
 * addDocument, which appends, and process walks them in order. For each form not marked failed,
 * the schema and every transformation are registered by hash in the trusted item store and then
 * stored as approved through the signer's certificate store. notifyChanged imports and then tells
 * listeners; save imports without telling them.
 */
package app.settings.forms;

import app.crypto.DigestUtils;
import app.crypto.XmlCanonicalizer;
import app.database.CertificateStore;
import app.document2.Document2;

import com.brisarex.common.FormPackage;
import com.brisarex.common.FormPackageArchive;
import com.brisarex.common.Transformation;
import com.brisarex.components.mvcpattern.BaseModel;
import com.brisarex.crypto.trustedList.TrustedItemStore;
import com.brisarex.qsign.app.settings.interfaces.FolderSettingsInterface;
import com.brisarex.qsign.app.utils.ApplicationContext;
import com.brisarex.qsign.database.enums.FormStatusEnum;
import com.brisarex.qsign.qsigncommons.exceptions.QSignUserException;
import com.google.common.base.Throwables;
import com.sun.org.apache.xml.internal.security.Init;

import generated.TrustedItemType;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Balik formularov (ZIP so schemami XSD a transformaciami XSLT) na import do lokalnej databazy.
 */
public class FormArchiveItem extends BaseModel implements FolderSettingsInterface {

	private static final XLogger LOG = XLoggerFactory.getXLogger(FormArchiveItem.class);

	/**
	 * Packages to import, in the order added; getDocument reports the last one, or null when there
	 * is none.
	 */
	private final List<Document2> documents = new LinkedList<>();

	@Override
	public void setDocument(final Document2 document) {
		// Clearing first leaves exactly one package, so the next process imports only this one.
		documents.clear();
		documents.add(document);
		notifyListeners();
	}

	/**
	 * Appends without notifying listeners, so several packages can be queued for a single process
	 * call.
	 */
	public void addDocument(final Document2 document) {
		documents.add(document);
	}

	@Override
	public Document2 getDocument() {
		return documents.isEmpty() ? null : documents.get(documents.size() - 1);
	}

	/**
	 * Importuje formulare vybraneho balika.
	 */
	@Override
	public void notifyChanged() {
		process();
		notifyListeners();
	}

	public void save() {
		process();
	}

	/**
	 * Ulozi schemy a transformacie vsetkych platnych formularov balikov do lokalnej databazy.
	 */
	public void process() {
		Init.init(); // the hashes are computed over canonical XML, also when the client services have not started yet
		for (final Document2 document : documents) {
			// The first package that throws stops the loop; packages imported before it stay in
			// the database.
			importArchive(document);
		}
	}

	private void importArchive(final Document2 document) {
		LOG.entry(document.getTitle());
		try {
			final FormPackageArchive archive = new FormPackageArchive(document.getBytes());
			// Both warnings can fire for the same archive, and neither stops the import: the loop
			// below still stores every form not marked failed.
			if (archive.countValid() == 0) {
				LOG.warn("Balik {} neobsahuje ziadny platny formular: {}", document.getTitle(), archive.describeErrors());
			}
			if (archive.hasErrors()) {
				LOG.warn("Niektore formulare balika {} sa nedaju importovat: {}", document.getTitle(), archive.describeErrors());
			}

			final CertificateStore store = ApplicationContext.signerHolder.getSigner();
			for (final FormPackage form : archive.getPackages()) {
				if (form.isFailed()) {
					continue;
				}
				// The schema is hashed under its URI from the same bytes that are written to the
				// database on the next line.
				TrustedItemStore.getInstance().addHash(form.getSchemaUri(), XmlCanonicalizer.DEFAULT_ALGORITHM, DigestUtils.sha256Uri(),
						form.getSchemaBytes(), TrustedItemType.TRUSTED_SCHEMA);
				store.addXsd(form.getSchemaUri(), form.getSchemaBytes(), form.getFormName(), FormStatusEnum.Approved);

				for (final Transformation transformation : form.getTransformations()) {
					// Every transformation of a form is hashed and stored under the form's single
					// transform URI; only the content and the output format differ between them.
					TrustedItemStore.getInstance().addHash(form.getTransformUri(), XmlCanonicalizer.DEFAULT_ALGORITHM, DigestUtils.sha256Uri(),
							transformation.getContent(), TrustedItemType.TRUSTED_TRANSFORMATION);
					store.addXslt(form.getTransformUri(), transformation.getContent(), form.getFormName(), FormStatusEnum.Approved,
							transformation.getOutputFormat());
				}
			}
		} catch (final QSignUserException e) {
			// User exceptions pass through unchanged; others go through Throwables.propagate,
			// rethrown as is when unchecked and wrapped in a RuntimeException when checked.
			throw e;
		} catch (final Exception e) {
			throw Throwables.propagate(e);
		}
		// Reached only when the import succeeds; a thrown exception skips this exit log.
		LOG.exit();
	}
}
