/*
 * Precondition checks that throw IllegalArgumentException carrying the caller's message when a
 * condition fails, and otherwise return without effect. Callers such as Base64Utils invoke them at
 * the start of a method to reject bad arguments before any work is done. Null is always treated
 * the same as empty. There is one overload per primitive array type, and the private constructor
 * keeps the class from being instantiated.
 */
package org.lorvaria.mediation.am.flatbuffer.utils;

import java.util.Collection;
import java.util.Map;

/**
 * 判断条件辅助
 */
public final class Asserts {

    // ************************************* 对象判断 *****************************************
    public static void notNull(Object param) {
        // The single-argument form supplies a fixed default message.
        notNull(param, "参数不能为空!"); // NOSONAR
    }

    public static void notNull(Object param, String message) {
        if (param == null) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * A null collection and an empty one are rejected alike.
     */
    public static void notEmpty(Collection param, String message) {
        if (param == null || param.isEmpty()) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void notEmpty(Map param, String message) {
        if (param == null || param.isEmpty()) {
            throw new IllegalArgumentException(message);
        }
    }

    // ************************************* 字符串判断 *****************************************
    public static void hasLength(String str, String message) {
        // hasLength accepts whitespace-only text such as " ", whereas isNotBlank rejects it.
        if (str == null || str.length() == 0) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void isNotBlank(String str, String message) {
        // trim() strips every character up to U+0020, so "\t\n" fails this check.
        if (str == null || str.trim().length() == 0) {
            throw new IllegalArgumentException(message);
        }
    }

    // ************************************* 数组判断 *****************************************
    public static <T> void notEmpty(T[] param, String message) {
        // This overload covers only object arrays, because T cannot be a primitive type; the
        // primitive arrays bind to the separate overloads below.
        if (param == null || param.length == 0) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void notEmpty(int[] param, String message) {
        if (param == null || param.length == 0) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void notEmpty(long[] param, String message) {
        if (param == null || param.length == 0) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void notEmpty(float[] param, String message) {
        if (param == null || param.length == 0) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void notEmpty(double[] param, String message) {
        if (param == null || param.length == 0) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void notEmpty(short[] param, String message) {
        if (param == null || param.length == 0) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void notEmpty(char[] param, String message) {
        if (param == null || param.length == 0) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void notEmpty(byte[] param, String message) {
        if (param == null || param.length == 0) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void notEmpty(boolean[] param, String message) {
        if (param == null || param.length == 0) {
            throw new IllegalArgumentException(message);
        }
    }

    // ************************************* 是否正确判断 *****************************************
    public static void isTrue(boolean param, String message) {
        // Throws when the condition is false; isNotTrue is its mirror and throws when the
        // condition is true.
        if (!param) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void isNotTrue(boolean param, String message) {
        if (param) {
            throw new IllegalArgumentException(message);
        }
    }

    private Asserts() {
    }
}
