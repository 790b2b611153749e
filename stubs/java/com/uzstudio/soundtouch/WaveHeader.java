// Stand-in for the uzstudio SoundTouch library, which no registry serves: written from this app's callers.
package com.uzstudio.soundtouch;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/** The 44-byte RIFF/WAVE header of PCM data, made from its fields. */
public class WaveHeader {
    public int fileLength;
    public int FmtHdrLeth;
    public short FormatTag;
    public short Channels;
    public int SamplesPerSec;
    public int AvgBytesPerSec;
    public short BlockAlign;
    public short BitsPerSample;
    public int DataHdrLeth;

    public byte[] getHeader() throws IOException {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(fileLength);
        header.put("WAVE".getBytes(StandardCharsets.US_ASCII));
        header.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(FmtHdrLeth);
        header.putShort(FormatTag).putShort(Channels).putInt(SamplesPerSec).putInt(AvgBytesPerSec);
        header.putShort(BlockAlign).putShort(BitsPerSample);
        header.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(DataHdrLeth);
        return header.array();
    }
}
