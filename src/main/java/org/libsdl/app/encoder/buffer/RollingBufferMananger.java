package org.libsdl.app.encoder.buffer;

import java.nio.ByteBuffer;

/**
 * The PCM the engine's audio output hands to the export encoders (44100 Hz, stereo, 16 bit): the
 * engine writes, the encoder reads what has arrived. Bytes beyond the capacity overwrite the
 * oldest unread ones.
 */
public class RollingBufferMananger {
    private static final int CAPACITY = 44100 * 4 * 4;
    private static final RollingBufferMananger instance = new RollingBufferMananger();

    private final byte[] buffer = new byte[CAPACITY];
    private int readPos;
    private int size;

    public static RollingBufferMananger getInstance() {
        return instance;
    }

    public synchronized void resetRollingBuffer() {
        readPos = 0;
        size = 0;
    }

    public synchronized void clear() {
        resetRollingBuffer();
    }

    public synchronized int getRollingBuffSize() {
        return size;
    }

    public synchronized void writeData(byte[] data, int length) {
        for (int i = 0; i < length; i++) {
            buffer[(readPos + size) % CAPACITY] = data[i];
            if (size < CAPACITY) {
                size++;
            } else {
                readPos = (readPos + 1) % CAPACITY;
            }
        }
    }

    /** Moves up to max bytes into dst at its position; returns how many were moved. */
    public synchronized long readData(ByteBuffer dst, int max) {
        int count = Math.min(Math.min(max, size), dst.remaining());
        for (int i = 0; i < count; i++) {
            dst.put(buffer[readPos]);
            readPos = (readPos + 1) % CAPACITY;
        }
        size -= count;
        return count;
    }
}
