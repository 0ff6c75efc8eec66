/*
 * Represents a certificate chain as an ordered list of entries, each pairing a certificate with
 * optional CRL and OCSP data and a status. buildFor asks the web service to build a chain that is
 * valid now. If the service does not return OK, it falls back to a single entry holding just the
 * given certificate. fromPathInfo builds the same structure from a signature validation result,
 * decoding the raw certificate, CRL and OCSP bytes. getStatusOf looks up an entry by the identity
 * of the wrapper instance.
 */
package com.brisarex.qsign.app.implementations.models;

import certificate.CertificateWrapper;
import pki.CrlData;
import ocsp.OcspResponse;

import com.brisarex.components.mvcpattern.BaseModel;
import com.brisarex.msgfw.qsignentity.QsignInterface.CreateCertificatePathServiceResult;
import com.brisarex.qsign.web.QsignWebService;
import com.brisarex.qsign.web.common.CertificateStatusEnum;
import com.brisarex.qsign.web.verify.CertificatePathInfoV4;
import com.google.common.collect.ImmutableList;

import java.util.Calendar;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CertificatePathModel extends BaseModel {
    public static class CertificateEntry {
        public final CertificateWrapper certificate;
        /**
         * Absent CRL and OCSP values become Optional.empty. The status is not wrapped, so it can
         * be null, as in buildFor's fallback.
         */
        public final Optional<CrlData> crl;
        public final Optional<OcspResponse> ocsp;
        public final CertificateStatusEnum status;

        public CertificateEntry(final CertificateWrapper certificate, final CrlData crl, final OcspResponse ocsp,
                final CertificateStatusEnum status) {
            this.certificate = certificate;
            this.crl = Optional.ofNullable(crl);
            this.ocsp = Optional.ofNullable(ocsp);
            this.status = status;
        }
    }

    private final List<CertificateEntry> entries;
    private final static Logger logger = LoggerFactory.getLogger(CertificatePathModel.class);

    /**
     * Creates a new instance of {@link CertificatePathModel}
     * 
     * @param entries
     *            the list of certificate entry
     */
    public CertificatePathModel(final List<CertificateEntry> entries) {
        // The list is stored as passed, so later changes by the caller show through getEntries.
        this.entries = entries;
    }

    public List<CertificateEntry> getEntries() {
        return entries;
    }

    public CertificateStatusEnum getStatusOf(final CertificateWrapper certificate) {
        // Compares with ==, so only the same wrapper instance that is stored in an entry matches.
        // If none matches, get() throws NoSuchElementException.
        return this.entries.stream().filter(e -> e.certificate == certificate).findAny().get().status;
    }

    /**
     * Creates and loads a new instance of {@link CertificatePathModel}
     * 
     * @param certificate
     *            the certificate to build the certificate path for
     * @return the built certificate path
     */
    public static CertificatePathModel buildFor(final CertificateWrapper certificate) {
        final CreateCertificatePathServiceResult result = QsignWebService.getInstance()
                .createCertificatePath(certificate, Calendar.getInstance().getTime());
        if (result.getResult() == CreateCertificatePathServiceResult.Result.OK) {
            // Only the first returned path is used; an empty path list makes get(0) throw.
            return new CertificatePathModel(result.getCertificatePaths().get(0).getCertificateInfos().stream()
                    .map(i -> new CertificateEntry(i.getCertificate(), i.getCrlHolder(), i.getOcspResponse(),
                            i.getStatus()))
                    .collect(Collectors.toList()));
        } else {
            // Any result other than OK gives a single immutable entry with null CRL, OCSP and
            // status.
            return new CertificatePathModel(
                    ImmutableList.of(new CertificateEntry(certificate, null, null, null)));
        }
    }

    /**
     * Creates a new instance of {@link CertificatePathModel} from CertificatePathInfoV4
     * 
     * @param status
     *            the certificate path info returned by signature validation
     * @return the certificate path model
     */
    public static CertificatePathModel fromPathInfo(final CertificatePathInfoV4 status) {
        return new CertificatePathModel(status.getCertificatePath().stream().map(entry -> {
            final CertificateWrapper wrapper = CertificateWrapper.of(entry.getCertificateValue());
            return new CertificateEntry(wrapper,
                    entry.getCrl() != null ? CrlData.fromBytes(entry.getCrl()) : null,
                    entry.getOcsp() != null ? OcspResponse.parse(entry.getOcsp()) : null, entry.getCertificateStatus());
        }).collect(Collectors.toList()));
    }
}
