/*
 * Converts between JSON arrays, their text form, lists and varargs, and joins strings with a
 * separator. Text is parsed by jsonArrayStr2JsonArray and then read by jsonArray2list, and lists
 * go the other way through list2JsonArray. No method throws on null or bad input, but the results
 * differ: some give an empty list or array, others null or "".
 */
package org.lorvaria.mediation.loader.uitls;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AdStrategyConvertUtil {
    private final static String TAG = "";
    private final static boolean DEBUG = false;

    /**
     * Never returns null: a null array gives an empty list, and optString turns each element into
     * text, so a number 5 becomes "5".
     */
    public static ArrayList<String> jsonArray2list(JSONArray jsonArray) {
        ArrayList<String> result = new ArrayList<String>();

        if (jsonArray != null) {
            for (int i=0; i<jsonArray.length(); ++i) {
                result.add(jsonArray.optString(i));
            }
        }

        return result;
    }

    @SafeVarargs
    public static <T> ArrayList<T> varargs2List(T... values) {
        // Unlike jsonArray2list, no values gives null rather than an empty list, so callers must
        // check for null.
        if (values == null || values.length == 0) {
            return null;
        }
        ArrayList<T> result = new ArrayList<T>(values.length);
        result.addAll(Arrays.asList(values));
        return result;
    }

    public static String varargs2StringWithSeparator(String separator, String... values) {
        // No values or an empty separator give "", and the separator must not be null. ("-", "a",
        // "b") gives "a-b", because the separator goes only between elements.
        if (values == null || separator.length() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i=0; i<values.length; ++i) {
            sb.append(values[i]);
            if (i != values.length-1) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }

    /**
     * 判断字符串是否为空或为 "null"
     * @param array array string
     * @return 是否为空
     */
    public static boolean isJsonStringNull(String array) {
        if (TextUtils.isEmpty(array)) {
            return true;
        }
        // Matches "null" in any case, such as "NULL". Blank text such as " " is not treated as
        // null.
        if ("null".equalsIgnoreCase(array)) {
            return true;
        }
        return false;
    }

    /** to json array begin */
    public static JSONArray jsonArrayStr2JsonArray(String content) {
        // Empty text and text that does not parse as an array, such as "{}", both give null.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            return new JSONArray(content);
        } catch (JSONException e) {
            return null;
        }
    }

    public static ArrayList<String> jsonArrayStr2List(String content) {
        // jsonArray2list accepts null, so text that cannot be parsed comes back as an empty list.
        return jsonArray2list(jsonArrayStr2JsonArray(content));
    }

    @NonNull
    public static <T> JSONArray list2JsonArray(List<T> content) {
        JSONArray jsonArray = new JSONArray();
        if (content == null || content.isEmpty()) {
            return jsonArray;
        }
        for (T row : content) {
            jsonArray.put(row);
        }
        return jsonArray;
    }

    public static <T> String list2JsonArrayStr(List<T> content) {
        JSONArray jsonArray = list2JsonArray(content);
        // A null or empty list gives "[]".
        return jsonArray.toString();
    }

    /* to json array end */
}
