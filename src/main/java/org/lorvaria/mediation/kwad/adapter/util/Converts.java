package org.lorvaria.mediation.kwad.adapter.util;

import adbase.common.AdError2;
import adbase.common.AdErrorCode;

/**
 * Maps Kwad SDK error codes to the mediation layer's error codes.
 */
public class Converts {

    public static AdError2 convertErrorCode(int code, String msg) {
        AdErrorCode error;
        switch (code) {
            // Any code not listed falls back to UNSPECIFIED.
            default:
                error = AdErrorCode.UNSPECIFIED;
                break;
            case 40001:
                error = AdErrorCode.CONNECTION_ERROR;
                break;
            case 40002:
                error = AdErrorCode.PL_1;
                break;
            case 40003:
                error = AdErrorCode.NETWORK_NO_FILL;
                break;
            case 50001:
                error = AdErrorCode.KW_50001;
                break;
            case 40004:
                error = AdErrorCode.KW_4004;
                break;
        }

        // The raw SDK code is kept as "kwad: <code>", e.g. 40003 becomes "kwad: 40003", alongside
        // the SDK message.
        return new AdError2(error.code, error.message, String.format("kwad: %s", code), msg);
    }
}
