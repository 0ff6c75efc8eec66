/*
 * Version update step that first imports two conversion-record trusted-list archives and then,
 * inside one transaction of the signer's entity manager, converts several certificate-store
 * columns to non-null BLOBs.
 */
package trustedlist;

import javax.persistence.EntityManager;

import app.database.CertificateStore;
import com.brisarex.qsign.app.utils.AppStartup;
import com.brisarex.qsign.app.utils.ApplicationContext;
import com.brisarex.qsign.projectversions.updates.VersionUpdate;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Imports conversion records and converts database column types.
 */
public class DatabaseSchemaUpdate implements VersionUpdate {

	private static final XLogger log = XLoggerFactory.getXLogger(DatabaseSchemaUpdate.class);

	public DatabaseSchemaUpdate() {
	}

	@Override
	public void execute() {
		log.entry();
		importConversionRecords();
		migrateSchema();
		log.exit();
	}

	private void importConversionRecords() {
		AppStartup.importTrustedList("50349287.ConversionRecordForPrintedDocument.sk.zip");
		AppStartup.importTrustedList("50349287.ConversionRecordForScannedDocument.sk.zip");
	}

	private void migrateSchema() {
		final CertificateStore certificateStore = ApplicationContext.signerHolder.getSigner();
		final EntityManager em = certificateStore.transaction.getEntityManager();
		try {
			// Begins a transaction only when none is active, so an already open one is reused and
			// committed here.
			if (!em.getTransaction().isActive()) {
				em.getTransaction().begin();
			}
			em.createNativeQuery("ALTER TABLE CERTIFICATE ALTER COLUMN DATA BLOB NOT NULL").executeUpdate();
			em.createNativeQuery("ALTER TABLE CRL ALTER COLUMN DATA BLOB NOT NULL").executeUpdate();
			em.createNativeQuery("ALTER TABLE XSLT ALTER COLUMN VALUE BLOB NOT NULL").executeUpdate();
			// The XSD value is converted in four dependent steps: add VALUE_NEW, fill it from the
			// old text through stringtoutf8, drop VALUE, then rename VALUE_NEW to VALUE.
			em.createNativeQuery("alter table xsd add column VALUE_NEW blob").executeUpdate();
			em.createNativeQuery("update xsd as t set VALUE_NEW = stringtoutf8(select value from xsd where id = t.id)").executeUpdate();
			em.createNativeQuery("alter table xsd drop column \"VALUE\"").executeUpdate();
			em.createNativeQuery("alter table xsd change column \"VALUE_NEW\" \"VALUE\" blob not null").executeUpdate();
			certificateStore.transaction.commit();
		} catch (final Exception e) {
			// A failing statement stops the remaining ones; the error is logged and the
			// transaction is rolled back instead of the exception propagating.
			log.error(e.getMessage(), e);
			certificateStore.transaction.rollback();
		}
	}

}
