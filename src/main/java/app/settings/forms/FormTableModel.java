/*
 * Lists, deletes and adds form schemas and transformations of the local database for a paged
 * table, through the signer's certificate store. Adding first registers the item's hash in the
 * trusted item store as a schema or a transformation, then writes an approved row.
 */
package app.settings.forms;

import app.crypto.DigestUtils;
import app.crypto.XmlCanonicalizer;
import app.database.CertificateStore;

import com.brisarex.components.table.models.PagedDataModel;
import com.brisarex.crypto.trustedList.TrustedItemStore;
import com.brisarex.qsign.app.settings.interfaces.KeyStoreSettingsInterface;
import com.brisarex.qsign.app.utils.ApplicationContext;
import com.brisarex.qsign.database.entity.Xsd;
import com.brisarex.qsign.database.entity.Xslt;
import com.brisarex.qsign.database.enums.FormStatusEnum;
import com.google.common.base.Throwables;

import generated.TrustedItemType;

import java.util.LinkedList;
import java.util.List;

/**
 * Schemy (XSD) a transformacie (XSLT) formularov ulozene v lokalnej databaze.
 */
public class FormTableModel extends PagedDataModel<KeyStoreSettingsInterface> {

	@Override
	protected List<KeyStoreSettingsInterface> loadItems() {
		try {
			final CertificateStore store = ApplicationContext.signerHolder.getSigner();
			final List<KeyStoreSettingsInterface> items = new LinkedList<>();
			// Schemas come first and transformations after them, each group in the order the store
			// lists it.
			for (final Xsd xsd : store.listXsds()) {
				items.add(XsdItem.fromEntity(xsd));
			}
			for (final Xslt xslt : store.listXslts()) {
				items.add(XsltItem.fromEntity(xslt));
			}
			return items;
		} catch (final Exception e) {
			throw Throwables.propagate(e);
		}
	}

	@Override
	protected boolean removeItem(final KeyStoreSettingsInterface item) {
		try {
			final CertificateStore store = ApplicationContext.signerHolder.getSigner();
			// Any item that is not an XsltItem is cast to XsdItem; the row is found by the id of
			// the entity the item wraps.
			if (item instanceof XsltItem) {
				store.deleteXslt(((XsltItem) item).getValue().getId());
			} else {
				store.deleteXsd(((XsdItem) item).getValue().getId());
			}
			// True whenever the store call returns; failures reach the caller as exceptions, never
			// as false.
			return true;
		} catch (final Exception e) {
			throw Throwables.propagate(e);
		}
	}

	@Override
	protected KeyStoreSettingsInterface createItem(final KeyStoreSettingsInterface item) {
		try {
			final CertificateStore store = ApplicationContext.signerHolder.getSigner();
			if (item instanceof XsltItem) {
				// The item's subject, bytes and key id fill the URI, content and name positions
				// that a package import fills with the form's URI, bytes and name.
				TrustedItemStore.getInstance().addHash(item.getSubject(), XmlCanonicalizer.DEFAULT_ALGORITHM, DigestUtils.sha256Uri(),
						item.getCertificateBytes(), TrustedItemType.TRUSTED_TRANSFORMATION);
				// For an XsltItem, getCreatedBy is its output type, HTML or TXT, passed where
				// addXslt takes the output format.
				return XsltItem.fromEntity(store.addXslt(item.getSubject(), item.getCertificateBytes(), item.getKeyId(),
						FormStatusEnum.Approved, item.getCreatedBy()));
			}
			TrustedItemStore.getInstance().addHash(item.getSubject(), XmlCanonicalizer.DEFAULT_ALGORITHM, DigestUtils.sha256Uri(),
					item.getCertificateBytes(), TrustedItemType.TRUSTED_SCHEMA);
			// The returned item is rebuilt from the stored entity, so it carries the database id
			// and wraps the new row.
			return XsdItem.fromEntity(store.addXsd(item.getSubject(), item.getCertificateBytes(), item.getKeyId(), FormStatusEnum.Approved));
		} catch (final Exception e) {
			throw Throwables.propagate(e);
		}
	}
}
