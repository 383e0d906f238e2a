/*
 * Buffers bytes masked with a one-byte key, so XORing the buffer with the same key again restores
 * the original bytes.
 */
package org.lorvaria.mediation.am.flatbuffer.utils;

import java.io.ByteArrayOutputStream;

/**
 * A ByteArrayOutputStream that stores every byte written XORed with the key.
 */
public class XORByteArrayOutputStream extends ByteArrayOutputStream {
    private final byte key;

    public XORByteArrayOutputStream(int size, byte key) {
        super(size);
        this.key = key;
    }

    @Override
    public synchronized void write(int b) {
        // The buffer keeps only the low 8 bits of b ^ key.
        super.write(b ^ key);
    }

    @Override
    public synchronized void write(byte[] b, int off, int len) {
        // Repeats the superclass range check, because the byte-by-byte loop below does not use its
        // bulk write.
        if (off < 0 || len < 0 || off + len > b.length) {
            throw new IndexOutOfBoundsException();
        }
        for (int i = off; i < off + len; i++) {
            super.write(b[i] ^ key);
        }
    }
}
