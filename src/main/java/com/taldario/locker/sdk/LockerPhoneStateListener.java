/*
 * Tracks telephony call-state changes to tell LockerWindowHelper whether a call is in progress,
 * and tells BatteryLockerController when a call starts ringing and when any call ends. The last
 * accepted state is kept in one field. Only the four listed transitions update it, so a repeated
 * state or an unlisted change is ignored and leaves the stored state as it was.
 */
package com.taldario.locker.sdk;

import android.content.Context;
import android.support.annotation.Nullable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import org.obvabex.common.XalContext;

class LockerPhoneStateListener extends PhoneStateListener {
    /**
     * Starts idle so that the first ringing or off-hook event is treated as the start of a call.
     */
    private int oldState = TelephonyManager.CALL_STATE_IDLE;

    @Override
    public void onCallStateChanged(final int state, @Nullable String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        Context context = XalContext.getContext();
        if (oldState == TelephonyManager.CALL_STATE_IDLE && state == TelephonyManager.CALL_STATE_RINGING) {
            // 首次响铃
            LockerWindowHelper.setInCallStatus(true);
            // Only the idle-to-ringing path calls onCallIncoming; an outgoing call (idle to
            // off-hook) sets in-call status without it.
            BatteryLockerController.getInstance(context).onCallIncoming();
            oldState = state;

        } else if (oldState == TelephonyManager.CALL_STATE_RINGING && state == TelephonyManager.CALL_STATE_OFFHOOK) {
            // 已接电话
            LockerWindowHelper.setInCallStatus(true);
            oldState = state;

        } else if (oldState == TelephonyManager.CALL_STATE_IDLE && state == TelephonyManager.CALL_STATE_OFFHOOK) {
            // 没响铃直接拨打电话
            LockerWindowHelper.setInCallStatus(true);
            oldState = state;

        } else if (oldState != TelephonyManager.CALL_STATE_IDLE && state == TelephonyManager.CALL_STATE_IDLE) {
            // 响铃/通话结束
            LockerWindowHelper.setInCallStatus(false);
            // Runs after both an unanswered ring and a finished call, since any non-idle previous
            // state qualifies.
            BatteryLockerController.getInstance(context).onCallEnd();
            oldState = state;
        }
    }
}
