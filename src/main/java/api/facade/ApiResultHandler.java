/*
 * Callback that turns a finished process, an error message, or both into a result.
 */
package api.facade;

import app.messaging.ResultProcess;

public interface ApiResultHandler<Input extends ResultProcess, Output> {

	Output onResult(Input result);

	Output onError(String message);

	Output onResultError(Input result, String message);
}
