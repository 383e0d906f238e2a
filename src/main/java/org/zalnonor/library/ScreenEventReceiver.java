/*
 * A broadcast receiver that pairs screen-off with the following user-present event. Screen-off
 * writes a timestamp to the savior prefs. The next user-present consumes it and, if the savior is
 * enabled and has a callback, calls gotoLocker. Because the flag is cleared before the callback,
 * one screen-off causes at most one call.
 */
package org.zalnonor.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Screen off marks a pending rescue in the savior prefs; the next user-present takes it and, when
 * the config has the savior on, sends the user to the app's locker.
 */
class ScreenEventReceiver extends BroadcastReceiver {

	private static final String KEY_OFF_AT = "screen_off_at";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Read on every broadcast, so the instance left by a reset is used.
		SaviorState state = SaviorState.get();
		// Without prefs there is nowhere to keep the flag, so nothing is done before the state is
		// set up.
		if (intent == null || state.preferences == null) {
			return;
		}
		String action = intent.getAction();
		if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			state.preferences.edit().putLong(KEY_OFF_AT, System.currentTimeMillis()).apply();
		} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
			// A missing key reads as 0, so a user-present with no earlier screen-off is ignored.
			if (state.preferences.getLong(KEY_OFF_AT, 0) <= 0) {
				return;
			}
			// The flag is removed even when the savior is off, so an old screen-off cannot trigger
			// a later call.
			state.preferences.edit().remove(KEY_OFF_AT).apply();
			if (state.config != null && state.config.enabled && state.listener != null) {
				state.listener.gotoLocker();
			}
		}
	}
}
