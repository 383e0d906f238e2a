/*
 * Base for variables stored under a string key with one of four value classes: Integer, Long,
 * String or Boolean. The final get() and set() choose a typed hook by comparing valueClazz by
 * identity. Subclasses must supply all four readers and may override the writers and setAsNull,
 * which throw by default. The static valueOf overloads build SharedPreferenceVariable instances
 * with the matching class token. Any other class token is accepted by the constructor and fails
 * only when get() or set() is called.
 */
package org.uma.model;

import android.content.SharedPreferences;

abstract class SpecialVariable<T> extends Variable<T> {

    /**
     * Kept as Object so the getDefault helpers can convert it. For example, a Long default read as
     * int goes through Number.intValue.
     */
    protected final Object defaultValue;
    protected final String key;
    protected final Class<T> valueClazz;

    protected SpecialVariable(String key, T defaultValue, Class<T> valueClazz) {
        super(defaultValue);
        this.defaultValue = defaultValue;
        this.key = key;
        this.valueClazz = valueClazz;
    }

    /**
     * Overload resolution picks the variable type from the default's static type: an int literal
     * gives Integer and a long gives Long. A null default needs a cast to choose between the
     * String and Boolean overloads.
     */
    public static SharedPreferenceVariable<Integer> valueOf(SharedPreferences preferences, String key, int defaultValue) {
        return new SharedPreferenceVariable<>(preferences, key, defaultValue, Integer.class);
    }

    public static SharedPreferenceVariable<Long> valueOf(SharedPreferences preferences, String key, long defaultValue) {
        return new SharedPreferenceVariable<>(preferences, key, defaultValue, Long.class);
    }

    public static SharedPreferenceVariable<String> valueOf(SharedPreferences preferences, String key, String defaultValue) {
        return new SharedPreferenceVariable<>(preferences, key, defaultValue, String.class);
    }

    public static SharedPreferenceVariable<Boolean> valueOf(SharedPreferences preferences, String key, Boolean defaultValue) {
        return new SharedPreferenceVariable<>(preferences, key, defaultValue, Boolean.class);
    }

    @Override
    public final T get() {
        if (valueClazz == Integer.class) {
            return (T) getInt();
        } else if (valueClazz == Long.class) {
            return (T) getLong();
        } else if (valueClazz == String.class) {
            return (T) getString();
        } else if (valueClazz == Boolean.class) {
            return (T) getBoolean();
        } else {
            throw new UnsupportedOperationException("type unsupported!");
        }
    }

    @Override
    public final void set(T value) {
        // Null is handled before the type dispatch, so clearing never reaches a Number or Boolean
        // cast.
        if (value == null) {
            setAsNull();
        } else if (valueClazz == Integer.class) {
            // Casting to Number accepts any numeric value, so an Integer variable given a Long is
            // narrowed by intValue.
            setInt(((Number) value).intValue());
        } else if (valueClazz == Long.class) {
            setLong(((Number) value).longValue());
        } else if (valueClazz == String.class) {
            setString(value.toString());
        } else if (valueClazz == Boolean.class) {
            setBoolean((Boolean) value);
        } else {
            throw new UnsupportedOperationException("type unsupported!");
        }
    }

    protected abstract Integer getInt();

    /**
     * Read-only subclasses inherit this and the other throwing writers below.
     */
    protected void setInt(int value) {
        throw new UnsupportedOperationException("Noop for boolean!");
    }

    protected final int getDefaultInt() {
        // A null default reads as 0. A default that is not a Number, such as a String, throws
        // ClassCastException here.
        return defaultValue == null ? 0 : ((Number) defaultValue).intValue();
    }

    protected abstract Boolean getBoolean();

    protected void setBoolean(boolean value) {
        throw new UnsupportedOperationException("Noop for boolean!");
    }

    protected final boolean getDefaultBoolean() {
        // A null default reads as false.
        return defaultValue == null ? false : (Boolean) defaultValue;
    }

    protected abstract Long getLong();

    protected void setLong(long value) {
        throw new UnsupportedOperationException("Noop for boolean!");
    }

    protected final long getDefaultLong() {
        return defaultValue == null ? 0L : ((Number) defaultValue).longValue();
    }

    protected abstract String getString();

    protected void setString(String value) {
        throw new UnsupportedOperationException("Noop for boolean!");
    }

    protected final String getDefaultString() {
        // A null default reads as the empty string, and any other default uses its toString.
        return defaultValue == null ? "" : defaultValue.toString();
    }

    protected void setAsNull() {
        throw new UnsupportedOperationException("Noop for boolean!");
    }
}
