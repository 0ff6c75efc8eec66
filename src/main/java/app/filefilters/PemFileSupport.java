/*
 * Names a certificate's PEM export after its subject and issuer common names and offers one filter
 * for .pem files, using a single shared instance.
 */
package app.filefilters;

import certificate.CertificateWrapper;
import com.brisarex.qsign.app.interfaces.models.CertificateInfo;
import com.google.common.collect.ImmutableList;
import resources.ApplicationResources;

import java.util.List;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

public class PemFileSupport extends FileNameSupport<CertificateInfo> {

    private final static PemFileSupport INSTANCE = new PemFileSupport();

    public static PemFileSupport getInstance() {
        return INSTANCE;
    }

    private PemFileSupport() {

    }

    @Override
    public String getFileName(CertificateInfo item) {
        return buildPemFileName(item.getStatus());
    }

    /**
     * Uses the same shape as the .crt name but with a .pem suffix, so subject Server and issuer
     * Root CA give "Server (Root CA).pem" before buildFileName runs.
     */
    public String buildPemFileName(CertificateWrapper pc) {
        final StringBuilder sb = new StringBuilder();

        sb.append(pc.getSubject().getCommonName());
        sb.append(" (");
        sb.append(pc.getIssuer().getCommonName());
        sb.append(").pem");

        return buildFileName(sb.toString());
    }

    @Override
    public List<FileFilter> getFileFilters() {
        // Only the pem extension is accepted, so .crt or .der certificates are hidden by this
        // filter.
        return ImmutableList.of(
                (FileFilter) new FileNameExtensionFilter(ApplicationResources.versionInfo.fileFiltersStrings.pemCertificateFiles(), "pem")
        );
    }

}
