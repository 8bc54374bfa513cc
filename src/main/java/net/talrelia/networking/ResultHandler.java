/*
 * Bridges a request's pool thread to the UI. Each package-private onExecute method posts one
 * Runnable to a Handler on the main looper, which then runs the matching overridable hook there.
 * Posts run in the order they were made, so a start posted before a result is seen first.
 */
package net.talrelia.networking;

import android.os.Handler;
import android.os.Looper;

import net.talrelia.LogWrapper;

/**
 * Callback of an {@link AsyncRequest}. The request calls the onExecute methods on its pool thread;
 * they hand the start, the result or the error over to the main thread, where the overridable
 * onStart, onServiceResult and onError run in that order.
 */
public abstract class ResultHandler<TResponse> {

    private final String TAG = ResultHandler.class.getSimpleName();

    /**
     * Bound to the main looper rather than the creating thread, so a handler may be created on any
     * thread.
     */
    private final Handler _mainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * Package-private, so only classes in this package can trigger the hooks.
     */
    void onExecuteStart() {
        _mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                onStart();
            }
        });
    }

    /**
     * The Runnable captures the result, and the hook later receives that same reference on the
     * main thread.
     */
    void onExecuteResult(final TResponse result) {
        _mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                onServiceResult(result);
            }
        });
    }

    void onExecuteError(final Exception ex) {
        _mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                onError(ex);
            }
        });
    }

    /**
     * Called before the request is sent.
     */
    protected void onStart() {
    }

    /**
     * Called with the parsed response; it may be null when a request returns no body.
     */
    protected void onServiceResult(TResponse result) {
    }

    /**
     * Hook for a response that describes an error instead of a result.
     */
    protected void onErrorResult(TResponse error) {
    }

    /**
     * Called when sending, parsing or a callback of the request failed.
     */
    protected void onError(Exception ex) {
        // The default only logs; subclasses override it to react to failures.
        LogWrapper.e(TAG, ex.getMessage(), ex);
    }
}
