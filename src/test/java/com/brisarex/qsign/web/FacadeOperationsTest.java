/*
 * Exercises QsignWebService operations directly through its single instance. That instance is
 * shared by all tests and relies on services, a PKCS#12 token and a TSA prepared by
 * SignDocumentChainTest's static helpers, which must run before getInstance. The certificate
 * paths, multi-document signing, hash signing, time stamping, verification at a chosen time, and
 * storing form schemas and transformations are checked through result codes. signedAsice supplies
 * a freshly signed container to the stamping and time tests. Stored XSDs and XSLTs go into one
 * shared store, so each test builds its own namespace with System.nanoTime.
 */
package com.brisarex.qsign.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.database.CertificateStore;
import certificate.CertificatePathTest;
import certificate.CertificateWrapper;
import com.brisarex.msgfw.qsignentity.QsignInterface.CreateCertificatePathServiceResult;
import com.brisarex.qsign.app.utils.ApplicationContext;
import com.brisarex.qsign.web.common.CertificateStatusEnum;
import com.brisarex.qsign.web.common.CommitmentEnum;
import com.brisarex.qsign.web.common.ContainerType;
import com.brisarex.qsign.web.common.SignatureAttachment;
import com.brisarex.qsign.web.common.SignatureType;
import com.brisarex.qsign.web.common.TimeStampInfoDetails;
import com.brisarex.qsign.web.common.ValidationOptions;
import com.brisarex.qsign.web.convert.ConvertXmlToXDCServiceResult;
import com.brisarex.qsign.web.insert.InsertDataResult.InsertResult;
import com.brisarex.qsign.web.sign.SignHashResult;
import com.brisarex.qsign.web.sign.SignResult;
import com.brisarex.qsign.web.sign.SignResultData;
import com.brisarex.qsign.web.verify.CertificateInfoV4;
import com.brisarex.qsign.web.verify.SignatureStatusV4;
import com.brisarex.qsign.web.verify.VerifyDetailEnum;
import com.google.common.collect.ImmutableList;

import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * QsignWebService's operations that no signing test goes through, with SignDocumentChainTest's keys, PKCS#12 token and
 * TSA stand-in, and CertificatePathTest's CA hierarchy.
 */
class FacadeOperationsTest {

    private static QsignWebService service;
    /**
     * Plain-text payload to sign, also used as bytes that are neither a certificate, a signed
     * container nor a ZIP.
     */
    private static final byte[] TEXT = "Ziadost o vydanie potvrdenia".getBytes(StandardCharsets.UTF_8);

    @BeforeAll
    static void startServices() throws Exception {
        SignDocumentChainTest.startServices();
        SignDocumentChainTest.usePkcs12Token();
        service = QsignWebService.getInstance();
    }

    @AfterAll
    static void stopTsa() {
        SignDocumentChainTest.stopTsa();
    }

    private static SignResultData signedAsice() {
        // The null arguments leave optional settings unset. The service's message is passed as the
        // assertion text, so a failed signing shows its reason.
        SignResultData signed = service.signDocument("ziadost.txt", TEXT, null, SignatureType.CMS_PLAIN_TEXT_UTF8, ContainerType.ASiCe,
                false, null, null, null, CommitmentEnum.NotSet, SignDocumentChainTest.pin(), null);
        assertEquals(SignResult.OK, signed.getResult(), signed.getMessage());
        return signed;
    }

    @Test // WS-12, WS-2, WS-1: stored issuers make the certificate path, and the chain for signing follows it
    void storedIssuersMakeTheCertificatePath() throws Exception {
        // The CA and the root are stored so that a path can be built from the signer. The expected
        // path starts at the leaf and ends at the root.
        assertEquals(InsertResult.OK, service.insertCertificate(CertificatePathTest.CA.getEncoded()).getResult());
        assertEquals(InsertResult.OK, service.insertCertificate(CertificatePathTest.ROOT.getEncoded()).getResult());
        List<CertificateWrapper> expected = Arrays.asList(CertificatePathTest.SIGNER, CertificatePathTest.CA, CertificatePathTest.ROOT);

        CreateCertificatePathServiceResult paths = service.createCertificatePath(CertificatePathTest.SIGNER, new Date());
        assertEquals(CreateCertificatePathServiceResult.Result.OK, paths.getResult(), paths.getMessage());
        // Only the first path returned is compared.
        assertEquals(expected, paths.getCertificatePaths().get(0).getCertificates());

        // Built from the encoded signer certificate, this must yield the same three-certificate
        // chain.
        CreateCertificatePathForSigningResult forSigning = service.createCertificatePathForSigning(CertificatePathTest.SIGNER.getEncoded());
        assertEquals(CreateCertificatePathForSigningResult.ResultTypeEnum.OK, forSigning.getResultType(), forSigning.getMessage());
        assertEquals(expected, forSigning.getCertificatePath().getCertificates());
    }

    @Test // WS-12: bytes that are no certificate are refused as invalid parameters
    void insertCertificateRefusesOtherBytes() {
        assertEquals(InsertResult.ERROR_INVALID_PARAMETERS, service.insertCertificate(TEXT).getResult());
    }

    @Test // WS-4: several documents signed in one ASiC-E container by one signature
    void signsSeveralDocumentsInOneContainer() {
        // The container name comes from the first attachment, so a.txt becomes a.asice.
        SignResultData signed = service.signDocuments(Arrays.asList(new SignatureAttachment("a.txt", "A".getBytes(StandardCharsets.UTF_8)),
                new SignatureAttachment("b.txt", "B".getBytes(StandardCharsets.UTF_8))), null, SignatureType.CMS_PLAIN_TEXT_UTF8,
                ContainerType.ASiCe, false, null, null, null, CommitmentEnum.NotSet, SignDocumentChainTest.pin(), null);
        assertEquals(SignResult.OK, signed.getResult(), signed.getMessage());
        assertEquals("a.asice", signed.getDocumentName());
        SignDocumentChainTest.dssSignature(signed.getDocumentName(), signed.getSignedData());
        // Verifies with the SK_GOV policy and every detail. The single signature lists both
        // documents in order.
        List<SignatureStatusV4> signatures = service.verify(new SignatureAttachment(signed.getDocumentName(), signed.getSignedData()), null,
                "SK_GOV", ImmutableList.copyOf(VerifyDetailEnum.ALL())).getSignatures();
        assertEquals(Arrays.asList("a.txt", "b.txt"), signatures.get(0).getSignedDocumentNames());
    }

    @Test // WS-7: a missing digest is refused (CommandLineJobsTest's -hashmode test signs a digest through signHash)
    void signHashRefusesAMissingDigest() {
        // With no digest the call is refused before any signing happens.
        assertEquals(SignHashResult.ERROR_INVALID_PARAMETERS, service.signHash(null, null, SignDocumentChainTest.pin()).getResult());
    }

    @Test // WS-8: a time stamp from the TSA is added to a signed container; unsigned data and an unreachable TSA are reported
    void addsTimeStamp() throws Exception {
        SignResultData signed = signedAsice();
        TimeStampInfoDetails tsa = new TimeStampInfoDetails();
        // Points at the TSA started by SignDocumentChainTest.
        tsa.setServerName(SignDocumentChainTest.tsa.getUrl());
        TsServiceResult stamped = service.addTimestamp(signed.getDocumentName(), signed.getSignedData(), tsa, null);
        assertEquals(TsServiceResult.AddTsResult.OK, stamped.getResult(), stamped.getMessage());
        // The first certificate of the first time stamp is that TSA's certificate, which shows the
        // stamp came from it.
        assertEquals(SignDocumentChainTest.tsa.getCertificate(), SignDocumentChainTest.dssSignature(signed.getDocumentName(), stamped.getData())
                .getAllTimestamps().get(0).getCertificates().get(0).getCertificate());

        // A plain text file is not a signed container, so stamping it is reported as not
        // supported.
        assertEquals(TsServiceResult.AddTsResult.ERROR_SIGNATURE_TYPE_NOT_SUPPORTED, service.addTimestamp("ziadost.txt", TEXT, tsa, null).getResult());
        TimeStampInfoDetails closed = new TimeStampInfoDetails();
        // Binding to port 0 picks a free port. The socket is closed when the try block ends, so
        // the URL points at a port with no listener and the download fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed.setServerName("http://127.0.0.1:" + socket.getLocalPort() + "/tsa");
        }
        assertEquals(TsServiceResult.AddTsResult.ERROR_UNABLE_DOWNLOAD_TS,
                service.addTimestamp(signed.getDocumentName(), signed.getSignedData(), closed, null).getResult());
    }

    @Test // WS-10: verification at a given time: before the signer's certificate was issued it is not valid
    void verifiesAtTheGivenTime() {
        SignResultData signed = signedAsice();
        // 10 days is 864,000,000 ms before now, a time at which the signer's certificate gives
        // EXPIRED.
        Date before = new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(10));
        for (Date time : new Date[] { new Date(), before }) {
            SignatureStatusV4 signature = service.verifyWithTime(new SignatureAttachment(signed.getDocumentName(), signed.getSignedData()),
                    null, "SK_GOV", ImmutableList.copyOf(VerifyDetailEnum.ALL()), time).getSignatures().get(0);
            // The reported validation time echoes the requested one.
            assertEquals(time, signature.getValidationTime());
            CertificateInfoV4 signer = signature.getCertificatePathInfo().getCertificatePath().get(0);
            // == compares identity with the array element, so it is true only on the second pass.
            assertEquals(time == before ? CertificateStatusEnum.EXPIRED : CertificateStatusEnum.VALID, signer.getCertificateStatus());
        }
    }

    /**
     * A minimal schema whose root element Ziadost, in namespace ns, holds one string element Meno.
     */
    private static String xsd(String ns) {
        return "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"" + ns + "\" elementFormDefault=\"qualified\">"
                + "<xs:element name=\"Ziadost\"><xs:complexType><xs:sequence><xs:element name=\"Meno\" type=\"xs:string\"/>"
                + "</xs:sequence></xs:complexType></xs:element></xs:schema>";
    }

    /**
     * Outputs the text of Meno. The prefix z is bound to ns so the select matches the form's
     * elements.
     */
    private static String xslt(String ns) {
        return "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" xmlns:z=\"" + ns + "\">"
                + "<xsl:output method=\"text\"/><xsl:template match=\"/\"><xsl:value-of select=\"z:Ziadost/z:Meno\"/></xsl:template>"
                + "</xsl:stylesheet>";
    }

    /**
     * The namespace parameter lets a test make a form for which nothing is stored.
     */
    private static SignatureAttachment form(String ns) {
        return new SignatureAttachment("ziadost.xml", ("<Ziadost xmlns=\"" + ns + "\"><Meno>Jozef Testovac</Meno></Ziadost>")
                .getBytes(StandardCharsets.UTF_8), "application/x-eform-xml");
    }

    @Test // WS-11: a form package (the form's XSD and XSLT in a zip) is stored; other bytes are refused
    void insertsFormPackage() throws Exception {
        String ns = "http://schemas.gov.sk/form/Balik/" + System.nanoTime();
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // try-with-resources closes the stream, which writes the ZIP central directory before
        // toByteArray reads the bytes.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("Balik/form.xsd"));
            out.write(xsd(ns).getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("Balik/form.xslt"));
            out.write(xslt(ns).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(InsertResult.OK, service.insertData(zip.toByteArray()).getResult());
        CertificateStore store = ApplicationContext.signerHolder.getSigner();
        // The stored XSD is keyed by the target namespace plus /form.xsd, not by the ZIP entry
        // path Balik/form.xsd.
        assertEquals(xsd(ns), new String(store.getXsd(ns + "/form.xsd").getValue(), StandardCharsets.UTF_8));
        assertEquals(1, store.findXslts(ns + "/form.xslt").size());
        // Plain text is not a form package, so it is refused.
        assertEquals(InsertResult.ERROR_INVALID_PARAMETERS, service.insertData(TEXT).getResult());
    }

    @Test // WS-14, WS-13, WS-15: the form's XSD and XSLT stored one by one convert its XML into an XML data container
    void storedSchemaAndTransformationConvertTheForm() {
        String ns = "http://schemas.gov.sk/form/Ziadost/" + System.nanoTime();
        // Here the keys are given explicitly and match the references the container must contain.
        assertEquals(InsertResult.OK, service.insertXsd(xsd(ns).getBytes(StandardCharsets.UTF_8), ns + "/form.xsd").getResult());
        assertEquals(InsertResult.OK, service.insertXslt(xslt(ns).getBytes(StandardCharsets.UTF_8), ns + "/form.xslt").getResult());

        ConvertXmlToXDCServiceResult converted = service.convertXmlToXdc(new ValidationOptions(true, true), form(ns));
        assertEquals(ConvertXmlToXDCServiceResult.ResultType.PROCESS_OK, converted.getResultType());
        // Compared with startsWith, so parameters after the MIME type are allowed.
        assertTrue(converted.getPayload().getMimeType().startsWith("application/vnd.gov.sk.xmldatacontainer+xml"));
        String container = new String(converted.getPayload().getData(), StandardCharsets.UTF_8);
        // The container embeds the form data and references both stored keys, and its text is
        // shown if the assertion fails.
        assertTrue(container.contains("<Meno>Jozef Testovac</Meno>") && container.contains(ns + "/form.xsd")
                && container.contains(ns + "/form.xslt"), container);

        // Nothing is stored for the namespace ns/iny, so the conversion reports that no XSD or
        // XSLT was found.
        assertEquals(ConvertXmlToXDCServiceResult.ResultType.UNABLE_TO_FIND_XSLT_OR_XSD,
                service.convertXmlToXdc(new ValidationOptions(true, true), form(ns + "/iny")).getResultType());
    }
}
