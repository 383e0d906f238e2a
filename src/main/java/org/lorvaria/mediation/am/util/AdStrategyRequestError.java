/*
 * Wraps a strategy failure in an exception whose code transToStrategyAdError turns into an
 * ErrorCode.
 */
package org.lorvaria.mediation.am.util;

import org.lorvaria.mediation.core.utils.ErrorCode;

/**
 * A failed strategy request. code is the strategy code: "1" means usable, 3202 an empty
 * waterfall or map, 3203 no body, 3209/3210/3211 a Zeus HTTP status, network or other failure;
 * any other value is the server's resCode for the position.
 */
public class AdStrategyRequestError extends Exception {
    public String code;
    public String msg;

    public AdStrategyRequestError(String code) {
        this(code, null);
    }

    public AdStrategyRequestError(String code, String msg) {
        // The exception message is the code alone, or the code and msg joined by ": ", e.g. "3210:
        // timeout".
        super(code + (msg == null ? "" : ": " + msg));
        this.code = code;
        this.msg = msg;
    }

    /**
     * The ErrorCode the loaders report for this failure. A server resCode that is one of the
     * ErrorCode codes (e.g. ERROR_AM_POSITION_IS_CLOSE) maps to it.
     */
    public ErrorCode transToStrategyAdError() {
        // A null code falls back to the generic update failure, because switching on a null string
        // would throw.
        if (code == null) {
            return ErrorCode.UPDATE_STRATEGY_FAIL;
        }
        switch (code) {
            case "3202":
            case "3203":
                return ErrorCode.UPDATE_STRATEGY_FAIL_NULL_DATA;
            case "3210":
                return ErrorCode.CONNECTION_ERROR;
            case "3209":
            case "3211":
                return ErrorCode.UPDATE_STRATEGY_FAIL;
            default:
                // Scans all constants in declaration order and returns the first whose code string
                // matches. For example, a resCode of "4005" gives NETWORK_NO_FILL, and a code that
                // matches nothing ends at UPDATE_STRATEGY_FAIL.
                for (ErrorCode errorCode : ErrorCode.values()) {
                    if (errorCode.code.equals(code)) {
                        return errorCode;
                    }
                }
                return ErrorCode.UPDATE_STRATEGY_FAIL;
        }
    }
}
