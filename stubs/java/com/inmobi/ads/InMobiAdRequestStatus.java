package com.inmobi.ads;

import com.inmobi.sdk.InMobiSdk;

/** Stand-in for InMobi's InMobiAdRequestStatus: why a load failed. */
public class InMobiAdRequestStatus {
    /**
     * The real enum has more codes, such as NO_FILL and NETWORK_UNREACHABLE; this stub reports
     * only these two.
     */
    public enum StatusCode {
        REQUEST_INVALID,
        INTERNAL_ERROR
    }

    private final StatusCode statusCode;
    private final String message;

    public InMobiAdRequestStatus(StatusCode statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    /** The failure a load of this placement meets, or null when it can load. */
    static InMobiAdRequestStatus check(long placementId) {
        if (!InMobiSdk.isSDKInitialized()) {
            return new InMobiAdRequestStatus(StatusCode.INTERNAL_ERROR, "SDK not initialized");
        }
        if (placementId <= 0) {
            return new InMobiAdRequestStatus(StatusCode.REQUEST_INVALID, "invalid placement id " + placementId);
        }
        return null;
    }
}
