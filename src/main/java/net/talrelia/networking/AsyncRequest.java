package net.talrelia.networking;

/**
 * This class encapsulates an asynchronous data request.
 * The result is typed by the declared type for this class.
 */
public abstract class AsyncRequest<TResponse> implements Runnable {

    private ResultHandler _handler = null;

    /**
     * The handler must be non-null, because run calls it without a check.
     */
    public AsyncRequest(ResultHandler handler) {

        this._handler = handler;
    }

    /**
     * The actual code that does the work.
     * @return A TResponse object.
     */
    protected abstract TResponse executeRequest() throws Exception;

    /**
     * Internal logic.
     */
    @Override
    public final void run() {

        // The callbacks run on the pool thread. An exception from onExecuteStart or
        // onExecuteResult also ends in onExecuteError.
        try {

            this._handler.onExecuteStart();

            TResponse responseObject = this.executeRequest();

            this._handler.onExecuteResult(responseObject);

        } catch (Exception ex) {

            this._handler.onExecuteError(ex);
        }
    }

    /**
     * Executes the async request.
     */
    public void executeAsync() {

        ServiceThreadPool.getInstance().execute(this);
    }
}
