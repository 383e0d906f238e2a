/*
 * Holds two process-wide flags in volatile fields so that any thread sees the last value set; both
 * start false and hold only what callers last stored.
 */
package com.taldario.locker.sdk;

/**
 * States that keep the lock screen from starting: a call, and a sounding alarm.
 */
class LockerWindowHelper {

    private static volatile boolean sInCall;
    private static volatile boolean sAlarmAlert;

    static void setInCallStatus(boolean inCall) {
        sInCall = inCall;
    }

    static boolean isInCall() {
        return sInCall;
    }

    static void setAlarmAlertStatus(boolean alarmAlert) {
        sAlarmAlert = alarmAlert;
    }

    static boolean isAlarmAlert() {
        return sAlarmAlert;
    }
}
