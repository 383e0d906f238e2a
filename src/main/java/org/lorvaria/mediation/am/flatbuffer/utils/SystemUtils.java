/*
 * Holds one shared charset constant, UTF-8.
 */
package org.lorvaria.mediation.am.flatbuffer.utils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class SystemUtils {
    public static final Charset DEFAULT_CHARSET = StandardCharsets.UTF_8;
}
