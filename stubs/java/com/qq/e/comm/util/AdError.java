package com.qq.e.comm.util;

/** Stand-in for Tencent GDT's AdError: the code and message of a failed load. */
public class AdError {
    /** Request parameter wrong (empty app id, empty or non-numeric position id). */
    public static final int INVALID_PARAMETER = 4001;

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
