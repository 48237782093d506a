package com.vison.baselibrary.helper;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Part of the stand-in for the maker's base library (com.vison.baselibrary): writes JPEG frames
 * into a Motion-JPEG AVI file (one video stream, no audio), standing in for the phone's video
 * encoder. The header is written with zero counts and completed by close().
 */
class AviWriter {

    private static final int HEADER_SIZE = 224;
    private static final int MOVI_FOURCC = 220;

    private final RandomAccessFile file;
    /** idx1 entries, 16 bytes a frame; grows as needed. */
    private ByteBuffer indexBuf = ByteBuffer.allocate(1 << 14).order(ByteOrder.LITTLE_ENDIAN);
    private int frames;

    AviWriter(File path, int width, int height, int fps) throws IOException {
        file = new RandomAccessFile(path, "rw");
        file.setLength(0);
        ByteBuffer h = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        fourcc(h, "RIFF").putInt(0);
        fourcc(h, "AVI ");
        fourcc(h, "LIST").putInt(192);
        fourcc(h, "hdrl");
        fourcc(h, "avih").putInt(56);
        h.putInt(1000000 / fps).putInt(0).putInt(0).putInt(0x10); // us per frame, -, -, has index
        h.putInt(0).putInt(0).putInt(1).putInt(0);                 // frames, initial, streams, buffer
        h.putInt(width).putInt(height).putInt(0).putInt(0).putInt(0).putInt(0);
        fourcc(h, "LIST").putInt(116);
        fourcc(h, "strl");
        fourcc(h, "strh").putInt(56);
        fourcc(h, "vids");
        fourcc(h, "MJPG");
        h.putInt(0).putShort((short) 0).putShort((short) 0).putInt(0); // flags, priority, language, initial
        h.putInt(1).putInt(fps).putInt(0).putInt(0);                  // scale, rate, start, length
        h.putInt(0).putInt(-1).putInt(0);                              // buffer, quality, sample size
        h.putShort((short) 0).putShort((short) 0).putShort((short) width).putShort((short) height);
        fourcc(h, "strf").putInt(40);
        h.putInt(40).putInt(width).putInt(height).putShort((short) 1).putShort((short) 24);
        fourcc(h, "MJPG");
        h.putInt(width * height * 3).putInt(0).putInt(0).putInt(0).putInt(0);
        fourcc(h, "LIST").putInt(0);
        fourcc(h, "movi");
        file.write(h.array());
    }

    void addFrame(byte[] jpeg) throws IOException {
        int offset = (int) file.getFilePointer() - MOVI_FOURCC;
        ByteBuffer chunk = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
        fourcc(chunk, "00dc").putInt(jpeg.length);
        file.write(chunk.array());
        file.write(jpeg);
        if ((jpeg.length & 1) != 0) {
            file.write(0);
        }
        if (indexBuf.remaining() < 16) {
            ByteBuffer bigger = ByteBuffer.allocate(indexBuf.capacity() * 2).order(ByteOrder.LITTLE_ENDIAN);
            indexBuf.flip();
            bigger.put(indexBuf);
            indexBuf = bigger;
        }
        fourcc(indexBuf, "00dc").putInt(0x10).putInt(offset).putInt(jpeg.length); // key frame
        frames++;
    }

    /** Writes the index and the counts and sizes left open in the header. */
    void close() throws IOException {
        try {
            int moviEnd = (int) file.getFilePointer();
            ByteBuffer idx = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
            fourcc(idx, "idx1").putInt(indexBuf.position());
            file.write(idx.array());
            file.write(indexBuf.array(), 0, indexBuf.position());
            int end = (int) file.getFilePointer();
            putInt(4, end - 8);
            putInt(48, frames);
            putInt(140, frames);
            putInt(MOVI_FOURCC - 4, moviEnd - MOVI_FOURCC);
        } finally {
            file.close();
        }
    }

    private void putInt(int pos, int value) throws IOException {
        file.seek(pos);
        file.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array());
    }

    private static ByteBuffer fourcc(ByteBuffer b, String code) {
        for (int i = 0; i < 4; i++) {
            b.put((byte) code.charAt(i));
        }
        return b;
    }
}
