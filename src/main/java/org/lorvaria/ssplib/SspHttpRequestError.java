/*
 * Unchecked exception carrying a numeric error code and a text message; SspHttpRequest uses
 * negative codes for local failures and the HTTP status for error replies.
 */
package org.lorvaria.ssplib;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SspHttpRequestError extends RuntimeException {

    public final int errorCode;
    public final String errorMessage;

    public SspHttpRequestError(int errorCode, String errorMessage, Throwable throwable) {
        super(throwable);
        Intrinsics.checkNotNullParameter(errorMessage, "errorMessage");
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public final int getErrorCode() {
        return errorCode;
    }

    public final String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Bit 4 of defaultsMask marks the cause as omitted, and then null is passed instead of cause.
     */
    public SspHttpRequestError(int errorCode, String errorMessage, Throwable cause, int defaultsMask, DefaultConstructorMarker defaultConstructorMarker) {
        this(errorCode, errorMessage, (defaultsMask & 4) != 0 ? null : cause);
    }
}
