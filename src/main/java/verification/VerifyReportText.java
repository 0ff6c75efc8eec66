/*
 * Turns a signature-verification process and its per-signature results into plain multi-line text.
 * buildReportText collects the process error, the report description and, for each signature
 * result, the block from formatSignatureResult. formatSignatureResult joins the signer and
 * verifier policy lines with an optional warning line, which appears when any nested timestamp or
 * counter-signature result has the SIGNING_CERTIFICATE certificate type. VerifyService uses these
 * strings as report descriptions and as per-signature detail text.
 */
package verification;

import com.brisarex.model.verify.SignatureResult;
import com.brisarex.model.verify.SignatureResult.SignatureResultError;
import com.brisarex.model.verify.SignatureResult.SigningCertificateType;
import com.brisarex.model.verify.ValidationReport;
import com.brisarex.msgfw.qsignentity.QsignInterface.VerifySignatureProcess;
import com.brisarex.qsign.web.common.SignatureType;
import com.google.common.base.Joiner;

import java.text.MessageFormat;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.text.StrBuilder;

public class VerifyReportText {

    /**
     * Returns an empty string for a null process. Otherwise it appends, each on its own line: the
     * process error, the result description, and then one block per signature result. A result
     * whose error is not UNKNOWN also gets that error on a separate line after its block.
     */
    public static String buildReportText(VerifySignatureProcess process) {
        if (process == null) {
            return StringUtils.EMPTY;
        }
        StrBuilder reportBuilder = new StrBuilder();
        if (!StringUtils.isEmpty(process.getError())) {
            reportBuilder.appendln(process.getError());
        }
        if (process.getResult() != null) {
            ValidationReport result = process.getResult();
            if (result != null) {
                if (!StringUtils.isEmpty(result.getDescription())) {
                    reportBuilder.appendln(result.getDescription());
                }
                // getResults() is iterated directly, so it must be non-null whenever a result is
                // present.
                for (SignatureResult signatureResult : result.getResults()) {
                    reportBuilder.appendln(formatSignatureResult(signatureResult));
                    if (signatureResult.getError() != SignatureResultError.UNKNOWN) {
                        reportBuilder.appendln(signatureResult.getError());
                    }
                }
            }
        }

        return reportBuilder.toString();
    }

    /**
     * Example: validation policy present, alternate policy null, error UNKNOWN and no old
     * certificate attribute gives two CRLF-separated lines. These are the signer line and
     * "Verifier policy\t is empty". When an alternate policy is present, its leading CRLF plus the
     * joiner's CRLF leave an empty line before the verifier line.
     */
    public static String formatSignatureResult(SignatureResult signatureResult) {
        String kepPolicy;
        if (signatureResult.getValidationPolicy() == null) {
            kepPolicy = "Signer policy\t is empty";
        } else {
            kepPolicy = MessageFormat.format("Signer policy\t KEP: {0} \tSTATUS: {1} \tRULES_VIOLATION: {2}",
                    signatureResult.getValidationPolicy().getSignatureValid(),
                    signatureResult.getValidationPolicy().getCertificateValid(),
                    signatureResult.getValidationPolicy().joinMessages());
        }
        String kepVerifier;
        if (signatureResult.getAlternatePolicy() == null) {
            kepVerifier = "Verifier policy\t is empty";
        } else {
            kepVerifier = MessageFormat.format("\r\nVerifier policy\t KEP:{0} \tSTATUS:{1} \tRULES_VIOLATION:{2}",
                    signatureResult.getAlternatePolicy().getSignatureValid(),
                    signatureResult.getAlternatePolicy().getCertificateValid(),
                    signatureResult.getAlternatePolicy().joinMessages());

        }

        // Both lists must be non-null, since hasSigningCertificate iterates them without a check.
        boolean showWarnAboutMissingAspCert = hasSigningCertificate(signatureResult.getSubResults()) || hasSigningCertificate(signatureResult.getCounterSignatures());

        // skipNulls drops the error line when it is UNKNOWN and drops the warning when no nested
        // result matched. getError() must be non-null, because toString is called on it whenever
        // it is not UNKNOWN.
        return Joiner.on("\r\n").skipNulls().join(signatureResult.getError() == SignatureResultError.UNKNOWN ? null : signatureResult.getError().toString(), kepPolicy,
                kepVerifier,
                showWarnAboutMissingAspCert ? "Upozornenie: Niektorá časová pečiatka používa zastaraný signingCertificate atribút" : null);
    }

    /**
     * Stops at the first match; an empty list yields false, and a null list throws
     * NullPointerException.
     */
    public static boolean hasSigningCertificate(List<SignatureResult> subResults) {
        for (SignatureResult subResult : subResults) {
            if (subResult.getSigningCertificateType() == SigningCertificateType.SIGNING_CERTIFICATE) {
                return true;
            }
        }
        return false;
    }

    public static String checkSignatureType(ValidationReport result, String serviceName) {
        // Falls back to the given name when there is no first result to inspect.
        if (result.getResults() == null || result.getResults().size() <= 0 || result.getResults().get(0) == null) {
            return serviceName;
        }

        // every signature type currently keeps the given service name
        SignatureResult signatureResult = result.getResults().get(0);
        if (signatureResult.getSignatureType() == SignatureType.PADES) {

        } else if (signatureResult.getSignatureType() == SignatureType.XADES_ETSI) {

        } else if (signatureResult.getSignatureType() == SignatureType.XADES_SK) {

        }

        return serviceName;
    }
}
