/*
 * Builds one Bundle per ad event and passes it to ProxyAlexLogger under a single module name. The
 * per-source methods share sourceBundle, which fills the session, unit, placement, source and
 * strategy keys from a BaseAdParameter. The limit and unit events set those keys by hand from an
 * AdOrder or plain ids. Status events go through a reporter's logEvent with a numeric id. The
 * request, limit and unit events go through logXALOperAtion and name themselves in name_s.
 */
package org.lorvaria.mediation.statistics;

import android.os.Bundle;

import org.lorvaria.mediation.core.base.BaseAdParameter;
import org.lorvaria.mediation.loader.model.AdOrder;
import org.zenbeno.alexcommonproxy.ProxyAlexLogger;

/**
 * Reports the mediation's ad events through ProxyAlexLogger under the "HulkSDK" module, with the
 * generic keys the strategy logs use.
 */
public class MediationStatistics {
    private static final String MODULE = "HulkSDK";

    /**
     * One status event of a loaded ad (impression, click, close, exposure, reward: the id tells
     * which), with the time since the step before it.
     */
    public static void logAdSourceStatusEvent(int eventId, BaseAdParameter parameter, long takeTime) {
        ProxyAlexLogger.ProxyAlexReporter reporter = ProxyAlexLogger.getIProxyAlexReporter();
        // With no reporter registered or no parameter, the event is dropped without a trace. The
        // other methods skip the reporter check and call logXALOperAtion directly.
        if (reporter == null || parameter == null) {
            return;
        }
        Bundle bundle = sourceBundle(parameter);
        // takeTime uses the generic to_position_y_l key, the same key the request event uses for
        // fill time.
        bundle.putLong("to_position_y_l", takeTime);
        reporter.logEvent(MODULE, eventId, bundle);
    }

    /**
     * The end of one network request: its fill time, result code, whether it timed out, and the
     * network's own error text.
     */
    public static void logAdSourceRequestEvent(BaseAdParameter parameter, long fillTime, String code, boolean isTimeout, String rawError) {
        if (parameter == null) {
            return;
        }
        Bundle bundle = sourceBundle(parameter);
        bundle.putString("name_s", "ad_source_request");
        bundle.putLong("to_position_y_l", fillTime);
        // Booleans are sent as longs: 1 for a timeout and 0 otherwise, just as sourceBundle sends
        // isFromCache.
        bundle.putLong("from_position_x_l", isTimeout ? 1L : 0L);
        bundle.putString("package_s", code);
        bundle.putString("text_s", rawError);
        ProxyAlexLogger.logXALOperAtion(MODULE, bundle);
    }

    /**
     * An order of the waterfall that its placement limits kept from being requested.
     */
    public static void logAdSourceRequestLimitEvent(AdOrder adOrder, String requestId, long takeTime, String code, String msg) {
        if (adOrder == null) {
            return;
        }
        // An order that was never requested has no BaseAdParameter, so the keys sourceBundle would
        // fill come from the AdOrder instead. style_s, flag_s and the cache flag are left out.
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "ad_source_request_limit");
        bundle.putString("trigger_s", requestId);
        bundle.putString("action_s", adOrder.getAdPositionId());
        bundle.putString("category_s", adOrder.getAdPlacementId());
        bundle.putString("type_s", adOrder.getSourceType());
        bundle.putString("from_source_s", adOrder.getClassName());
        bundle.putLong("to_position_y_l", takeTime);
        bundle.putString("package_s", code);
        bundle.putString("text_s", msg);
        ProxyAlexLogger.logXALOperAtion(MODULE, bundle);
    }

    /**
     * The end of one load of an ad position: its result code and the time since the strategy was
     * made.
     */
    public static void logAdUnitRequestEvent(String requestId, String positionId, long takeTime, String code) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "ad_unit_request");
        bundle.putString("trigger_s", requestId);
        bundle.putString("action_s", positionId);
        bundle.putLong("to_position_y_l", takeTime);
        bundle.putString("package_s", code);
        ProxyAlexLogger.logXALOperAtion(MODULE, bundle);
    }

    /**
     * Holds the keys shared by every per-source event. Callers add their event-specific keys to
     * the returned Bundle before logging it.
     */
    private static Bundle sourceBundle(BaseAdParameter parameter) {
        Bundle bundle = new Bundle();
        bundle.putString("trigger_s", parameter.mSessionId);
        bundle.putString("action_s", parameter.mUnitId);
        bundle.putString("category_s", parameter.realPlacementId);
        bundle.putString("type_s", parameter.sourceTag);
        bundle.putString("from_source_s", parameter.sourceParseTag);
        bundle.putString("style_s", String.valueOf(parameter.mHulkAdType));
        bundle.putString("flag_s", parameter.strategyId);
        bundle.putLong("from_position_y_l", parameter.isFromCache ? 1L : 0L);
        return bundle;
    }
}
