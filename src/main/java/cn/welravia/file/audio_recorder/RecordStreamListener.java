package cn.welravia.file.audio_recorder;

/**
 * @functiondescription:Record stream interface listener
 */
public interface RecordStreamListener {
    /**
     * Record stream
     *
     * @param buffer     stream buffer
     * @param offSet     offset index
     * @param lengthRead the valid length in the buffer
     */
    void recordOfByte(byte[] buffer, int offSet, int lengthRead);
}
