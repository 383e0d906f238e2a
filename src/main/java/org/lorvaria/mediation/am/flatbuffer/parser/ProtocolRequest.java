/*
 * Reverses the framing built by ProtocolResponse. It reads a header holding a check byte, body
 * size and CRC32, and verifies the CRC over the body as received. It then removes the single-byte
 * XOR, inflates the result and hands it to FlatBuffersUtil to build an instance of the given
 * class. Input comes either from a whole byte array or from a stream; each constructor sets one of
 * the two. The result is the parsed object, the inflated bytes when parsing fails, or null when
 * the CRC does not match.
 */
package org.lorvaria.mediation.am.flatbuffer.parser;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.zip.CRC32;

import org.lorvaria.mediation.am.flatbuffer.utils.BytesToIntUtil;
import org.lorvaria.mediation.am.flatbuffer.utils.FlatBuffersUtil;
import org.lorvaria.mediation.am.flatbuffer.utils.GZipUtils;
import org.lorvaria.mediation.am.flatbuffer.utils.StreamBuffer;

public class ProtocolRequest {

    public static final boolean DEBUG = false;

    public static final String TAG = "ProtocolRequest";

    private byte[] buffer;

    private InputStream in;

    private Class<?> clazz;


    public ProtocolRequest(byte[] buffer, Class<?> clazz) {
        this.buffer = buffer;
        this.clazz = clazz;
    }

    public ProtocolRequest(InputStream in, Class<?> clazz) {
        this.in = in;
        this.clazz = clazz;
    }

    /**
     * @param xor 异或值
     */
    public Object deserialize(byte xor) throws IOException {
        byte[] decompressData = null;
        int serverCrc = 0;
        if (in != null) {
            DataInputStream ds = new DataInputStream(in);
            // The check byte is read and discarded; the declared size then bounds how many body
            // bytes are read from the stream.
            ds.readByte();
            int size = ds.readInt();
            serverCrc = ds.readInt();
            decompressData = readBody(ds, size);
        }
        if (buffer != null) {
            // In the array form the size field is decoded but not used. The body is everything
            // after the header, so the array must hold exactly one frame.
            BytesToIntUtil.byteArrayToInt(Arrays.copyOfRange(buffer, 1, 5));
            serverCrc = BytesToIntUtil.byteArrayToInt(Arrays.copyOfRange(buffer, 5, 9));
            decompressData = Arrays.copyOfRange(buffer, StreamBuffer.HEAD_LENGTH, buffer.length);
        }
        CRC32 crc = new CRC32();
        // The CRC is computed before the XOR is undone, so it covers the bytes exactly as they
        // were framed.
        crc.update(decompressData);
        int clientCrc = (int) crc.getValue();
        if (clientCrc != serverCrc) {
            return null;
        }
        // XOR with the same key byte twice restores the original, e.g. 0x5A ^ 0x0F = 0x55 and 0x55
        // ^ 0x0F = 0x5A. The array is changed in place.
        for (int i = 0; i < decompressData.length; i++) {
            decompressData[i] = (byte) (decompressData[i] ^ xor);
        }
        byte[] data = GZipUtils.inflate(decompressData);

        try {
            return FlatBuffersUtil.execute(data, clazz);
        } catch (Exception e) {
            Log.e("parse flatbuffers error",String.valueOf(e.getLocalizedMessage()));
        }

        return data;
    }

    private static byte[] readBody(DataInputStream ds, int size) throws IOException {
        // Reads exactly size bytes in chunks of at most 8192; for size 20000 the reads ask for
        // 8192, 8192 and 3616, and the loop repeats if read returns fewer. Initial capacity is
        // capped at 8192, so a large declared size is not allocated up front. A negative size or
        // an early end of stream throws.
        if (size < 0) {
            throw new IOException("Invalid body size: " + size);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size, 8192));
        byte[] chunk = new byte[8192];
        int remaining = size;
        while (remaining > 0) {
            int n = ds.read(chunk, 0, Math.min(chunk.length, remaining));
            if (n == -1) {
                throw new EOFException();
            }
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

}
