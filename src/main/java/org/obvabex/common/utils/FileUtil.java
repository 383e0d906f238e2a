/*
 * Forwards to CloudFileManager.readLatest, so the call also tracks the file for later syncs and
 * never falls back to an asset copy.
 */
package org.obvabex.common.utils;

import android.content.Context;

import org.obvabex.common.impl.CloudFileManager;

/**
 * Cloud-delivered files.
 */
public final class FileUtil {
    private FileUtil() {
    }

    /** The newest delivered copy of the file as text; IllegalStateException when there is none. */
    public static String openLatestFile2String(Context context, String fileName) {
        return CloudFileManager.readLatest(context, fileName);
    }
}
