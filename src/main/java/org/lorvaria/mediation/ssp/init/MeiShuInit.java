/*
 * A lazily created, process-wide singleton that starts SspSdk at most once. getInstance keeps only
 * the first Context it receives, reduced to its application context when there is one, and ignores
 * later ones. initSsp passes that context to SspSdk.init with an authority built from the package
 * name. getErrorCode is static and needs no instance.
 */
package org.lorvaria.mediation.ssp.init;

import android.content.Context;

import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.core.utils.ErrorCode;
import org.lorvaria.ssplib.SspSdk;

/**
 * Starts the project's SSP client (ssplib) for the MeiShu adapters, once, with the app context and
 * the authority of the app's ssp FileProvider; maps ssplib's load errors to mediation errors.
 */
public class MeiShuInit {
    private static MeiShuInit sInstance;

    private final Context mContext;
    private boolean isInit;

    private MeiShuInit(Context context) {
        // Keeping the application context stops the singleton from holding on to an Activity. The
        // given context is kept only when it has no application context.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized MeiShuInit getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MeiShuInit(context);
        }
        return sInstance;
    }

    public synchronized void initSsp() {
        if (isInit) {
            return;
        }
        SspSdk.init(mContext, mContext.getPackageName() + ".ssp.fileprovider");
        isInit = true;
    }

    /**
     * ssplib codes -2000 to -2004 (no connection) and HTTP status codes become CONNECTION_ERROR,
     * -2006/-2007 (a reply that cannot be read) LOAD_AD_FAILED, -2008/-2009 (no offer for the
     * placement) NETWORK_NO_FILL, others UNSPECIFIED; the ssplib code is kept as "ssp:<code>" with
     * its message.
     */
    public static AdErrorCode getErrorCode(int code, String message) {
        ErrorCode error;
        if (code == -2008 || code == -2009) {
            error = ErrorCode.NETWORK_NO_FILL;
        } else if (code == -2006 || code == -2007) {
            error = ErrorCode.LOAD_AD_FAILED;
        } else if ((code <= -2000 && code >= -2004) || (code >= 100 && code < 600)) {
            error = ErrorCode.CONNECTION_ERROR;
        } else {
            error = ErrorCode.UNSPECIFIED;
        }
        return new AdErrorCode(error.code, error.message, "ssp:" + code, message);
    }
}
