package org.zalnonor.library;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public class SaviorSdk {

	public static abstract class ISavior {
		public void gotoLocker() {

		}
	}

	/**
	 * On devices whose manufacturer is xiaomi, this returns before any setup, so no state is
	 * stored and no receiver is registered.
	 */
	public static void init(Context context, ISavior savior) {
		if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
			return;
		}
		SaviorEnvironment.prepare();

		SaviorState state = SaviorState.get();
		state.listener = savior;
		state.context = context;

		// The token is read before the preferences are set, and it is parsed after.
		String token = SaviorState.readToken(context);
		state.preferences = context
				.getSharedPreferences("savior", Context.MODE_PRIVATE);
		state.config = SaviorState.parseToken(token);

		ScreenEventReceiver receiver = new ScreenEventReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		// The receiver is never unregistered here, and each call registers a new one.
		context.registerReceiver(receiver, filter);
	}
}
