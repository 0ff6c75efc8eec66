/*
 * Enumerates every message kind passed between processes and threads. A process's runMsg switches
 * on the constant from getMessageType to pick its next step, so each constant marks one point in a
 * request and response exchange. In the processes shown, a _qseRequest constant is the first
 * message a process handles. Most other constants come as _request/_response pairs: the request
 * goes to a thread, and the matching response comes back to the process that sent it. Trailing
 * comments name the thread that serves each block. Inserting or reordering constants shifts the
 * ordinal of every later one.
 */
package com.brisarex.msgfw.enums;

public enum MessageType {
    eStop,
    /**
     * Process-starting requests; for example, createCertificatePath_qseRequest starts
     * CreateCertificatePathApiProcess and insertForm_qseRequest starts InsertFormApiProcess.
     */
    insertCertificate_qseRequest,
    insertCrl_qseRequest,
    insertXsd_qseRequest,
    insertXslt_qseRequest,
    insertForm_qseRequest,
    getRelatedDocument_qseRequest,
    insertSignaturePolicy_qseRequest,
    createCertificatePath_qseRequest,
    verifySignature_qseRequest,
    completeInformation_qseRequest,
    signDocument_qseRequest,
    createContainer_qseRequest,
    documentPreview_qseRequest,
    calculateDigest_qseRequest,
    signHash_qseRequest,
    addSignatureTS_qseRequest,
    addSignatureTSA_qseRequest, // quick sign interface

    createCertificatePath_request,
    createCertificatePath_response,
    /**
     * The request and response of this pair sit on one line; CreateCertificatePathApiProcess waits
     * for createAndVerifyCertificatePath_response.
     */
    createAndVerifyCertificatePath_request, createAndVerifyCertificatePath_response, // certificate path verify request

    /**
     * GetRelatedDocumentApiProcess handles selectXmlTransformation_response first and sends the
     * schema lookup only when no transformation comes back; InsertFormApiProcess counts both kinds
     * of insert response toward one total.
     */
    insertXmlSchema_request,
    insertXmlSchema_response,
    selectXmlSchema_request,
    selectXmlSchema_response, // for xsd database

    insertXmlTransformation_request,
    insertXmlTransformation_response,
    selectXmlTransformation_request,
    selectXmlTransformation_response, // for xslt database

    insertPolicy_request,
    insertPolicy_response,
    insertCertificate_request,
    insertCertificate_response,
    insertCrl_request,
    insertCrl_response,
    getAllRalsaLia_request,
    getAllRalsaLia_response,
    updateWebCrlNextUpdate_request,
    updateWebCrlNextUpdate_response,
    selectCertificateIssuer_request,
    selectCertificateIssuer_response,
    selectCrl_request,
    selectCrl_response,
    selectCertificateHash_request,
    selectCertificateHash_response,
    selectSignaturePolicyId_request,
    selectSignaturePolicyId_response, // DatabaseThread

    downloadCommonData_request,
    downloadCommonData_response, // WebRalsaLia thread

    obtainTs_request,
    obtainTs_response,
    obtainOcsp_request,
    obtainOcsp_response, // NetworkThread

    checkCertificatePathTrust_request,
    checkCertificatePathTrust_response,
    verifyPolicyInTrustedList_request,
    verifyPolicyInTrustedList_response,
    verifyXsdXsltInTrustedList_request,
    verifyXsdXsltInTrustedList_response, // Trust Thread

    /**
     * These four timer constants have no response counterpart in this enum.
     */
    timeoutExpired_request,
    setTimeOut_request,
    cancelTimeOut_request,
    checkTimeOut_request, // Timer Thread

    startUpdateCrl_request,
    finishUpdateCrl_request,
    updateNextCrl_request, // Crl Update Thread

    startExtensibilityInput_request,

    verifySignature_request,
    verifySignature_response,
    addTS_request,
    addTS_response,
    addTSA_request,
    addTSA_response,

    verifySignaturePdf_request,
    verifySignaturePdf_response,
    addSignTSPdf_request,
    addSignTSPdf_response,
    addSignTSAPdf_request,
    addSignTSAPdf_response,

    verifySignatureCMS_request,
    verifySignatureCMS_response,
    saveCertificateCMS_request,
    saveCertificateCMS_response,
    verifySignerInfoCMS_request,
    verifySignerInfoCMS_response,
    verifySignerInfoTS_request,
    verifySignerInfoTS_response,
    addSignatureTSCMS_request,
    addSignatureTSCMS_response,
    addSignatureTSACMS_request,
    addSignatureTSACMS_response,

    addSignatureTSZep_request,
    addSignatureTSZep_response,
    addSignatureTSASiCs_request,
    addSignatureTSASiCs_response,
    addSignatureTSASiCe_request,
    addSignatureTSASiCe_response,
    addSignatureTSAZep_request,
    addSignatureTSAZep_response,

    verifySignatureASiCs_request,
    verifySignatureASiCs_response,
    verifySignatureASiCe_request,
    verifySignatureASiCe_response,
    verifySignatureZep_request,
    verifySignatureZep_response,

    verifyRaw_request,

    /**
     * Two constants share this line; the comment beside them, which continues onto the next line,
     * belongs to verifySignatureXadesVerifyNext_request.
     */
    verifySignatureXades_request, verifySignatureXadesVerifyNext_request, // to continue verification
    // after get certificate
    verifySignatureXades_response,
    afterSignXades_request,
    addSignTSXades_request,
    addSignTSXades_response,
    addNextTsMessage_request, // to continue process after create signature

    /**
     * Five digest request constants share the single calculateDigest_response below.
     */
    calculateDigestXadesSk_request,
    calculateDigestXadesEtsi_request,
    calculateDigestCms_request,
    calculateDigestPdf_request,
    calculateDigestAsice_request,
    calculateDigest_response,

    /**
     * Both signDocumentXades requests share signDocumentXml_response, while the other signing
     * requests each have their own response constant.
     */
    signDocumentXadesEtsi_request,
    signDocumentXadesSk_request,
    signDocumentXml_response,
    signDocumentPdf_request,
    signDocumentPdf_response,
    signDocumentCms_request,
    signDocumentCms_response,
    signDocumentCmsMime_request,
    signDocumentCmsMime_response,
    signDocumentAsics_request,
    signDocumentAsics_response,
    signDocumentAsice_request,
    signDocumentAsice_response,
    afterSignCms_request,
    signDocumentDss_response,

    getSignerPathToken_request,
    getSignerPathToken_response,
    signDataToken_request,
    signDataToken_response,
    signDataTokenSynch_request,
    // SignerTokenThread

    downloadTimeStamp_request,
    downloadTimeStamp_response, // for TimeStampThread

    getNextDocument_request,
    getNextDocument_response,

    checkEuTrustedLists_request,
    importTSList_request,
    importTSList_response,
    verifyTrustedItem_request,
    verifyTrustedItem_response, // for Trust Sign Thread

    signatureInfo_request,

    verifyXdc_request,
    verifyXdc_response,
    convertXmlToXmlDataContainer_request,
    /**
     * The semicolon ends the constant list; the enum declares no fields or methods.
     */
    convertXmlToXmlDataContainer_response;
}
