/*
 * Reply of CertificateSaveProcess, created with code OK; the process overwrites code and text on
 * failure and adds each certificate and CRL in the order their inserts are dispatched.
 */
package app.branedex;

import app.messaging.MessageLoopThread;
import app.messaging.ResponseMessage;

import certificate.CertificateWrapper;
import pki.CrlData;

import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageType;

import java.util.LinkedList;
import java.util.List;

public class SaveCertificateCmsResponse extends ResponseMessage {

    private List<CertificateWrapper> certificates = new LinkedList<>();
    private List<CrlData> crls = new LinkedList<>();

    public SaveCertificateCmsResponse(long processID, MessageLoopThread sender) {
        super(processID, sender, MessageType.saveCertificateCMS_response, MessageCode.OK);
    }


    public void addCrl(CrlData crl) {
        crls.add(crl);
    }


    public void addCertificate(CertificateWrapper certificateWrapper) {
        certificates.add(certificateWrapper);
    }
}
