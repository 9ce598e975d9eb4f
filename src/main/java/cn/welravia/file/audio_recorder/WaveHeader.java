/*
 * Builds the 44-byte header of a PCM WAV file from public fields that the caller fills in.
 * getHeader writes the tags and numbers in RIFF order into a byte buffer, with every multi-byte
 * number in little-endian order. It computes none of the values itself, so the lengths, rates and
 * sizes must be set before the call.
 */
package cn.welravia.file.audio_recorder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * WAV 文件头（RIFF/WAVE，PCM 格式，44 字节），数值按小端序写入
 */
public class WaveHeader {

    public final char fileID[] = {'R', 'I', 'F', 'F'};
    public int fileLength;
    public char wavTag[] = {'W', 'A', 'V', 'E'};
    public char FmtHdrID[] = {'f', 'm', 't', ' '};
    public int FmtHdrLeth;
    public short FormatTag;
    public short Channels;
    public int SamplesPerSec;
    public int AvgBytesPerSec;
    public short BlockAlign;
    public short BitsPerSample;
    public char DataHdrID[] = {'d', 'a', 't', 'a'};
    public int DataHdrLeth;

    /**
     * The write order fixes the layout: four 4-byte tags, five ints and four shorts add up to 16 +
     * 20 + 8 = 44 bytes.
     */
    public byte[] getHeader() throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        writeChar(bos, fileID);
        writeInt(bos, fileLength);
        writeChar(bos, wavTag);
        writeChar(bos, FmtHdrID);
        writeInt(bos, FmtHdrLeth);
        writeShort(bos, FormatTag);
        writeShort(bos, Channels);
        writeInt(bos, SamplesPerSec);
        writeInt(bos, AvgBytesPerSec);
        writeShort(bos, BlockAlign);
        writeShort(bos, BitsPerSample);
        writeChar(bos, DataHdrID);
        writeInt(bos, DataHdrLeth);
        bos.flush();
        byte[] r = bos.toByteArray();
        bos.close();
        return r;
    }

    private void writeShort(ByteArrayOutputStream bos, int s) {
        // Low byte first, and only the low 16 bits of the widened value are written, so a negative
        // short keeps its bit pattern; for example 0x0102 is written as 02 01.
        bos.write(s & 0xFF);
        bos.write((s >> 8) & 0xFF);
    }

    private void writeInt(ByteArrayOutputStream bos, int n) {
        // Example: 0x12345678 is written as 78 56 34 12.
        bos.write(n & 0xFF);
        bos.write((n >> 8) & 0xFF);
        bos.write((n >> 16) & 0xFF);
        bos.write((n >> 24) & 0xFF);
    }

    private void writeChar(ByteArrayOutputStream bos, char[] id) {
        for (char c : id) {
            // ByteArrayOutputStream.write keeps only the low 8 bits of each char.
            bos.write(c);
        }
    }
}
