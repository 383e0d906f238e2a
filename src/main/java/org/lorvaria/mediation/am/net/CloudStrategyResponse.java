/*
 * Turns the strategy server's reply into an AdStrategy wrapped in a ZeusRequestResult. The raw
 * body is unframed by ProtocolRequest with GlobalConfig.XOR_KEY into a FlatBuffers Response whose
 * result data is JSON. The top-level result, code, msg and logId are copied, and only when code is
 * 1 is each requested ad position looked up under data and parsed into a UnitAdStrategy. Each
 * unit's waterfall entries become AdOrderEchelons of AdOrders added by priority. An empty body, an
 * IOException while unframing and malformed JSON each yield a result that holds null.
 */
package org.lorvaria.mediation.am.net;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.lorvaria.mediation.am.flatbuffer.parser.ProtocolRequest;
import org.lorvaria.mediation.am.util.AdStrategyRequestError;
import org.lorvaria.mediation.config.GlobalConfig;
import org.lorvaria.mediation.core.HulkClassNameManager;
import org.lorvaria.mediation.loader.model.AdOrder;
import org.lorvaria.mediation.loader.model.AdOrderEchelon;
import org.lorvaria.mediation.loader.model.UnitAdStrategy;
import org.lorvaria.mediation.loader.uitls.AdStrategyConvertUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.zeus.ZeusRequestResult;
import org.zeus.parser.AbstractZeusResponseParser;

public class CloudStrategyResponse extends AbstractZeusResponseParser<AdStrategy> {
    private static final String TAG = "";
    private static final boolean DEBUG = false;
    private static final String FILE_FILTER_CONFIG = "test_am_strategy";

    /**
     * Ad position ids this parser was built for; each one is looked up in the response data.
     */
    private List<String> adPIds;

    public CloudStrategyResponse(String... adPositionIds) {
        adPIds = AdStrategyConvertUtil.varargs2List(adPositionIds);
    }

    /**
     * A failed body read leaves responseBody null, which parseResponseBody turns into a result
     * holding null.
     */
    @Override
    public ZeusRequestResult<AdStrategy> parser(Response response) {
        byte[] responseBody = null;
        try {
            responseBody = response.body().bytes();
        } catch (IOException e) {
        }
        return parseResponseBody(adPIds, responseBody, UnitAdStrategy.FROM_NETWORK);
    }

    /**
     * Static so a stored body can be parsed with a different from tag than FROM_NETWORK. A
     * position with no entry under data still gets an addAdOrders call, with a null unit strategy.
     */
    public static ZeusRequestResult<AdStrategy> parseResponseBody(List<String> adPositionIds,
                                                                  byte[] responseBody, String from) {
        if (responseBody == null || responseBody.length == 0) {
            return new ZeusRequestResult<>(null);
        }
        org.lorvaria.mediation.am.flatbuffer.Response response = null;
        try {
            response = (org.lorvaria.mediation.am.flatbuffer.Response) new ProtocolRequest(responseBody,
                    org.lorvaria.mediation.am.flatbuffer.Response.class).deserialize(GlobalConfig.XOR_KEY);
        } catch (IOException e) {
            return new ZeusRequestResult<>(null);
        }
        String data = response.data().resultData();
        JSONObject outJsonObj = null;
        try {
            outJsonObj = new JSONObject(data);
        } catch (JSONException e) {
            return new ZeusRequestResult<>(null);
        }

        int result = outJsonObj.optInt("result");
        int code = outJsonObj.optInt("code");
        String msg = outJsonObj.optString("msg");
        String logId = outJsonObj.optString("logId");
        AdStrategy adStrategy = new AdStrategy();
        adStrategy.setResult(result);
        adStrategy.setCode(code);
        adStrategy.setMsg(msg);
        adStrategy.setLogId(logId);
        // Any code other than 1 returns the status-only AdStrategy with no per-position orders.
        if (code != 1) {
            return new ZeusRequestResult<>(adStrategy);
        }
        String requestId = outJsonObj.optString("requestId");
        JSONObject jsonDataObject = outJsonObj.optJSONObject("data");
        if (adPositionIds != null && adPositionIds.size() > 0) {
            for (String adPositionId : adPositionIds) {
                UnitAdStrategy unitAdStrategy = parseUnitAdStrategy(adPositionId, jsonDataObject.optJSONObject(adPositionId),
                        requestId, from);
                adStrategy.addAdOrders(adPositionId, unitAdStrategy);
            }
        }
        return new ZeusRequestResult<AdStrategy>(adStrategy);
    }

    /**
     * Returns null for an empty id or a missing unit object. A non-empty resCode other than "1"
     * returns the unit holding only that error, and a missing or empty waterfall returns it with
     * error "3202".
     */
    private static UnitAdStrategy parseUnitAdStrategy(String adPositionId, JSONObject unitObject,
                                                      String requestId, String from) {
        if (TextUtils.isEmpty(adPositionId) || unitObject == null) {
            return null;
        }
        String errCode = unitObject.optString("resCode");
        String errMessage = unitObject.optString("resMsg");
        long createdTimeInMS = System.currentTimeMillis();

        UnitAdStrategy unitAdStrategy = new UnitAdStrategy(adPositionId);
        unitAdStrategy.setCreatedTimeInMS(createdTimeInMS);
        unitAdStrategy.setRequestId(requestId);
        unitAdStrategy.setFrom(from);
        long interval = unitObject.optLong("interval");
        // The server gives the interval in seconds; 30 becomes 30000 ms.
        unitAdStrategy.setInterval(interval * 1000);
        // 以resCode开头的均认为是无效策略
        if (!TextUtils.isEmpty(errCode)) {
            unitAdStrategy.adStrategyRequestError = new AdStrategyRequestError(errCode, errMessage);
            // A resCode of "1" is still recorded as the error but parsing goes on; any other
            // non-empty code stops here.
            if (!errCode.equals("1")) {
                return unitAdStrategy;
            }
        }
        JSONArray waterfallArray = unitObject.optJSONArray("waterfall");
        if (waterfallArray == null || waterfallArray.length() == 0) {
            unitAdStrategy.adStrategyRequestError = new AdStrategyRequestError("3202");
            return unitAdStrategy;
        }
        // Each waterfall entry becomes at most one echelon, keyed by its priority and seqid.
        // Entries whose cData yields no valid orders add nothing.
        for (int i = 0; i < waterfallArray.length(); i++) {
            AdOrderEchelon adOrderEchelon = null;
            List<AdOrderEchelon> adOrdersEchelonList = new ArrayList<>();
            JSONObject oneWaterfallObject = waterfallArray.optJSONObject(i);
            int priority = oneWaterfallObject.optInt("priority");
            int seqId = oneWaterfallObject.optInt("seqid");
            JSONArray cDataArray = oneWaterfallObject.optJSONArray("cData");
            if (cDataArray != null && cDataArray.length() != 0) {
                List<AdOrder> adOrdersEchelon = new ArrayList<>();
                for (int j = 0; j < cDataArray.length(); j++) {
                    JSONObject cDataObject = cDataArray.optJSONObject(j);
                    AdOrder adOrder = parseAdOrdersEchelonJA(cDataObject, createdTimeInMS, priority, seqId, adPositionId);
                    if (adOrder != null) {
                        adOrdersEchelon.add(adOrder);
                    }
                }
                if (!adOrdersEchelon.isEmpty()) {
                    adOrderEchelon = new AdOrderEchelon(priority, seqId);
                    adOrderEchelon.setAdOrderList(adOrdersEchelon);
                }
            }
            if (adOrderEchelon != null) {
                adOrdersEchelonList.add(adOrderEchelon);
                unitAdStrategy.addAdOrdersEchelonList(adOrdersEchelonList, priority);
            }
        }
        return unitAdStrategy;
    }

    /**
     * Returns null, and the caller skips the order, when the object is null, pid or cName is
     * empty, or the class name maps to no source tag.
     */
    private static AdOrder parseAdOrdersEchelonJA(JSONObject cDataObject, long createdTimeInMS, int priority,
                                                  int seqId, String adPositionId) {
        if (cDataObject == null) {
            return null;
        }
        String pid = cDataObject.optString("pid");
        if (TextUtils.isEmpty(pid)) {
            return null;
        }
        AdOrder adOrder = new AdOrder();
        String networkId = cDataObject.optString("networkid");
        String className = cDataObject.optString("cName");
        String expireTime = cDataObject.optString("expireTime");
        String cost = cDataObject.optString("cost");

        if (TextUtils.isEmpty(className)) {
            return null;
        }
        String typeTag = "";
        if (!TextUtils.isEmpty(className)) {
            typeTag = HulkClassNameManager.getSourceTagByClassName(className);
        }
        if (TextUtils.isEmpty(typeTag)) {
            return null;
        }
        adOrder.setSourceType(typeTag);
        int weightInt = 0;
        try {
            // A cost that is not an integer, such as "1.5" or "", leaves the weight at 0.
            weightInt = Integer.parseInt(cost);
        } catch (Exception e) {
        }
        adOrder.setNetwordId(networkId);
        // expireTime is read as seconds and stored in ms; 600 becomes 600000.
        adOrder.setExpiredTime(cDataObject.optLong("expireTime") * 1000);
        adOrder.setCreatedTimeInMS(createdTimeInMS);
        adOrder.setEchelonLevel(priority);
        adOrder.setIndexInEchelon(seqId);
        adOrder.setWeight(weightInt);
        adOrder.setClassName(className);
        adOrder.setAdPositionId(adPositionId);
        String source = "";
        if (!TextUtils.isEmpty(typeTag)) {
            source = HulkClassNameManager.getSourceTag(typeTag);
        }
        adOrder.setSource(source);

        // Builds the class data by concatenation, so pid "abc" gives {"ad_pid": "abc"}; the same
        // string is then parsed for the class name.
        String classData = "{\"ad_pid\": \"" + pid + "\"}";
        adOrder.setClassData(classData);
        adOrder.parseClassNameData(className, classData);
        return adOrder;
    }

    private static String getData(Context context) {
        return null;
    }

    /**
     * Reads lines only while the reader reports ready and joins them with no separators, so "a\nb"
     * becomes "ab".
     */
    private static String readInputStreamAsString(final InputStream in) throws IOException {
        final StringBuilder outputBuilder = new StringBuilder();

        String string;
        if (in != null) {
            final BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            while (reader.ready()) {
                string = reader.readLine();
                outputBuilder.append(string);
            }
            try {
                reader.close();
            } catch (IOException exception) {
            }
        }
        try {
            in.close();
        } catch (IOException e) {
        }
        return outputBuilder.toString();
    }

}
