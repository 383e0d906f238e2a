/*
 * Receives RequestExecutor's outcome: the parsed answer, or the exception that ended the request.
 */
package org.net;

/**
 * Told on the main thread of the parsed answer, or of the failure.
 */
public interface RequestCallback<T> {
    void onResponse(Response<T> response);

    void onFailure(Exception e);
}
