/*
 * Turns the messaging response of a form insert into a web InsertDataResult through the
 * ApiResultHandler callbacks: onResult maps the result type, onResultError gives ERROR and onError
 * gives SERVICE_IS_NOT_INIT, each carrying the error text.
 */
package insertprocess;

import api.facade.ApiResultHandler;
import app.messaging.ResultProcess;

import com.brisarex.msgfw.qsignentity.QsignInterface.InsertFormApiProcess;
import com.brisarex.qsign.web.insert.InsertDataResult;

public class InsertFormHandler implements ApiResultHandler {



      public InsertDataResult insertForm(InsertFormApiProcess result) {
        InsertDataResult webResult = new InsertDataResult();
        // Expects a non-null result; unlike the certificate handler there is no guard for a
        // missing one.
        switch (result.getResult().getResultType()) {
            case BAD_STRUCTURE:
                webResult.setResult(InsertDataResult.InsertResult.ERROR_INVALID_PARAMETERS);
                break;
            case SAVED:
            // A partly saved form still counts as OK for the web caller.
            case PARTLY_SAVED:
                webResult.setResult(InsertDataResult.InsertResult.OK);
                break;
            case DATABASE_ERROR:
            case ERROR:
                webResult.setResult(InsertDataResult.InsertResult.ERROR);
                break;

            default:
                // Other result types leave the status as the constructor set it.
                break;
        }
        // The error text is copied even on success, so OK may come with a message.
        webResult.setMessage(result.getError());
        return webResult;
    }

      public InsertDataResult serviceNotInitResult(String error) {
        return new InsertDataResult(InsertDataResult.InsertResult.SERVICE_IS_NOT_INIT, error);
    }

      public InsertDataResult errorResult(InsertFormApiProcess result, String error) {
        return new InsertDataResult(InsertDataResult.InsertResult.ERROR, error);
    }

    @Override
    public Object onResultError(ResultProcess response, String error) {
        return errorResult((InsertFormApiProcess)response, error);
    }

    @Override
    public Object onError(String error) {
        return serviceNotInitResult(error);
    }

    @Override
    public Object onResult(ResultProcess response) {
        return insertForm((InsertFormApiProcess)response);
    }
}
