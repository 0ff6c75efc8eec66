/*
 * Feeds a paged table with CertificateModel rows. Rows are loaded from the signer's stored
 * certificates, added through the web service and removed from the signer by database id. Checked
 * exceptions from these calls are rethrown unchecked through Throwables.propagate.
 */
package com.brisarex.qsign.app.implementations.models;

import com.brisarex.components.mvcpattern.Identifiable;
import com.brisarex.components.table.models.PagedDataModel;
import com.brisarex.qsign.app.utils.ApplicationContext;
import com.brisarex.qsign.database.entity.Certificate;
import com.brisarex.qsign.web.QsignWebService;
import com.brisarex.qsign.web.insert.InsertCertificateResult;
import com.google.common.base.Function;
import com.google.common.base.Throwables;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;

import java.util.List;

public class CertificateTableModel extends PagedDataModel {

	public CertificateTableModel() {
		super(new PageState(25, 0));
	}

	@Override
	protected List<CertificateModel> loadItems() {
		try {
			return Lists.newArrayList(
					FluentIterable.from(ApplicationContext.signerHolder.getSigner().listCertificates()).transform(
							new Function<Certificate, CertificateModel>() {
								@Override
								public CertificateModel apply(Certificate certificate) {
									return CertificateModel.fromEntity(certificate);
								}
							}));
		} catch (Exception e) {
			throw Throwables.propagate(e);
		}
	}

	protected CertificateModel fetchCertificate(CertificateModel model) {
		Certificate certificate = null;
		try {
			// Sends the DER bytes of the model's wrapper, which getStatus returns, to
			// insertCertificate.
			final InsertCertificateResult result = QsignWebService.getInstance()
					.insertCertificate(model.getStatus().getEncoded());
			// The returned entity is used only when getChecked is false; otherwise the method
			// returns null.
			if (!result.getChecked()) {
				certificate = result.getCertificate();
			}
		} catch (Exception e1) {
			throw Throwables.propagate(e1);
		}
		if (certificate != null) {
			return CertificateModel.fromEntity(certificate);
		} else {
			return null;
		}
	}

	protected boolean removeCertificate(CertificateModel model) {
		try {
			// getVersion returns the database id, so a model without one passes null here.
			ApplicationContext.signerHolder.getSigner().deleteCertificate(model.getVersion());
			return true;
		} catch (Exception e) {
			throw Throwables.propagate(e);
		}
	}

	@Override
	protected Identifiable createItem(Identifiable item) {
		// The cast assumes the item is a CertificateModel; any other type throws
		// ClassCastException.
		return fetchCertificate((CertificateModel) item);
	}

	@Override
	protected boolean removeItem(Identifiable item) {
		return removeCertificate((CertificateModel) item);
	}
}
