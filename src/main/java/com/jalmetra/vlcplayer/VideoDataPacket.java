package com.jalmetra.vlcplayer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * One fragment of an H.264 frame as the door phone sends it: a 10-byte big-endian header, then
 * the payload.
 * <pre>
 *   bytes 0-3  pck           the frame's number, the same in every fragment of one frame
 *   bytes 4-5  frame         the fragment's index within the frame, 0 for the first
 *   bytes 6-9  videoDataLen  the length of the whole frame
 * </pre>
 * A packet shorter than the header throws.
 */
public class VideoDataPacket {
    public static final int HEADER_LENGTH = 10;
    private final int pck;
    private final int frame;
    private final int videoDataLen;
    private byte[] data;

    public VideoDataPacket(byte[] packet) {
        ByteBuffer header = ByteBuffer.wrap(packet).order(ByteOrder.BIG_ENDIAN);
        pck = header.getInt();
        frame = header.getShort() & 0xffff;
        videoDataLen = header.getInt();
        data = Arrays.copyOfRange(packet, HEADER_LENGTH, packet.length);
    }

    public int getPck() {
        return pck;
    }

    public int getFrame() {
        return frame;
    }

    public int getVideoDataLen() {
        return videoDataLen;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
