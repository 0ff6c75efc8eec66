/*
 * Submits XML forms, XSD schemas, XSLT transforms and signature certificate lists to a shared
 * message thread pool, and blocks the caller until that request is done. Each plain method builds
 * a fresh process object with a null argument and wraps it with the payload in a request. It then
 * enqueues the request on the queue from QsignInterfaceThreadPool.takeMessage, waits on the
 * process and returns it. The WithCallback variants first call CryptoService.getStatus, which
 * starts the service when no RunEntityManager instance exists yet. They then route the outcome to
 * an ApiResultHandler: onError when the service is not ready, onResult after a completed request,
 * and onResultError when anything throws.
 */
package api.facade;

import com.brisarex.msgfw.qsignentity.QsignInterface.InsertCertificateRequest;
import com.brisarex.msgfw.qsignentity.QsignInterface.InsertCertificatesApiProcess;
import com.brisarex.msgfw.qsignentity.QsignInterface.InsertFormApiProcess;
import com.brisarex.msgfw.qsignentity.QsignInterface.InsertFormRequest;
import com.brisarex.msgfw.qsignentity.QsignInterface.InsertXsdApiProcess;
import com.brisarex.msgfw.qsignentity.QsignInterface.InsertXsdRequest;
import com.brisarex.msgfw.qsignentity.QsignInterface.InsertXsltApiProcess;
import com.brisarex.msgfw.qsignentity.QsignInterface.InsertXsltRequest;
import com.brisarex.msgfw.qsignentity.QsignInterface.QsignInterfaceThreadPool;
import com.brisarex.qsign.database.enums.FormStatusEnum;

import crypto.service.CryptoService;
import crypto.service.ServiceStatus;

import java.util.List;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class DocumentInsertService {
	private static final XLogger logger = XLoggerFactory.getXLogger(DocumentInsertService.class);

	/**
	 * Facade metóda. Vloží xml formulár
	 * 
	 * @param xmlFormData
	 *            - obsah formulára.
	 * @return process - vráti objekt procesu
	 */
	public InsertFormApiProcess insertForm(byte[] xmlFormData) {

		// The process is handed to the request below; this method waits on it and returns it.
		InsertFormApiProcess insertFormApiProcess = new InsertFormApiProcess(null);

		InsertFormRequest insertFormRequest = new InsertFormRequest(insertFormApiProcess, xmlFormData);
		// Enqueuing passes the work to the pool, so no form processing happens on this thread.
		QsignInterfaceThreadPool.takeMessage().enqueue(insertFormRequest);
		// Blocks until the process is notified; without this wait the caller would get a process
		// that holds no outcome yet.
		insertFormApiProcess.waitForMsgProcessNotification();
		return insertFormApiProcess;
	}

	/**
	 * Same enqueue-and-wait flow as insertForm, carrying the schema bytes with the name, form type
	 * and status.
	 */
	public InsertXsdApiProcess insertXsd(String name, byte[] xsdData, String formTypeName,
			FormStatusEnum formStatusEnum) {

		InsertXsdApiProcess insertXsdApiProcess = new InsertXsdApiProcess(null);

		InsertXsdRequest insertXsdRequest = new InsertXsdRequest(insertXsdApiProcess, name, xsdData, formTypeName,
				formStatusEnum);
		QsignInterfaceThreadPool.takeMessage().enqueue(insertXsdRequest);
		insertXsdApiProcess.waitForMsgProcessNotification();
		return insertXsdApiProcess;
	}

	/**
	 * Same enqueue-and-wait flow as insertForm, adding the form type version to the XSD arguments.
	 */
	public InsertXsltApiProcess insertXslt(String name, byte[] xsltData, String formTypeName,
			FormStatusEnum formStatusEnum, String formTypeVersion) {
		InsertXsltApiProcess insertXSLTApiProcess = new InsertXsltApiProcess(null);

		InsertXsltRequest insertXsltRequest = new InsertXsltRequest(insertXSLTApiProcess, name, xsltData, formTypeName,
				formStatusEnum, formTypeVersion);
		QsignInterfaceThreadPool.takeMessage().enqueue(insertXsltRequest);
		insertXSLTApiProcess.waitForMsgProcessNotification();

		return insertXSLTApiProcess;
	}

	/**
	 * The whole list and the editor flag travel in one request; no null or empty check is made on
	 * the list here.
	 */
	public InsertCertificatesApiProcess processSignatures(List<byte[]> document, boolean isForEditor) {

		InsertCertificatesApiProcess insertCertificates = new InsertCertificatesApiProcess(null);

		InsertCertificateRequest insertCertificateRequest = new InsertCertificateRequest(insertCertificates, document,
				isForEditor);
		QsignInterfaceThreadPool.takeMessage().enqueue(insertCertificateRequest);
		insertCertificates.waitForMsgProcessNotification();

		return insertCertificates;
	}

	/**
	 * T is whatever the handler builds. The process stays null if getStatus or insertForm throws,
	 * so onResultError can receive null.
	 */
	public <T> T insertFormWithCallback(byte[] xmlFormData, ApiResultHandler<InsertFormApiProcess, T> handler) {
		InsertFormApiProcess process = null;
		try {
			ServiceStatus serviceStatus = CryptoService.getStatus();
			// The message is null unless getStatus attempted initialisation and it failed.
			if (!serviceStatus.isSuccess()) {
				return handler.onError(serviceStatus.getMessage());
			}
			process = insertForm(xmlFormData);
			return handler.onResult(process);
		} catch (Exception e) {
			// This also catches an exception thrown by handler.onResult. In that case the handler
			// is called a second time through onResultError, with the completed process.
			logger.catching(e);
			return handler.onResultError(process, e.toString());
		}
	}

	/**
	 * Same status check and handler routing as insertFormWithCallback, wrapped around insertXsd.
	 */
	public <T> T insertXsdWithCallback(String name, byte[] xsdData, String formTypeName,
			FormStatusEnum formStatusEnum, ApiResultHandler<InsertXsdApiProcess, T> handler) {
		InsertXsdApiProcess insertXsdApiProcess = null;
		try {
			ServiceStatus serviceStatus = CryptoService.getStatus();
			if (!serviceStatus.isSuccess()) {
				return handler.onError(serviceStatus.getMessage());
			}
			insertXsdApiProcess = insertXsd(name, xsdData, formTypeName, formStatusEnum);
			return handler.onResult(insertXsdApiProcess);
		} catch (Exception e) {
			logger.catching(e);
			return handler.onResultError(insertXsdApiProcess, e.toString());
		}
	}

	/**
	 * Same status check and handler routing as insertFormWithCallback, wrapped around insertXslt.
	 */
	public <T> T insertXsltWithCallback(String name, byte[] xsltData, String formTypeName,
			FormStatusEnum formStatusEnum, String formTypeVersion, ApiResultHandler<InsertXsltApiProcess, T> handler) {
		InsertXsltApiProcess insertXsltApiProcess = null;
		try {
			ServiceStatus serviceStatus = CryptoService.getStatus();
			if (!serviceStatus.isSuccess()) {
				return handler.onError(serviceStatus.getMessage());
			}
			insertXsltApiProcess = insertXslt(name, xsltData, formTypeName, formStatusEnum, formTypeVersion);
			return handler.onResult(insertXsltApiProcess);
		} catch (Exception e) {
			logger.catching(e);
			return handler.onResultError(insertXsltApiProcess, e.toString());
		}
	}

	/**
	 * Same status check and handler routing as insertFormWithCallback, wrapped around
	 * processSignatures.
	 */
	public <T> T processSignaturesWithCallback(List<byte[]> document, boolean isForEditor,
			ApiResultHandler<InsertCertificatesApiProcess, T> handler) {
		InsertCertificatesApiProcess certificatesApiProcess = null;
		try {
			ServiceStatus serviceStatus = CryptoService.getStatus();
			if (!serviceStatus.isSuccess()) {
				return handler.onError(serviceStatus.getMessage());
			}
			certificatesApiProcess = processSignatures(document, isForEditor);
			return handler.onResult(certificatesApiProcess);
		} catch (Exception e) {
			logger.catching(e);
			return handler.onResultError(certificatesApiProcess, e.toString());
		}
	}

}
