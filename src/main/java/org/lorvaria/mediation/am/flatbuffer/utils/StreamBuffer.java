/*
 * An in-memory OutputStream that XORs every written byte with key, stores the result after a
 * reserved header of HEAD_LENGTH bytes, and keeps a CRC32 of the stored bytes. The header bytes
 * are never written by this class; size() includes them and bodySize() excludes them. reset()
 * rewinds to the end of the header and clears the checksum but leaves the array in place.
 * getBuffer() hands out the internal array, which is valid only up to size().
 */
package org.lorvaria.mediation.am.flatbuffer.utils;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.zip.CRC32;

/**
 * 将写入的内容变成对应的字节数组
 *
 */
public class StreamBuffer extends OutputStream {

    /**
     * Constructor and reset start count here, so the first 9 bytes stay unwritten for the caller
     * to fill.
     */
    public static final int HEAD_LENGTH = 9;
    private static final int MAX_ARRAY_SIZE = Integer.MAX_VALUE - 8;

    /**
     * The buffer where data is stored.
     *
     */
    protected byte[] buf;

    /**
     * The number of valid bytes in the buffer.
     */
    protected int count;
    /**
     * 异或加密的key
     */
    protected byte key;
    private CRC32 crc32;

    public StreamBuffer(int size, byte key) {
        if (size < 0) {
            throw new IllegalArgumentException("Negative initial size: "
                    + size);
        }
        buf = new byte[size];
        this.key = key;
        // An initial size below 9 is allowed; with size 0, the first write calls
        // ensureCapacity(10) and the buffer grows to 10.
        count = HEAD_LENGTH;
        crc32 = new CRC32();
    }


    private void ensureCapacity(int minCapacity) {
        // overflow-conscious code
        if (minCapacity - buf.length > 0)
            grow(minCapacity);
    }

    private void grow(int minCapacity) {
        // overflow-conscious code
        int oldCapacity = buf.length;
        // Capacity doubles. Example: length 16, count 16 and a 5-byte write need 21, so 32 is
        // chosen; from length 0, doubling gives 0 and minCapacity is used instead.
        int newCapacity = oldCapacity << 1;
        if (newCapacity - minCapacity < 0)
            newCapacity = minCapacity;
        if (newCapacity - MAX_ARRAY_SIZE > 0)
            newCapacity = hugeCapacity(minCapacity);
        buf = Arrays.copyOf(buf, newCapacity);
    }


    private static int hugeCapacity(int minCapacity) {
        // A negative minCapacity means count + len overflowed int.
        if (minCapacity < 0) throw new OutOfMemoryError();
        return (minCapacity > MAX_ARRAY_SIZE) ? Integer.MAX_VALUE : MAX_ARRAY_SIZE;
    }

    @Override
    public void write(int b) {
        ensureCapacity(count + 1);
        // The cast keeps the low 8 bits. Example: key 0x5A and b 0x01 store 0x5B; the CRC below is
        // fed the same XORed value.
        buf[count] = (byte) (key ^ b);
        count += 1;
        crc32.update(b ^ key);

    }


    @Override
    public void write(byte[] b, int off, int len) {
        // The end bound is tested by subtraction, so an off + len that overflows still yields a
        // negative result rather than slipping through.
        if ((off < 0) || (off > b.length) || (len < 0) ||
                ((off + len) - b.length > 0)) {
            throw new IndexOutOfBoundsException();
        }
        ensureCapacity(count + len);
        System.arraycopy(b, off, buf, count, len);
        // The XOR runs on the copy inside buf, so the caller's array is left unchanged.
        for (int i = count; i < count + len; i++) {
            buf[i] ^= key;
        }
        // The checksum covers the XORed bytes, just as in single-byte write.
        crc32.update(buf, count, len);
        count += len;
    }

    public void reset() {
        // Old bytes are neither cleared nor trimmed; they are simply overwritten by later writes.
        count = HEAD_LENGTH;
        crc32.reset();
    }

    public byte[] getBuffer() {
        // The array is returned directly and may hold stale bytes beyond size(), so readers must
        // stop at size().
        return buf;
    }

    public long getCRC32() {
        return crc32.getValue();
    }

    /**
     * 获取模板的总大小,包含头部长度,默认是9
     */
    public int size() {
        return count;
    }

    /**
     * 获取模板body的大小
     */
    public int bodySize() {
        return count - HEAD_LENGTH;
    }

    @Override
    public String toString() {

        // Decodes with the default charset and includes the header bytes as well as the XORed
        // body.
        return new String(buf, 0, count);
    }


    public String toString(String charsetName)
            throws UnsupportedEncodingException {
        return new String(buf, 0, count, charsetName);
    }


    @Deprecated
    public synchronized String toString(int hibyte) {
        // Uses the deprecated String constructor, which puts hibyte in the high 8 bits of every
        // char.
        return new String(buf, hibyte, 0, count);
    }


    @Override
    public void close() {

    }
}
