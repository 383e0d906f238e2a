/*
 * Subclasses supply the rest of the request; this base only builds the body, when getRequestBody
 * is called, from the position ids joined by commas and the request id.
 */
package org.lorvaria.mediation.am.net;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;

import org.zeus.request.AbstractZeusRequest;

/**
 * A strategy request: POSTs the framed params of the positions asked for.
 */
public abstract class AbstractAmStrategyRequest extends AbstractZeusRequest {
    private final String requestId;
    private final String[] adPositionIds;

    /**
     * @param requestId     the session id of the load, sent as request_id
     * @param adPositionIds the positions asked for, sent as ad_pid
     */
    public AbstractAmStrategyRequest(String requestId, String... adPositionIds) {
        this.requestId = requestId;
        this.adPositionIds = adPositionIds;
    }

    @Override
    public byte[] getRequestBody(Context context) throws IOException {
        // For positions "a" and "b" the helper receives "a,b".
        byte[] body = CloudStrategyParamsHelper.completeParams(TextUtils.join(",", adPositionIds), requestId);
        // A null body is turned into an IOException, so the request fails instead of sending an
        // empty body.
        if (body == null) {
            throw new IOException("strategy params could not be built");
        }
        return body;
    }
}
