/*
 * Appends bytes into an array that grows on demand and tracks how many bytes are in use;
 * toByteArray returns a trimmed copy of just those bytes.
 */
package com.solmetro.gt.util;

import java.util.Arrays;

/** A growable byte buffer, used as an out parameter (the native side appends to it). */
public class ByteArrayBuffer {
    private byte[] buffer;
    private int length;

    public ByteArrayBuffer(int capacity) {
        buffer = new byte[Math.max(capacity, 0)];
    }

    public void append(byte[] data, int offset, int count) {
        if (length + count > buffer.length) {
            // Grows to double the size or to exactly what is needed, whichever is larger; e.g.
            // capacity 4 holding 3, appending 6, grows to 9.
            buffer = Arrays.copyOf(buffer, Math.max(buffer.length * 2, length + count));
        }
        System.arraycopy(data, offset, buffer, length, count);
        length += count;
    }

    public int length() {
        return length;
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(buffer, length);
    }
}
