/*
 * Sends strategy-loading events to ProxyAlexLogger as Bundles: request, default-strategy request,
 * wait, network error and response. Each event carries the session id, the primary position id and
 * the position list as text. The response also reports the time since this record was created,
 * timeout and failure flags, the result count, the provider type and the error code.
 * AmStrategyProvider creates one record per load and sets provideType, isTimeOut and isFail before
 * calling responseAmStrategy.
 */
package org.lorvaria.mediation.am;

import android.os.Bundle;

import org.lorvaria.mediation.core.utils.ErrorCode;
import org.zenbeno.alexcommonproxy.ProxyAlexLogger;

public class AmLogRecord implements IAmLogRecord {
    private static final boolean DEBUG = false;
    private static final String TAG = "Hulk.AM --> AmLogRecord";
    private AdStrategyEvent adStrategyEvent;
    /**
     * Captured at construction, so durations in responseAmStrategy count from when the record is
     * created, which in AmStrategyProvider is the start of loadAdStrategy.
     */
    private long requestTime = System.currentTimeMillis();
    /**
     * Source label copied from the loader (RAM, DB or Cloud); it stays null if never set.
     */
    String provideType;
    boolean isTimeOut = false;
    boolean isFail;

    public AmLogRecord(AdStrategyEvent adStrategyEvent) {
        this.adStrategyEvent = adStrategyEvent;
    }

    public void requestAmStrategy(final AdStrategyEvent adStrategyEvent) {
        if(!isRecord()){
            return;
        }
        Bundle extras = new Bundle();
        extras.putString("name_s", "strategy_request");
        extras.putString("type_s", "am");
        // Event fields map to fixed keys: the session id goes under trigger_s, the primary
        // position under action_s (null for list-built events), and the list's toString under
        // category_s.
        extras.putString("trigger_s", adStrategyEvent.getSessionId());
        extras.putString("action_s", adStrategyEvent.getAdPositionId());
        extras.putString("category_s", adStrategyEvent.getAdPositionIdList().toString());
        ProxyAlexLogger.logXALOperAtion("HulkSDK", extras);
    }

    public void requestDeaultStrategy(final AdStrategyEvent adStrategyEvent, final String toPosition) {
        if(!isRecord()){
            return;
        }
        Bundle extras = new Bundle();
        extras.putString("name_s", "strategy_request");
        extras.putString("type_s", "default");
        extras.putString("to_position_s", toPosition);
        extras.putString("trigger_s", adStrategyEvent.getSessionId());
        extras.putString("action_s", adStrategyEvent.getAdPositionId());
        extras.putString("category_s", adStrategyEvent.getAdPositionIdList().toString());
        ProxyAlexLogger.logXALOperAtion("HulkSDK", extras);
    }

    /**
     * Flags are logged as 1 or 0 longs. For example, a request that timed out after about 5000 ms
     * logs to_position_y_l near 5000 and from_position_x_l 1. Because the timeout path also sets
     * isFail, from_position_y_l is 1 as well.
     */
    public void responseAmStrategy(final ErrorCode errorCode, final int resultSize) {
        if(!isRecord()){
            return;
        }
        long duration = System.currentTimeMillis() - requestTime;

        Bundle extras = new Bundle();
        extras.putString("name_s", "strategy_response");
        extras.putString("type_s", "am");

        extras.putString("trigger_s", adStrategyEvent.getSessionId());
        extras.putString("action_s", adStrategyEvent.getAdPositionId());
        extras.putString("category_s", adStrategyEvent.getAdPositionIdList().toString());

        extras.putLong("to_position_y_l", duration);
        extras.putLong("from_position_x_l", this.isTimeOut ? 1 : 0);
        extras.putLong("from_position_y_l", this.isFail ? 1 : 0);
        extras.putLong("to_position_x_l", resultSize);
        extras.putString("from_source_s", provideType);
        extras.putString("package_s", errorCode.code);
        ProxyAlexLogger.logXALOperAtion("HulkSDK", extras);
    }

    public void recordNetworkError(AdStrategyEvent adStrategyEvent) {
        if(!isRecord()){
            return;
        }
        Bundle extras = new Bundle();
        extras.putString("name_s", "strategy_net_error");
        extras.putString("type_s", "am");
        extras.putString("trigger_s", adStrategyEvent.getSessionId());
        extras.putString("action_s", adStrategyEvent.getAdPositionId());
        extras.putString("category_s", adStrategyEvent.getAdPositionIdList().toString());
        ProxyAlexLogger.logXALOperAtion("HulkSDK", extras);
    }

    @Override
    public boolean isRecord() {
        return true;
    }

    /**
     * Unlike the other log methods, this one does not consult isRecord.
     */
    public void recordWiatForReult(final AdStrategyEvent adStrategyEvent) {
        Bundle extras = new Bundle();
        extras.putString("name_s", "strategy_wait");
        extras.putString("type_s", "am");
        extras.putString("trigger_s", adStrategyEvent.getSessionId());
        extras.putString("action_s", adStrategyEvent.getAdPositionId());
        extras.putString("category_s", adStrategyEvent.getAdPositionIdList().toString());
        ProxyAlexLogger.logXALOperAtion("HulkSDK", extras);
    }
}
