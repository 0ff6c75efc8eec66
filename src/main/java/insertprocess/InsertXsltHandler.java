/*
 * Turns the messaging response of an XSLT insert into a web InsertXsltResult through the
 * ApiResultHandler callbacks: onResult maps the outcome and copies the stored XSLT, onResultError
 * gives ERROR and onError gives SERVICE_IS_NOT_INIT, each with the error text.
 */
package insertprocess;

import api.facade.ApiResultHandler;
import app.messaging.ResultProcess;

import com.brisarex.msgfw.qsignentity.QsignInterface.InsertXsltApiProcess;
import com.brisarex.qsign.web.insert.InsertDataResult;
import com.brisarex.qsign.web.insert.InsertXsltResult;

public class InsertXsltHandler implements ApiResultHandler {

      public InsertXsltResult insertXslt(InsertXsltApiProcess result) {
        InsertXsltResult webResult = new InsertXsltResult();
        // Expects a non-null result, which is read twice: here for the outcome and below for the
        // XSLT.
        switch (result.getResult().getResult()) {
            case BAD_STRUCTURE:
                webResult.setResult(InsertDataResult.InsertResult.ERROR_INVALID_PARAMETERS);
                break;
            case SAVED:
                webResult.setResult(InsertDataResult.InsertResult.OK);
                break;
            case DATABASE_ERROR:
                webResult.setResult(InsertDataResult.InsertResult.ERROR);
                break;

            default:
                // Any outcome besides the three listed leaves the status as the constructor set
                // it.
                break;
        }
        webResult.setMessage(result.getError());
        // The XSLT is copied whatever the outcome, so a failed insert may still return one.
        webResult.setXslt(result.getResult().getXslt());
        return webResult;
    }

      public InsertXsltResult serviceNotInitResult(String error) {
        return new InsertXsltResult(InsertDataResult.InsertResult.SERVICE_IS_NOT_INIT, error);
    }

      public InsertXsltResult errorResult(InsertXsltApiProcess result, String error) {
        return new InsertXsltResult(InsertDataResult.InsertResult.ERROR, error);
    }

    @Override
    public Object onResultError(ResultProcess response, String error) {
        // The response must be an InsertXsltApiProcess, otherwise the cast throws
        // ClassCastException.
        return errorResult((InsertXsltApiProcess)response, error);
    }

    @Override
    public Object onError(String error) {
        return serviceNotInitResult(error);
    }

    @Override
    public Object onResult(ResultProcess response) {
        return insertXslt((InsertXsltApiProcess)response);
    }
}
