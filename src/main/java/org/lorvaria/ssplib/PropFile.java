/*
 * Reads configuration values by file name and key through XalContext.getValue and returns them as
 * strings, booleans, ints or longs, turning lookup or parse failures into fallback values.
 * INSTANCE serves as the shared entry point.
 */
package org.lorvaria.ssplib;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import org.obvabex.common.XalContext;

public final class PropFile {

  public static final PropFile INSTANCE = new PropFile();

  /**
   * Any exception from the lookup, not only a missing value, gives null.
   */
  @Nullable
  public final String get(@NonNull String fileName, @NonNull String key) {
    try {
      String cloudValue = XalContext.getValue(fileName, key, null);
      if (SspSdkKt.DEBUG) {
        Log.v("SspLibAA", "PropFile -> get: (" + fileName + " -> " + key + "): " + cloudValue);
      }
      return cloudValue;
    } catch (Exception exception) {
      if (SspSdkKt.DEBUG) {
        Log.v("SspLibAA", "PropFile -> get: no value from file: (" + fileName + " -> " + key + ")");
      }
      return null;
    }
  }

  public final boolean getBoolean(@NonNull String fileName,
      @NonNull String key, boolean hasInverted) {
    String value = get(fileName, key);
    // In inverted mode the result is true unless the value is exactly "0", so null counts as true.
    // In normal mode it is true only for exactly "1".
    return hasInverted ? !TextUtils.equals(value, "0") : TextUtils.equals(value, "1");
  }

  public final int getInt(@NonNull String fileName,
      @NonNull String key, @NonNull String defaultValue) {
    int result;
    try {
      String cloudValue = XalContext.getValue(fileName, key, defaultValue);
      // A value that is not a whole number, null included, throws NumberFormatException and gives
      // 0 rather than defaultValue, e.g. "abc" gives 0. Other exceptions from the lookup are not
      // caught here.
      result = Integer.valueOf(cloudValue);
      if (SspSdkKt.DEBUG) {
        Log.v("SspLibAA", "PropFile -> getInt: (" + fileName + " -> " + key + "): " + result);
      }
    } catch (NumberFormatException exception) {
      result = 0;
      if (SspSdkKt.DEBUG) {
        Log.v("SspLibAA", "PropFile -> get: no value from file: (" + fileName + " -> " + key + ")");
      }
    }

    return result;
  }

  public final long getLong(@NonNull String fileName, @NonNull String key, @NonNull String defaultValue) {
    long result;
    try {
      String cloudValue = XalContext.getValue(fileName, key, defaultValue);
      // Same fallback as getInt: an unparsable value gives 0, not defaultValue.
      result = Long.parseLong(cloudValue);
      if (SspSdkKt.DEBUG) {
        Log.v("SspLibAA", "PropFile -> getLong: (" + fileName + " -> " + key + "): " + result);
      }
    } catch (NumberFormatException exception) {
      result = 0;
      if (SspSdkKt.DEBUG) {
        Log.v("SspLibAA", "PropFile -> get: no value from file: (" + fileName + " -> " + key + ")");
      }
    }
    return result;
  }

  @NonNull
  public final String get(@NonNull String fileName, @NonNull String key, @NonNull String defaultValue) {
    String v = get(fileName, key);
    // Both null and empty fall back to defaultValue, while a value of only spaces is returned as
    // is.
    return v == null || TextUtils.isEmpty(v) ? defaultValue : v;
  }
}
