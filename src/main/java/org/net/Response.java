/*
 * Pairs the HTTP status code with the value that the request's parser produced; both fields stay
 * writable.
 */
package org.net;

/**
 * A parsed answer of a request: its HTTP code and the parser's result.
 */
public class Response<T> {
    public int code;
    public T data;

    public Response(int code, T data) {
        this.code = code;
        this.data = data;
    }
}
