/*
 * A generic parser that turns one input into one output.
 */
package org.uma.volley;

public interface IRequestParser<I, O> {
    O parseResponse(I input) throws Exception;
}
