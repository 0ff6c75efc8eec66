/*
 * Names a certificate file by its subject common name followed by the issuer common name in
 * parentheses, with a .crt suffix. It also offers one chooser filter that covers four certificate
 * extensions. A single shared instance is reached through getInstance.
 */
package app.filefilters;

import certificate.CertificateWrapper;
import com.brisarex.qsign.app.interfaces.models.CertificateInfo;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import resources.ApplicationResources;

import java.util.List;
import java.util.Set;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

public class CrtFileSupport extends FileNameSupport<CertificateInfo> {

    /**
     * Guava's ImmutableSet keeps insertion order, so the filter lists der, pem, crt, cer in that
     * order.
     */
    public static final Set<String> CRT_EXTENSIONS = ImmutableSet.of("der", "pem", "crt", "cer");

    private final static CrtFileSupport INSTANCE = new CrtFileSupport();

    public static CrtFileSupport getInstance() {
        return INSTANCE;
    }

    private CrtFileSupport() {

    }

    @Override
    public String getFileName(CertificateInfo item) {
        return buildCrtFileName(item.getStatus());
    }

    /**
     * Subject Server and issuer Root CA give "Server (Root CA).crt" before buildFileName runs. A
     * null subject or issuer is not caught here.
     */
    public String buildCrtFileName(CertificateWrapper pc) {
        final StringBuilder sb = new StringBuilder();

        sb.append(pc.getSubject().getCommonName());
        sb.append(" (");
        sb.append(pc.getIssuer().getCommonName());
        sb.append(").crt");

        return buildFileName(sb.toString());
    }

    @Override
    public List<FileFilter> getFileFilters() {
        return ImmutableList.of(
                (FileFilter) new FileNameExtensionFilter(ApplicationResources.versionInfo.fileFiltersStrings.certificateFiles(), CRT_EXTENSIONS.toArray(new String[0])));
    }

}
