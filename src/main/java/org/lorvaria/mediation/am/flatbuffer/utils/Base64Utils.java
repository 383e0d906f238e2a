/*
 * Base64 encoding and decoding built on Guava's standard alphabet with padding. Text is turned
 * into bytes before encoding, with either a named charset or SystemUtils.DEFAULT_CHARSET. Strict
 * decoding rejects whitespace; decode4Mime removes it first, so line-wrapped input can be decoded.
 */
package org.lorvaria.mediation.am.flatbuffer.utils;

import com.google.common.base.CharMatcher;
import com.google.common.io.BaseEncoding;

import java.nio.charset.Charset;

public class Base64Utils {

    private static final BaseEncoding BASE64 = BaseEncoding.base64();

    private Base64Utils() {
    }

    public static String encode(final byte[] bytes) {
        return BASE64.encode(bytes);
    }

    public static String encode(final String data, final String charset) {
        Asserts.notNull(data, "要进行解码的数据不能为null!");
        // A blank charset name is rejected here, before Charset.forName gets to see it.
        Asserts.isNotBlank(charset, "字符集不能为空!");
        return encode(data.getBytes(Charset.forName(charset)));
    }

    public static String encode(final String data) {
        return encode(data.getBytes(SystemUtils.DEFAULT_CHARSET));
    }

    public static byte[] decode(final String data) {
        Asserts.notNull(data, "要进行解码的数据不能为null!");
        // Guava throws IllegalArgumentException for any character outside the alphabet, whitespace
        // and line breaks included.
        return BASE64.decode(data);
    }

    public static byte[] decode4Mime(final String data) {
        Asserts.notNull(data, "要进行解码的数据不能为null!");
        // Removing whitespace first lets text split across lines decode to the same bytes.
        return BASE64.decode(CharMatcher.whitespace().removeFrom(data));
    }

}
