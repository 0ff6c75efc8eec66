/*
 * Turns the messaging response of a certificate insert into a web InsertCertificateResult through
 * the ApiResultHandler callbacks. onResult maps a completed response via insertCertificate,
 * onResultError yields an ERROR result carrying the error text, and onError yields
 * SERVICE_IS_NOT_INIT. Only the first per-certificate result in a response is ever read.
 */
package insertprocess;

import api.facade.ApiResultHandler;
import app.messaging.ResultProcess;

import com.brisarex.msgfw.qsignentity.QsignInterface.InsertCertificatesApiProcess;
import com.brisarex.msgfw.qsignentity.QsignInterface.InsertCertificatesResult;
import com.brisarex.msgfw.qsignentity.QsignInterface.InsertOneCertificateResult;
import com.brisarex.qsign.web.insert.InsertCertificateResult;
import com.brisarex.qsign.web.insert.InsertDataResult;

public class CertificateInsertHandler implements ApiResultHandler {

      public InsertCertificateResult insertCertificate(InsertCertificatesApiProcess result) {
        InsertCertificateResult webResult = new InsertCertificateResult();
        // A missing result or an empty or null result list gives ERROR with no message,
        // certificate or validity flag set.
        if (result.getResult() == null || ((InsertCertificatesResult) result.getResult()).getResults() == null || ((InsertCertificatesResult) result.getResult()).getResults().isEmpty()) {
            webResult.setResult(InsertDataResult.InsertResult.ERROR);
            return webResult;
        }

        // Only the first entry is used; any further certificate results are ignored.
        InsertOneCertificateResult oneCertificate = (InsertOneCertificateResult) ((InsertCertificatesResult) result.getResult()).getResults().get(0);
        switch (oneCertificate.getResultType()) {
            case BAD_CERTIFICATE_STRUCTURE:
                webResult.setResult(InsertDataResult.InsertResult.ERROR_INVALID_PARAMETERS);
                break;
            case CERTIFICATE_SAVED:
                webResult.setResult(InsertDataResult.InsertResult.OK);
                break;
            case DATABASE_ERROR:
            case ERROR:
                webResult.setResult(InsertDataResult.InsertResult.ERROR);
                break;
            // Any other result type leaves the result status as the no-argument constructor set
            // it.
            default:
                break;
        }
        // Message, certificate and validity flag are copied whatever the result type was.
        webResult.setMessage(result.getError());
        webResult.setCertificate(oneCertificate.getCertificate());
        webResult.setChecked(oneCertificate.isValid());
        return webResult;
    }

      public InsertCertificateResult serviceNotInitResult(String error) {
        return new InsertCertificateResult(InsertDataResult.InsertResult.SERVICE_IS_NOT_INIT, error);
    }

      public InsertCertificateResult errorResult(InsertCertificatesApiProcess result, String error) {
        return new InsertCertificateResult(InsertDataResult.InsertResult.ERROR, error);
    }

    @Override
    public Object onResultError(ResultProcess response, String error) {
        // The response must be an InsertCertificatesApiProcess, otherwise the cast throws
        // ClassCastException.
        return errorResult((InsertCertificatesApiProcess)response, error);
    }

    @Override
    public Object onError(String error) {
        return serviceNotInitResult(error);
    }

    @Override
    public Object onResult(ResultProcess response) {
        return insertCertificate((InsertCertificatesApiProcess)response);
    }
}
