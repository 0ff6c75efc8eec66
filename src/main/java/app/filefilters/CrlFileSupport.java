/*
 * Builds save-file names for certificate revocation lists from the issuer's common name and
 * this-update time, and offers a single .crl filter for file choosers. One eagerly created
 * instance is shared through getInstance.
 */
package app.filefilters;

import pki.CrlData;
import app.certificate.SubjectName;
import com.brisarex.qsign.app.interfaces.models.SignatureInfoModel;
import com.google.common.collect.ImmutableList;
import resources.ApplicationResources;

import java.util.List;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

public class CrlFileSupport extends FileNameSupport<SignatureInfoModel> {

    private final static CrlFileSupport INSTANCE = new CrlFileSupport();

    public static CrlFileSupport getInstance() {
        return INSTANCE;
    }

    private CrlFileSupport() {

    }

    @Override
    public String getFileName(SignatureInfoModel item) {
        return buildCrlFileName(item.getSignatureType());
    }

    /**
     * Forms "CN[timestamp].crl", so an issuer named Root CA with timestamp value 1500000000000
     * gives "Root CA[1500000000000].crl" before buildFileName runs. Any NullPointerException in
     * these steps, such as a missing issuer or update time, yields the fixed fallback name
     * instead.
     */
    public String buildCrlFileName(CrlData pc) {
        try {
            final StringBuilder sb = new StringBuilder();

            sb.append(new SubjectName(pc.getIssuer()).getCommonName());
            sb.append("[");
            sb.append(pc.getThisUpdate().getDate().getTime());
            sb.append("].crl");

            return buildFileName(sb.toString());
        } catch (NullPointerException ex) {
            return "velkecrl.crl";
        }
    }

    @Override
    public List<FileFilter> getFileFilters() {
        return ImmutableList.of(
                (FileFilter) new FileNameExtensionFilter(ApplicationResources.versionInfo.fileFiltersStrings.crlFiles(), "crl"));
    }

}
