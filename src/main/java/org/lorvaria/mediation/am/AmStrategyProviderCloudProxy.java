/*
 * Fetches strategies from the cloud for one event and turns every failure into an
 * AdStrategyRequestError. It logs the request, then waits for a ZeusNetworkLayer call built from a
 * CloudStrategyRequest and a CloudStrategyResponse keyed by the request key. After logging the
 * duration and the outcome, it checks the transport code, the body, the server error flag and the
 * map, in that order.
 */
package org.lorvaria.mediation.am;

import java.util.Map;

import lombok.SneakyThrows;

import org.lorvaria.mediation.am.net.AdStrategy;
import org.lorvaria.mediation.am.net.CloudLogRecord;
import org.lorvaria.mediation.am.net.CloudStrategyRequest;
import org.lorvaria.mediation.am.net.CloudStrategyResponse;
import org.lorvaria.mediation.am.util.AdStrategyRequestError;
import org.lorvaria.mediation.loader.model.UnitAdStrategy;
import org.obvabex.common.XalContext;
import org.zeus.ZeusNetworkLayer;
import org.zeus.ZeusRequestResult;

public class AmStrategyProviderCloudProxy implements IAmStrategyProviderProxy{
    public static final boolean DEBUG = false;
    public static final String TAG = "Hulk.AM --> AmStrategyProviderCloudProxy";

    @Override
    public boolean isLoadStrategy() {
        return false;
    }

    /**
     * Lombok's SneakyThrows lets the checked AdStrategyRequestError escape without a throws
     * clause; the caller in AmStrategyProvider catches it explicitly.
     */
    @SneakyThrows
    @Override
    public Map<String, UnitAdStrategy> loadAdStrategy(AdStrategyEvent adStrategyEvent) {
        CloudLogRecord cloudLogRecord = new CloudLogRecord();
        long start = System.currentTimeMillis();
        String requestKey = adStrategyEvent.getRequestKey();
        cloudLogRecord.requestCloudRecord(adStrategyEvent);
        CloudStrategyRequest strategyRequest = new CloudStrategyRequest(adStrategyEvent.getSessionId(), requestKey);
        ZeusRequestResult<AdStrategy> zeusRequestResult = new ZeusNetworkLayer<>(XalContext.getApplicationContext(), strategyRequest, new CloudStrategyResponse(requestKey), false).execute();
        AdStrategy adStrategy = zeusRequestResult.obj;
        int zeusErrorCode = zeusRequestResult.zeusErrorCode;
        // The last argument is 1 when a body was parsed and 0 otherwise.
        cloudLogRecord.responseCloudRecord(adStrategyEvent, System.currentTimeMillis() - start, zeusErrorCode, adStrategy != null ? 1 : 0);

        // Transport errors are checked first, so a failed call is reported by its network code
        // rather than as a missing body.
        if(zeusErrorCode != 0){
            processNetworkError(zeusRequestResult, zeusErrorCode);
        }
        if(adStrategy == null){
            throw new AdStrategyRequestError("3203");
        }
        if(adStrategy.isError()){
            throw new AdStrategyRequestError("" + adStrategy.getCode(), adStrategy.getMsg());
        }
        if(adStrategy.getUnitAdStrategyMap() == null || adStrategy.getUnitAdStrategyMap().size() <= 0){
            throw new AdStrategyRequestError("3202");
        }
        return adStrategy.getUnitAdStrategyMap();
    }


    /**
     * Always throws: -1 maps to "3210", -2 to "3209" and any other nonzero code to "3211", each
     * carrying the raw code as detail.
     */
    private void processNetworkError(ZeusRequestResult<AdStrategy> result, int zeusErrorCode) throws AdStrategyRequestError {
        if (zeusErrorCode == -1) {
            throw new AdStrategyRequestError("3210", String.valueOf(zeusErrorCode));
        } else if (zeusErrorCode == -2) {
            throw new AdStrategyRequestError("3209", String.valueOf(zeusErrorCode));
        } else {
            throw new AdStrategyRequestError("3211", String.valueOf(zeusErrorCode));
        }
    }
}
