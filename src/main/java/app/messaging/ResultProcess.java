/*
 * Base process that exposes a result and an error string for subclasses to set; neither is
 * assigned here.
 */
package app.messaging;

public abstract class ResultProcess<R> extends MessageProcess {

    protected R result;
    protected String error;

    protected ResultProcess(EntityThread owner) {
        super(owner);
    }

    public final R getResult() {
        return result;
    }

    public final String getError() {
        return error;
    }
}
