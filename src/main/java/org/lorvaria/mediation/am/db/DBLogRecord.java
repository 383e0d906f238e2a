/*
 * Sends one "HulkSDK" event for each step of a strategy lookup in the local database: a request, a
 * response with its timing, timeout flag, count and error, or a database error. Every event starts
 * from the same bundle, built from the AdStrategyEvent and marked with type "db". Each public
 * method returns at once when isRecord is false, which never happens here because isRecord always
 * returns true.
 */
package org.lorvaria.mediation.am.db;

import android.os.Bundle;

import org.lorvaria.mediation.am.AdStrategyEvent;
import org.lorvaria.mediation.am.IAmLogRecord;
import org.zenbeno.alexcommonproxy.ProxyAlexLogger;

/**
 * Logs the ad-strategy database lookups through ProxyAlexLogger under the "HulkSDK" tag, with the
 * same generic keys as CloudLogRecord.
 */
public class DBLogRecord implements IAmLogRecord {

    public void requestDBRecord(AdStrategyEvent event) {
        if (!isRecord()) {
            return;
        }
        ProxyAlexLogger.logXALOperAtion("HulkSDK", bundle(event, "strategy_request"));
    }

    /**
     * timeCosted, the timeout flag and the count of strategies found go into the position fields,
     * as in CloudLogRecord.
     */
    public void responseDBRecord(AdStrategyEvent event, long timeCosted, boolean isTimeout, String error, int count) {
        if (!isRecord()) {
            return;
        }
        Bundle bundle = bundle(event, "strategy_response");
        bundle.putLong("to_position_y_l", timeCosted);
        // The flag goes out as a number, 1 for a timeout and 0 otherwise, because the position
        // fields hold longs.
        bundle.putLong("from_position_x_l", isTimeout ? 1 : 0);
        bundle.putLong("to_position_x_l", count);
        // A null error is stored as a null string value under "package_s".
        bundle.putString("package_s", error);
        ProxyAlexLogger.logXALOperAtion("HulkSDK", bundle);
    }

    public void exceptionDBRecord(AdStrategyEvent event, String exceptionClass) {
        if (!isRecord()) {
            return;
        }
        Bundle bundle = bundle(event, "strategy_db_error");
        bundle.putString("package_s", exceptionClass);
        ProxyAlexLogger.logXALOperAtion("HulkSDK", bundle);
    }

    /**
     * event must not be null, since its three getters are called without a check.
     */
    private static Bundle bundle(AdStrategyEvent event, String name) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("type_s", "db");
        bundle.putString("trigger_s", event.getSessionId());
        bundle.putString("action_s", event.getAdPositionId());
        bundle.putString("category_s", event.getRequestKey());
        return bundle;
    }

    @Override
    public boolean isRecord() {
        return true;
    }
}
