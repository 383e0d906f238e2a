/*
 * Raw DEFLATE compression and decompression held entirely in memory. Both sides use nowrap mode,
 * so no gzip or zlib header or checksum is written or expected. Output from deflate therefore
 * matches inflate, but not standard gzip streams. IOExceptions are rethrown as
 * IllegalStateException.
 */
package org.lorvaria.mediation.am.flatbuffer.utils;

import com.google.common.io.ByteStreams;
import com.google.common.io.Closeables;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class GZipUtils {

    private GZipUtils() {
    }

    public static byte[] deflate(final byte[] data) {
        ByteArrayInputStream input = new ByteArrayInputStream(data);
        ByteArrayOutputStream output = new ByteArrayOutputStream(data.length);
        // The second Deflater argument, true, selects nowrap mode, and inflate has to match it.
        DeflaterOutputStream out = new DeflaterOutputStream(output,
                new Deflater(Deflater.BEST_COMPRESSION, true));
        try {
            ByteStreams.copy(input, out);
            // finish() flushes the remaining compressed bytes and the end marker; without it,
            // toByteArray would return a truncated stream.
            out.finish();
            out.close();
            return output.toByteArray();
        } catch (IOException io) {
            throw new IllegalStateException(io);
        } finally {
            // Only the input is closed here; on success, out was already closed above.
            Closeables.closeQuietly(input);
        }
    }

    public static byte[] inflate(final byte[] data) {
        InflaterInputStream input = new InflaterInputStream(new ByteArrayInputStream(data),
                new Inflater(true));
        // 2048 is only the starting capacity, and the stream grows as decompressed data arrives.
        ByteArrayOutputStream output = new ByteArrayOutputStream(2048);
        try {
            ByteStreams.copy(input, output);
            return output.toByteArray();
        } catch (IOException io) {
            throw new IllegalStateException(io);
        } finally {
            Closeables.closeQuietly(input);
        }
    }
}
