/*
 * Converts between JSON arrays, JSON array text, varargs, lists and separator-joined strings.
 * jsonArrayStr2List chains jsonArrayStr2JsonArray into jsonArray2list, so empty or malformed text
 * ends up as an empty list rather than null. In the other direction, list2JsonArray always builds
 * a fresh array, and list2JsonArrayStr serializes it, so a null or empty list becomes "[]".
 */
package org.lorvaria.mediation.am.flatbuffer.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AdStrategyConvertUtil {
    private static final String TAG = "";
    private static final boolean DEBUG = false;

    /**
     * @description json arry 转 list
     */
    public static ArrayList<String> jsonArray2list(JSONArray array) {
        ArrayList<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); ++i) {
                // optString returns the text form of each element, so non-string elements such as
                // numbers are converted rather than skipped.
                list.add(array.optString(i));
            }
        }
        return list;
    }

    /**
     * @description 可变参数 转 list
     */
    @SafeVarargs
    public static <T> ArrayList<T> varargs2List(T... args) {
        // Unlike jsonArray2list, null or empty input returns null rather than an empty list, so
        // callers must check for it.
        if (args == null || args.length == 0) {
            return null;
        }

        ArrayList<T> lst = new ArrayList<>(args.length);
        lst.addAll(Arrays.asList(args));
        return lst;
    }

    /**
     * @description 可变参数转 分隔符拼接字符串
     */
    public static String varargs2StringWithSeparator(String separator, String... args) {
        // The separator must be non-null, or length() throws NullPointerException; an empty
        // separator returns "" even when args are given. Example: (",", "a", "b", "c") gives
        // "a,b,c".
        if (args == null || separator.length() == 0) {
            return "";
        }

        StringBuilder s = new StringBuilder();
        for (int i = 0; i < args.length; i++) {
            s.append(args[i]);
            // The separator goes only between elements, so there is no trailing separator and a
            // single element comes back on its own.
            if (i != args.length - 1) {
                s.append(separator);
            }
        }
        return s.toString();
    }

    /**
     * @description list 转 分隔符拼接字符串
     */
    public static String list2StringWithSeparator(String separator, List<String> lst) {
        // Same rules as varargs2StringWithSeparator; a null element is appended by StringBuilder
        // as the text "null".
        if (lst == null || separator.length() == 0) {
            return "";
        }

        StringBuilder s = new StringBuilder();
        for (int i = 0; i < lst.size(); i++) {
            s.append(lst.get(i));
            if (i != lst.size() - 1) {
                s.append(separator);
            }
        }
        return s.toString();
    }

    /**
     * @description 字符判空
     */
    public static boolean isJsonStringNull(String str) {
        // The literal text "null", in any letter case, also counts as empty, which covers a JSON
        // null read back as a string.
        return TextUtils.isEmpty(str) || "null".equalsIgnoreCase(str);
    }

    /**
     * @description jsonArry字符串 转 JSONArray
     */
    public static JSONArray jsonArrayStr2JsonArray(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(str);
        } catch (JSONException jsonException) {
            // malformed input yields null
        }
        return jsonArray;
    }


    /**
     * @description jsonArry字符串 转list
     */
    public static ArrayList<String> jsonArrayStr2List(String jsonArryStr) {
        // A null result from parsing is passed on, and jsonArray2list turns it into an empty list.
        JSONArray array = AdStrategyConvertUtil.jsonArrayStr2JsonArray(jsonArryStr);
        return AdStrategyConvertUtil.jsonArray2list(array);
    }

    /**
     * @description list 转 JSONArray
     */
    @NonNull
    public static <T> JSONArray list2JsonArray(List<T> lst) {
        JSONArray result = new JSONArray();
        // A null list and an empty list both produce an empty array.
        if (lst != null && !lst.isEmpty()) {
            for (T item : lst) {
                result.put(item);
            }
        }
        return result;
    }

    /**
     * @description list 转 json string
     */
    public static <T> String list2JsonArrayStr(List<T> list) {
        return AdStrategyConvertUtil.list2JsonArray(list).toString();
    }
}
