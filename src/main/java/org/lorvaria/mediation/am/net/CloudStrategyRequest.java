/*
 * A strategy request whose server URL comes from AmConfigCloud's strategy URL, read on every
 * getServerUrl call through the global context; the base class receives the request and position
 * ids.
 */
package org.lorvaria.mediation.am.net;

import org.lorvaria.mediation.am.config.AmConfigCloud;
import org.obvabex.common.XalContext;

public class CloudStrategyRequest extends AbstractAmStrategyRequest {

    public CloudStrategyRequest(String requestId, String... adPositionIds) {
        super(requestId, adPositionIds);
    }

    @Override
    public String getServerUrl() {
        return AmConfigCloud.getInstance(XalContext.getContext()).getStrategyUrl();
    }
}
