/*
 * Builds the list of signing certificates for a table controller by opening one of three
 * certificate choosers, picked by an integer held in the controller's user data. readItems
 * dispatches to a choose method, which passes the view's window to the chooser and hands the
 * chooser's optional result to loadChosenCertificates. That method resolves the chosen entry to a
 * stored certificate entity. It then either returns it as a one-item list or, when the table
 * already shows it from the same source, selects the existing row and returns nothing new. Export
 * and detail actions both work on the current selection.
 */
package app.controllers;

import com.brisarex.components.table.TableMvcController;
import com.brisarex.qsign.app.CertificateViewerComponent;
import com.brisarex.qsign.app.choosers.P11CertificateChooser;
import com.brisarex.qsign.app.choosers.P12CertificateChooser;
import com.brisarex.qsign.app.choosers.WinStoreCertificateChooser;
import com.brisarex.qsign.app.implementations.models.CertificateModel;
import com.brisarex.qsign.app.implementations.models.CertificateModel2;
import com.brisarex.qsign.app.implementations.models.CertificatePathModel;
import com.brisarex.qsign.app.interfaces.models.BaseModel;
import com.brisarex.qsign.app.interfaces.models.CertificateForSignModelInterface;
import com.brisarex.qsign.app.interfaces.models.CertificateForSignModelInterface.CERT_SOURCE;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.brisarex.qsign.app.utils.ApplicationContext;
import com.brisarex.qsign.app.utils.CertUtils;
import com.brisarex.qsign.database.entity.Certificate;
import com.brisarex.qsign.qsigncommons.exceptions.QSignRuntimeException;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import app.database.CertificateStore;

import java.awt.Component;
import java.io.File;
import java.util.List;

/**
 * Mvc controller pre vyber certifikatu na podpis pre dokument
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class CertificateChooserController extends
		TableMvcController<CertificateForSignModelInterface> {
	@Override
	protected List<CertificateForSignModelInterface> readItems()
			throws Exception {
		// User data of null or 0 both take the hardware token branch, since
		// fromNullable(...).or(0) turns null into 0; 1 picks the file token chooser and 2 the
		// Windows store chooser.
		if (Integer.valueOf(0).equals(
				Optional.<Integer> fromNullable((Integer) getUserData())
						.or(Integer.valueOf(0)))) {
			// default
			return chooseHwTokenCertificates();
		} else if (Integer.valueOf(1).equals(getUserData()))
			return chooseFileTokenCertificates();
		else if (Integer.valueOf(2).equals(getUserData()))
			return chooseWinStoreCertificates();
		// Any other user data value, e.g. 3, reaches this throw.
		throw new QSignRuntimeException(
				"neplatny kontext pre vyber certifikatu na podpis");
	}

	// True only when the model holds an item with this id whose source equals the given one; the
	// same id from a different source yields false, so it can be listed again.
	private boolean hasCertificateOfSource(int certificateId,
			final CERT_SOURCE source) {
		final CertificateForSignModelInterface cfsmi = getModel().find(
				certificateId);
		return cfsmi != null && source.equals(cfsmi.getCertSource());
	}

	private List<CertificateForSignModelInterface> loadChosenCertificates(
			Optional<? extends BaseModel> optional, CERT_SOURCE source) throws Exception {
		// An absent optional, e.g. when the chooser is closed without a choice, returns an empty
		// list and leaves the selection unchanged.
		if (optional.isPresent()) {
			CertificateStore certificateStore = ApplicationContext.signerHolder.getSigner();
			// The store is searched first, and getCertificate is the fallback when no cached
			// entity is found.
			Certificate certificate = certificateStore.findCertificate(optional.get().getInfo().getStatus());
			if(certificate == null){//jedine ak sa nenacachoval v databaze...certifikat skutocne treba importovat
			certificate = certificateStore.getCertificate(optional.get().getInfo().getStatus());
			}
			if (!hasCertificateOfSource(certificate.getId(), source)) {
				final CertificateForSignModelInterface cfsmi = new CertificateModel2();
				cfsmi.setCertificate(CertificateModel.fromEntity(certificate));
				cfsmi.setCertPath(optional.get().getTitle());
				cfsmi.setCertSource(source);
				return ImmutableList.of(cfsmi);
			} else {
				// A duplicate adds nothing; the existing row is selected instead, so the caller
				// receives an empty list.
				selectItemByKey(certificate.getId());
			}
		}
		return ImmutableList.of();

	}

	protected List<CertificateForSignModelInterface> chooseHwTokenCertificates()
			throws Exception {
		return loadChosenCertificates(
				new P11CertificateChooser().choose(AppSwingUtils.findWindow((Component) getView())),
				CERT_SOURCE.HW_TOKEN);
	}

	protected List<CertificateForSignModelInterface> chooseFileTokenCertificates()
			throws Exception {
		return loadChosenCertificates(
				new P12CertificateChooser().choose(AppSwingUtils.findWindow((Component) getView())),
				CERT_SOURCE.FILE_TOKEN);
	}

	private List<CertificateForSignModelInterface> chooseWinStoreCertificates()
			throws Exception {
		return loadChosenCertificates(
				new WinStoreCertificateChooser().choose(AppSwingUtils.findWindow((Component) getView())),
				CERT_SOURCE.WINSTORE_TOKEN);
	}

	@Override
	protected void exportItemsTo(final List<CertificateForSignModelInterface> list,
			final File file) {
		// The list argument is not read; the file receives the certificate of getSelectedItem().
		CertUtils.exportCertificate(getSelectedItem()
                .getCertificate().getStatus(), file);
	}

	@Override
	public Void showDetails() {
		// Opens one viewer per selected row, each built from the path model of that row's
		// certificate.
		for (CertificateForSignModelInterface cfsmi : getSelectedItems())
			new CertificateViewerComponent(CertificatePathModel.buildFor(
					cfsmi.getCertificate().getStatus())).show();
		return null;
	}
}
