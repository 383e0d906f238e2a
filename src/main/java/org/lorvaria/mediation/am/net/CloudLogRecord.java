/*
 * Sends analytics events for cloud strategy requests and responses through ProxyAlexLogger under
 * the "HulkSDK" category. Each event is a Bundle with a fixed name and type, plus the session, ad
 * position and request key taken from the AdStrategyEvent. The response event also carries timing
 * and result numbers in position-named long fields. Both methods check isRecord first, and in this
 * class isRecord returns true, so every call logs.
 */
package org.lorvaria.mediation.am.net;

import android.os.Bundle;

import org.lorvaria.mediation.am.AdStrategyEvent;
import org.lorvaria.mediation.am.IAmLogRecord;
import org.zenbeno.alexcommonproxy.ProxyAlexLogger;

public class CloudLogRecord implements IAmLogRecord {
    private static final boolean DEBUG = false;
    private static final String TAG = "Hulk.AM --> " + CloudLogRecord.class.getSimpleName();

    /**
     * Logs the start of a cloud strategy request. The event must be non-null, because its getters
     * are called without a check.
     */
    public void requestCloudRecord(AdStrategyEvent event) {
        if (!isRecord()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "strategy_request");
        bundle.putString("type_s", "cloud");
        bundle.putString("trigger_s", event.getSessionId());
        bundle.putString("action_s", event.getAdPositionId());
        bundle.putString("category_s", event.getRequestKey());
        ProxyAlexLogger.logXALOperAtion("HulkSDK", bundle);
    }

    public void responseCloudRecord(AdStrategyEvent event, long requestTime, int resultCode, int data) {
        if (!isRecord()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "strategy_response");
        bundle.putString("type_s", "cloud");
        bundle.putString("trigger_s", event.getSessionId());
        bundle.putString("action_s", event.getAdPositionId());
        bundle.putString("category_s", event.getRequestKey());
        bundle.putLong("to_position_y_l", requestTime);
        // resultCode and data are ints widened to long so they fit the long-typed keys, and
        // requestTime is stored under to_position_y_l.
        bundle.putLong("from_position_x_l", resultCode);
        bundle.putLong("from_position_y_l", data);
        ProxyAlexLogger.logXALOperAtion("HulkSDK", bundle);
    }

    /**
     * The gate both logging methods check before building a Bundle; returning false would silence
     * every cloud event from this class.
     */
    @Override
    public boolean isRecord() {
        return true;
    }
}
