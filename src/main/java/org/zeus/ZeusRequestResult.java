/*
 * Holds a Zeus request's outcome: the parsed object and an error code, where 0 means success and
 * negative values name the failing stage. Both fields are public and mutable.
 */
package org.zeus;

/**
 * The outcome of a Zeus request: the parsed object and an error code (0 when the exchange worked).
 */
public class ZeusRequestResult<T> {
    /**
     * A new result's int code defaults to this value, so parsers that set no code report success.
     */
    public static final int ERROR_NONE = 0;
    /** The server could not be reached or the exchange broke off. */
    public static final int ERROR_NETWORK = -1;
    /** The server answered with a status other than 2xx. */
    public static final int ERROR_HTTP_STATUS = -2;
    /** The request could not be built or the answer not parsed. */
    public static final int ERROR_PARSE = -3;

    public T obj;
    public int zeusErrorCode;

    public ZeusRequestResult(T obj) {
        this.obj = obj;
    }
}
