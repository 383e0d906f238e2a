/*
 * Collects one parsed strategy reply. The setters fill the status fields and addAdOrders adds one
 * map entry per position, which callers read back through getUnitAdStrategyMap.
 */
package org.lorvaria.mediation.am.net;

import java.util.HashMap;
import java.util.Map;

import org.lorvaria.mediation.loader.model.UnitAdStrategy;

/**
 * The strategy server's answer: the status fields, and the strategy of each position asked for
 * (null for a position the answer does not hold).
 */
public class AdStrategy {
    private int result;
    private int code;
    private String msg;
    private String logId;
    /**
     * Keyed by position id; adding the same id again replaces the earlier strategy.
     */
    private final Map<String, UnitAdStrategy> unitAdStrategyMap = new HashMap<>();

    public void setResult(int result) {
        this.result = result;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public void addAdOrders(String adPositionId, UnitAdStrategy unitAdStrategy) {
        unitAdStrategyMap.put(adPositionId, unitAdStrategy);
    }

    public Map<String, UnitAdStrategy> getUnitAdStrategyMap() {
        // Returns the live map, so changes the caller makes show up here.
        return unitAdStrategyMap;
    }

    /**
     * Code 1 is success; any other code is the server's error.
     */
    public boolean isError() {
        // A code that was never set stays 0, so a fresh object counts as an error.
        return code != 1;
    }
}
