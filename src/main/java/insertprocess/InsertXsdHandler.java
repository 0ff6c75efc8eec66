/*
 * Turns the messaging response of an XSD insert into a web InsertXsdResult through the
 * ApiResultHandler callbacks: onResult maps the outcome and copies the stored XSD, onResultError
 * gives ERROR and onError gives SERVICE_IS_NOT_INIT, each with the error text.
 */
package insertprocess;

import api.facade.ApiResultHandler;
import app.messaging.ResultProcess;

import com.brisarex.msgfw.qsignentity.QsignInterface.InsertXsdApiProcess;
import com.brisarex.qsign.web.insert.InsertDataResult;
import com.brisarex.qsign.web.insert.InsertXsdResult;

public class InsertXsdHandler implements ApiResultHandler {

      public InsertXsdResult insertXsd(InsertXsdApiProcess result) {
        InsertXsdResult webResult = new InsertXsdResult();
        // Expects a non-null result, which is read twice: here for the outcome and below for the
        // XSD.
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
        // The XSD is copied whatever the outcome, so a failed insert may still return one.
        webResult.setXsd(result.getResult().getXsd());
        return webResult;
    }

      public InsertXsdResult serviceNotInitResult(String error) {
        return new InsertXsdResult(InsertDataResult.InsertResult.SERVICE_IS_NOT_INIT, error);
    }

      public InsertXsdResult errorResult(InsertXsdApiProcess result, String error) {
        return new InsertXsdResult(InsertDataResult.InsertResult.ERROR, error);
    }

    @Override
    public Object onResultError(ResultProcess response, String error) {
        // The response must be an InsertXsdApiProcess, otherwise the cast throws
        // ClassCastException.
        return errorResult((InsertXsdApiProcess)response, error);
    }

    @Override
    public Object onError(String error) {
        return serviceNotInitResult(error);
    }

    @Override
    public Object onResult(ResultProcess response) {
        return insertXsd((InsertXsdApiProcess)response);
    }
}
