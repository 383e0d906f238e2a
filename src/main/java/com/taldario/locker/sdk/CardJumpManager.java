/*
 * Passes the context and source on to LockContainer's goLockActivity call.
 */
package com.taldario.locker.sdk;

import android.content.Context;

class CardJumpManager {

    public static void jumpToByExtra(Context context, int source) {
        LockContainer.newInstance().goLockActivity(context,source);
    }
}
