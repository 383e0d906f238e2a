/*
 * Maps an HTTP response to a result. ZeusNetworkLayer calls it only for 2xx responses and closes
 * the response afterwards. A null return or a RuntimeException counts as ERROR_PARSE.
 */
package org.zeus.parser;

import okhttp3.Response;

import org.zeus.ZeusRequestResult;

/**
 * Turns the server's answer into a result object.
 */
public abstract class AbstractZeusResponseParser<T> {
    public abstract ZeusRequestResult<T> parser(Response response);
}
