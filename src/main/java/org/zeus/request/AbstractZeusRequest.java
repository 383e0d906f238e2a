/*
 * Describes one Zeus request: the URL, an optional POST body and its content type. By default it
 * sends a GET with no body.
 */
package org.zeus.request;

import android.content.Context;

import java.io.IOException;

/**
 * What a Zeus request sends: the URL, and a body to POST (none means GET).
 */
public abstract class AbstractZeusRequest {

    public abstract String getServerUrl();

    /** The body to POST, or null for a GET. */
    public byte[] getRequestBody(Context context) throws IOException {
        // An IOException thrown here surfaces as a network failure, not a parse error.
        return null;
    }

    public String getContentType() {
        // Used only when a body is present.
        return "application/octet-stream";
    }
}
