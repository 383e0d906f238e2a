/*
 * Translates Kwad SDK numeric error codes into mediation ErrorCode values and wraps the result in
 * an AdErrorCode that also keeps "kwad: <code>" and the SDK's own message.
 */
package org.lorvaria.mediation.kwad.adapter.util;

import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.core.utils.ErrorCode;

public class Converts {

    public static AdErrorCode convertErrorCode(int code, String msg) {
        ErrorCode error;
        switch (code) {
            // Any unlisted code falls back to UNSPECIFIED, e.g. 12345 gives UNSPECIFIED with
            // detail "kwad: 12345".
            default:
                error = ErrorCode.UNSPECIFIED;
                break;
            case 40001:
                error = ErrorCode.CONNECTION_ERROR;
                break;
            case 40002:
                error = ErrorCode.PL_1;
                break;
            case 40003:
                error = ErrorCode.NETWORK_NO_FILL;
                break;
            case 50001:
                error = ErrorCode.KW_50001;
                break;
            case 40004:
                error = ErrorCode.KW_4004;
                break;
        }

        return new AdErrorCode(error.code, error.message, String.format("kwad: %s", code), msg);
    }
}
