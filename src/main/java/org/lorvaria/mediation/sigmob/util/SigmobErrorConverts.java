/*
 * Translates a Sigmob WindAdError into the mediation core's AdErrorCode. Each listed SDK constant
 * maps to the ErrorCode of the same name with an SM_ prefix, and any other constant falls to
 * UNSPECIFIED. The result combines the core code and message from that ErrorCode with an
 * "sm:"-prefixed SDK error number and the SDK enum's text, so both the unified and the raw Sigmob
 * error are kept. Both Sigmob adapters call this from their load-error callbacks, and the
 * interstitial adapter also calls it from its play-error callback.
 */
package org.lorvaria.mediation.sigmob.util;

import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.core.utils.ErrorCode;

import com.sigmob.windad.WindAdError;

public class SigmobErrorConverts {
    /**
     * Builds a new AdErrorCode on every call, and nothing is cached.
     */
    public static AdErrorCode convert(WindAdError error) {
        ErrorCode errorCode;
        // The argument must be non-null, because a switch on a null enum reference throws
        // NullPointerException before any case is chosen.
        switch (error) {
            case ERROR_REQUEST_APP_IS_CLOSED:
                errorCode = ErrorCode.SM_ERROR_REQUEST_APP_IS_CLOSED;
                break;
            case ERROR_REQUEST_NEED_DEVICE_INFO:
                errorCode = ErrorCode.SM_ERROR_REQUEST_NEED_DEVICE_INFO;
                break;
            case ERROR_REQUEST_NEED_DEVICE_ID_INFO:
                errorCode = ErrorCode.SM_ERROR_REQUEST_NEED_DEVICE_ID_INFO;
                break;
            case ERROR_REQUEST_NEED_AD_SLOTS_INFO:
                errorCode = ErrorCode.SM_ERROR_REQUEST_NEED_AD_SLOTS_INFO;
                break;
            case ERROR_INVALID_ADSLOT_ID:
                errorCode = ErrorCode.SM_ERROR_INVALID_ADSLOT_ID;
                break;
            case REQUEST_AD_SLOT_NOT_EXISTS:
                errorCode = ErrorCode.SM_REQUEST_AD_SLOT_NOT_EXISTS;
                break;
            case REQUEST_AD_SLOT_IS_CLOSED:
                errorCode = ErrorCode.SM_REQUEST_AD_SLOT_IS_CLOSED;
                break;
            case REQUEST_OS_TYPE_NOT_MATCH_APP_TYPE:
                errorCode = ErrorCode.SM_REQUEST_OS_TYPE_NOT_MATCH_APP_TYPE;
                break;
            case REQUEST_AD_SLOT_NOT_MATCH__AD_TYPE:
                errorCode = ErrorCode.SM_REQUEST_AD_SLOT_NOT_MATCH__AD_TYPE;
                break;
            case ERROR_REQUEST_NO_SUCH_APP:
                errorCode = ErrorCode.SM_ERROR_REQUEST_NO_SUCH_APP;
                break;
            case ERROR_REQUEST_APP_NOT_SET_STRATEGY:
                errorCode = ErrorCode.SM_ERROR_REQUEST_APP_NOT_SET_STRATEGY;
                break;
            case ERROR_REQUEST_APP_NOT_SET_CHANNEL:
                errorCode = ErrorCode.SM_ERROR_REQUEST_APP_NOT_SET_CHANNEL;
                break;
            // The mapping is one to one by name, so RTB_SIG_DSP_NO_ADS_ERROR becomes
            // SM_RTB_SIG_DSP_NO_ADS_ERROR. A further SDK constant needs both an ErrorCode entry
            // and a case here, or it ends in UNSPECIFIED.
            case RTB_SIG_DSP_NO_ADS_ERROR:
                errorCode = ErrorCode.SM_RTB_SIG_DSP_NO_ADS_ERROR;
                break;
            case ERROR_SIGMOB_NETWORK:
                errorCode = ErrorCode.SM_ERROR_SIGMOB_NETWORK;
                break;
            case ERROR_SIGMOB_REQUEST:
                errorCode = ErrorCode.SM_ERROR_SIGMOB_REQUEST;
                break;
            case ERROR_SIGMOB_NOT_FOUD_ADAPTER:
                errorCode = ErrorCode.SM_ERROR_SIGMOB_NOT_FOUD_ADAPTER;
                break;
            case ERROR_SIGMOB_STRATEGY_EMPTY:
                errorCode = ErrorCode.SM_ERROR_SIGMOB_STRATEGY_EMPTY;
                break;
            case ERROR_SIGMOB_FILE_DOWNLOAD:
                errorCode = ErrorCode.SM_ERROR_SIGMOB_FILE_DOWNLOAD;
                break;
            case ERROR_SIGMOB_AD_TIME_OUT:
                errorCode = ErrorCode.SM_ERROR_SIGMOB_AD_TIME_OUT;
                break;
            case ERROR_SIGMOB_GDPR_DENIED:
                errorCode = ErrorCode.SM_ERROR_SIGMOB_GDPR_DENIED;
                break;
            case ERROR_SIGMOB_AD_DB_INSERT:
                errorCode = ErrorCode.SM_ERROR_SIGMOB_AD_DB_INSERT;
                break;
            case ERROR_SIGMOB_NOT_INIT:
                errorCode = ErrorCode.SM_ERROR_SIGMOB_NOT_INIT;
                break;
            case ERROR_SIGMOB_PLACEMENTID_EMPTY:
                errorCode = ErrorCode.SM_ERROR_SIGMOB_PLACEMENTID_EMPTY;
                break;
            case ERROR_SIGMOB_STRATEGY:
                errorCode = ErrorCode.SM_ERROR_SIGMOB_STRATEGY;
                break;
            case ERROR_SIGMOB_INSTALL_FAIL:
                errorCode = ErrorCode.SM_ERROR_SIGMOB_INSTALL_FAIL;
                break;
            case ERROR_SIGMOB_AD_PLAY:
                errorCode = ErrorCode.SM_ERROR_SIGMOB_AD_PLAY;
                break;
            case ERROR_SIGMOB_NOT_READY:
                errorCode = ErrorCode.SM_ERROR_SIGMOB_NOT_READY;
                break;
            case ERROR_SIGMOB_INFORMATION_LOSE:
                errorCode = ErrorCode.SM_ERROR_SIGMOB_INFORMATION_LOSE;
                break;
            case ERROR_SIGMOB_FILE_MD5:
                errorCode = ErrorCode.SM_ERROR_SIGMOB_FILE_MD5;
                break;
            case ERROR_SIGMOB_AD_PLAY_CHECK_FAIL:
                errorCode = ErrorCode.SM_ERROR_SIGMOB_AD_PLAY_CHECK_FAIL;
                break;
            case ERROR_SIGMOB_AD_PLAY_HAS_PLAYING:
                errorCode = ErrorCode.SM_ERROR_SIGMOB_AD_PLAY_HAS_PLAYING;
                break;
            case ERROR_SIGMOB_SPLASH_TIMEOUT:
                errorCode = ErrorCode.SM_ERROR_SIGMOB_SPLASH_TIMEOUT;
                break;
            case ERROR_SIGMOB_SPLASH_UNSUPPORT_ORIENTATION:
                errorCode = ErrorCode.SM_ERROR_SIGMOB_SPLASH_UNSUPPORT_ORIENTATION;
                break;
            case ERROR_SIGMOB_SPLASH_UNSUPPORT_RESOURCE:
                errorCode = ErrorCode.SM_ERROR_SIGMOB_SPLASH_UNSUPPORT_RESOURCE;
                break;
            case ERROR_SPLASH_ADBLOCK:
                errorCode = ErrorCode.SM_ERROR_SPLASH_ADBLOCK;
                break;
            // Any non-null constant without a case lands here, and its raw SDK number and name are
            // still kept in the result.
            default:
                errorCode = ErrorCode.UNSPECIFIED;
                break;
        }
        // Only the first two fields depend on the switch, and the third and fourth always come
        // from the SDK error. For example, ERROR_SIGMOB_NETWORK yields SM_ERROR_SIGMOB_NETWORK's
        // code and message, then "sm:" followed by the SDK's own number for that error, then the
        // enum's toString text.
        return new AdErrorCode(errorCode.code, errorCode.message, "sm:" + error.getErrorCode(), error.toString());
    }
}
