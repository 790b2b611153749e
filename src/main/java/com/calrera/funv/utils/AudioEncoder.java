/*
 * encodeToFile reads the PCM file in frame-sized pieces and queues them into an AAC encoder, with
 * timestamps derived from the bytes read so far. Each encoded frame is written to the output
 * behind the header that addAdtsHeader builds. The input must already be 16-bit stereo at 44100
 * Hz, because nothing here converts it and the header hard-codes that layout.
 */
package com.calrera.funv.utils;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Encodes 16-bit stereo 44.1 kHz PCM to AAC LC with MediaCodec, each frame behind an ADTS header.
 */
public class AudioEncoder {
    private static final String MIME = MediaFormat.MIMETYPE_AUDIO_AAC;
    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNELS = 2;
    /** One AAC frame holds 1024 samples per channel. */
    private static final int FRAME_BYTES = 1024 * CHANNELS * 2;
    private static final long TIMEOUT_US = 10000;
    private final String mPcmPath;

    private AudioEncoder(String pcmPath) {
        mPcmPath = pcmPath;
    }

    public static AudioEncoder createAccEncoder(String pcmPath) {
        return new AudioEncoder(pcmPath);
    }

    /**
     * Writes the ADTS stream to aacPath. Errors are printed and leave the file as far as it got.
     */
    public void encodeToFile(String aacPath) {
        MediaFormat format = MediaFormat.createAudioFormat(MIME, SAMPLE_RATE, CHANNELS);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 96000);
        // The maximum input size is one frame: 1024 × 2 × 2 = 4096 bytes.
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, FRAME_BYTES);
        MediaCodec codec = null;
        try (FileInputStream in = new FileInputStream(mPcmPath); FileOutputStream out = new FileOutputStream(aacPath)) {
            codec = MediaCodec.createEncoderByType(MIME);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            byte[] pcm = new byte[FRAME_BYTES];
            long readBytes = 0;
            boolean inputDone = false;
            while (true) {
                if (!inputDone) {
                    int inIndex = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        ByteBuffer input = codec.getInputBuffer(inIndex);
                        // At most one frame is read, and less if the codec's buffer is smaller;
                        // the last read of the file may also be short.
                        int size = in.read(pcm, 0, Math.min(pcm.length, input.remaining()));
                        // Time comes from the bytes read at 176400 bytes per second. After one
                        // full frame of 4096 bytes, the next buffer is stamped 4096 × 1000000 /
                        // 176400 = 23219 µs.
                        long timeUs = readBytes * 1000000L / (SAMPLE_RATE * CHANNELS * 2);
                        // read returns -1 at end of file, which becomes an empty end-of-stream
                        // buffer.
                        if (size < 0) {
                            codec.queueInputBuffer(inIndex, 0, 0, timeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            input.put(pcm, 0, size);
                            codec.queueInputBuffer(inIndex, 0, size, timeUs, 0);
                            readBytes += size;
                        }
                    }
                }
                int outIndex = codec.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
                if (outIndex >= 0) {
                    // The codec-config buffer is skipped because ADTS carries the stream setup in
                    // every frame header; empty buffers are skipped too.
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && bufferInfo.size > 0) {
                        ByteBuffer buffer = codec.getOutputBuffer(outIndex);
                        // Seven bytes go in front for the header, and the header's length field
                        // counts them as well.
                        byte[] frame = new byte[bufferInfo.size + 7];
                        addAdtsHeader(frame);
                        buffer.position(bufferInfo.offset);
                        buffer.get(frame, 7, bufferInfo.size);
                        out.write(frame);
                    }
                    codec.releaseOutputBuffer(outIndex, false);
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (codec != null) {
                codec.release();
            }
        }
    }

    /**
     * The 7-byte ADTS header (no CRC) for an AAC LC frame of frame.length bytes, header included:
     * sampling index 4 is 44100 Hz, channel configuration 2 is stereo.
     */
    static void addAdtsHeader(byte[] frame) {
        // Worked example for a 307-byte frame. LC gives a profile field of 1, so byte 2 is 64 + 16
        // + 0 = 80. Byte 3 is 128 + (307 >> 11 = 0) = 128. Byte 4 is (307 & 0x7FF) >> 3 = 38. Byte
        // 5 is (3 << 5) + 31 = 127.
        int profile = MediaCodecInfo.CodecProfileLevel.AACObjectLC;
        int freqIndex = 4;
        int channelConfig = CHANNELS;
        int length = frame.length;
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xF1;
        frame[2] = (byte) (((profile - 1) << 6) + (freqIndex << 2) + (channelConfig >> 2));
        frame[3] = (byte) (((channelConfig & 3) << 6) + (length >> 11));
        frame[4] = (byte) ((length & 0x7FF) >> 3);
        frame[5] = (byte) (((length & 7) << 5) + 0x1F);
        frame[6] = (byte) 0xFC;
    }
}
