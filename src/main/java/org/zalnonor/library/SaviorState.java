package org.zalnonor.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * What the savior runs with: the app's callback, its context and prefs, and the config parsed from
 * the token. The token comes from the manifest meta-data {@link #TOKEN_META_DATA}; none keeps the
 * savior off.
 */
class SaviorState {

	static final String TOKEN_META_DATA = "org.zalnonor.savior.token";

	static class Config {
		final boolean enabled;

		Config(boolean enabled) {
			this.enabled = enabled;
		}
	}

	private static SaviorState sInstance = new SaviorState();

	SaviorSdk.ISavior listener;
	Context context;
	SharedPreferences preferences;
	Config config = new Config(false);

	static SaviorState get() {
		return sInstance;
	}

	static void reset() {
		sInstance = new SaviorState();
	}

	static String readToken(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData == null ? null : info.metaData.getString(TOKEN_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	static Config parseToken(String token) {
		return new Config(!TextUtils.isEmpty(token));
	}
}
