package org.zeus;

/**
 * Told on a background thread how an asyncExecute ended.
 */
public interface ZeusNetworkCallback<T> {
    /** The server answered (see the result's zeusErrorCode). */
    void onFinished(ZeusRequestResult<T> zeusRequestResult);

    /** The exchange failed before an answer came. */
    void onFail(Exception e);
}
