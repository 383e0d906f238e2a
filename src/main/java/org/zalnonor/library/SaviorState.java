/*
 * Holds the process-wide savior state as a replaceable singleton. Package classes set and read its
 * fields directly. reset swaps in a new instance, so code must call get each time rather than keep
 * a reference. The config starts disabled and is enabled only by a non-empty token.
 */
package org.zalnonor.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.obvabex.common.impl.BaseXalContext;

/**
 * What the savior runs with: the app's callback, its context and prefs, and the config parsed from
 * the token. The token comes from the manifest meta-data {@link #TOKEN_META_DATA}; none keeps the
 * savior off.
 */
class SaviorState {

	/**
	 * Meta-data key whose value is read as the token.
	 */
	static final String TOKEN_META_DATA = "org.zalnonor.savior.token";

	static class Config {
		final boolean enabled;

		Config(boolean enabled) {
			this.enabled = enabled;
		}
	}

	/**
	 * Not final, so reset can replace it.
	 */
	private static SaviorState sInstance = new SaviorState();

	/**
	 * Fields are package-private and start null. Readers such as ScreenEventReceiver must check
	 * them before use.
	 */
	SaviorSdk.ISavior listener;
	Context context;
	SharedPreferences preferences;
	/**
	 * Disabled until a token is parsed.
	 */
	Config config = new Config(false);

	static SaviorState get() {
		return sInstance;
	}

	static void reset() {
		sInstance = new SaviorState();
	}

	static String readToken(Context context) {
		// Asks BaseXalContext for the meta-data value, with null as the default.
		return BaseXalContext.metaString(TOKEN_META_DATA, null);
	}

	static Config parseToken(String token) {
		// Both a null and an empty token give a disabled config.
		return new Config(!TextUtils.isEmpty(token));
	}
}
