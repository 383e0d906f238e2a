/*
 * Builds the framed payload that ProtocolRequest reads. The input is deflated at fastest level in
 * raw form, without a zlib header, and written through an output stream given a one-byte XOR key.
 * It is then prefixed with check byte 0x04, the body size and the body's CRC32. serialize returns
 * a new array holding header and body, while serialize2XALBuffer writes the same fields into a
 * StreamBuffer that supplies size and CRC itself. Both use copy, which moves data through a
 * per-thread scratch buffer.
 */
package org.lorvaria.mediation.am.flatbuffer.parser;

import com.google.common.io.Closeables;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import org.lorvaria.mediation.am.flatbuffer.utils.BytesToIntUtil;
import org.lorvaria.mediation.am.flatbuffer.utils.StreamBuffer;
import org.lorvaria.mediation.am.flatbuffer.utils.XORByteArrayOutputStream;

public class ProtocolResponse {

    public static final boolean DEBUG = false;

    public static final String TAG = "ProtocolResponse";

    /**
     * Each thread gets its own 8192-byte scratch array, so concurrent copy calls never share a
     * buffer and none allocates one per call.
     */
    private static final ThreadLocal<byte[]> LOCAL_BUFFER = new ThreadLocal<byte[]>() {
        @Override
        protected final byte[] initialValue() {
            return new byte[8192];
        }
    };

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = LOCAL_BUFFER.get();
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    private byte[] buffer;

    public ProtocolResponse(byte[] buffer) {
        this.buffer = buffer;
    }

    public byte[] serialize(byte xor) {
        ByteArrayInputStream bai = new ByteArrayInputStream(buffer);
        // The starting capacity is one third of the input length, e.g. 300 for a 1000-byte input.
        XORByteArrayOutputStream bao = new XORByteArrayOutputStream(buffer.length / 3, xor);
        DeflaterOutputStream dos = new DeflaterOutputStream(bao, new Deflater(Deflater.BEST_SPEED, true));
        byte[] body;
        try {
            copy(bai, dos);
            // finish writes the final compressed block, so toByteArray sees the whole body. Stream
            // errors are rethrown as IllegalStateException, so callers handle no checked
            // exception.
            dos.finish();
            dos.close();
            body = bao.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            Closeables.closeQuietly(bai);
        }

        int size = body.length;
        CRC32 crc32 = new CRC32();
        crc32.update(body);
        // The CRC is taken over the body after it has passed through the XOR stream, the same
        // bytes ProtocolRequest checks before undoing the XOR.
        int crc = (int) crc32.getValue();
        byte checkCode = 0x04;

        // 9-byte header: check code, body size, CRC32 of the body
        byte[] result = new byte[body.length + StreamBuffer.HEAD_LENGTH];
        result[0] = checkCode;
        // Size fills bytes 1 to 4 and the CRC bytes 5 to 8, in the byte order of BytesToIntUtil,
        // which ProtocolRequest also uses to decode them.
        byte[] sizeArray = BytesToIntUtil.intToByteArray(size);
        result[1] = sizeArray[0];
        result[2] = sizeArray[1];
        result[3] = sizeArray[2];
        result[4] = sizeArray[3];
        byte[] crcArray = BytesToIntUtil.intToByteArray(crc);
        result[5] = crcArray[0];
        result[6] = crcArray[1];
        result[7] = crcArray[2];
        result[8] = crcArray[3];
        System.arraycopy(body, 0, result, StreamBuffer.HEAD_LENGTH, body.length);
        return result;
    }

    /**
     * Compresses and XORs into a StreamBuffer, then writes the header into its first 9 bytes.
     */
    public static StreamBuffer serialize2XALBuffer(byte[] buffer, byte xor) throws IOException {
        ByteArrayInputStream bai = new ByteArrayInputStream(buffer);
        StreamBuffer bao = new StreamBuffer(buffer.length / 3, xor);
        DeflaterOutputStream dos = new DeflaterOutputStream(bao, new Deflater(Deflater.BEST_SPEED, true));
        copy(bai, dos);
        dos.finish();
        dos.close();

        // Header fields go at positions 0 to 8 of the array from getBuffer. Size and CRC come from
        // the StreamBuffer's own counters instead of a second pass over the body. Unlike
        // serialize, stream errors here propagate as IOException.
        byte[] xorBuffer = bao.getBuffer();
        int size = bao.bodySize();
        int crc = (int) bao.getCRC32();
        byte checkCode = 0x04;

        xorBuffer[0] = checkCode;
        byte[] sizeArray = BytesToIntUtil.intToByteArray(size);
        xorBuffer[1] = sizeArray[0];
        xorBuffer[2] = sizeArray[1];
        xorBuffer[3] = sizeArray[2];
        xorBuffer[4] = sizeArray[3];
        byte[] crcArray = BytesToIntUtil.intToByteArray(crc);
        xorBuffer[5] = crcArray[0];
        xorBuffer[6] = crcArray[1];
        xorBuffer[7] = crcArray[2];
        xorBuffer[8] = crcArray[3];

        return bao;
    }

}
