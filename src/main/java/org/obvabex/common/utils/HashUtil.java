/*
 * Each call uses a fresh MessageDigest, so concurrent calls share no state. The result length is
 * the algorithm's own, for example 16 bytes for MD5.
 */
package org.obvabex.common.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Message digests.
 */
public final class HashUtil {
    private HashUtil() {
    }

    /** The digest of data with the named algorithm (e.g. "MD5"); null for an unknown algorithm. */
    public static byte[] getHash(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
