/*
 * Wraps raw PCM in a WAV container by writing a 44-byte header and then copying the sample bytes
 * unchanged. Both converters fill the same header for 8000 Hz, 2-channel, 16-bit PCM, which must
 * match what AudioRecorderUtil records. The merge variant joins several segments in list order and
 * deletes them afterwards, and the single-file variant deletes its source only on request. Each
 * returns false on an I/O failure and leaves its sources in place.
 */
package cn.welravia.file.audio_recorder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * @functiondescription:pcm文件转换为wav文件
 */
public class PcmToWav {

    /**
     * 合并pcm文件到wav文件
     * @param filePaths 所有pcm文件的路径
     * @param destinationPath 目标wav文件的路径
     */
    public static boolean mergePCMFilesToWAVFile(List<String> filePaths, String destinationPath) {
        File[] pcmFiles = new File[filePaths.size()];
        byte[] buffer = null;
        int TOTAL_SIZE = 0;
        int fileNum = filePaths.size();
        for (int i = 0; i < fileNum; i++) {
            pcmFiles[i] = new File(filePaths.get(i));
            // File.length is 0 for a missing path, so an absent segment adds nothing to the size.
            TOTAL_SIZE += pcmFiles[i].length();
        }

        //要输出的wav文件
        File dstFile = null;
        WaveHeader header = new WaveHeader();
        // The RIFF size counts everything after its first 8 bytes, which is 36 header bytes plus
        // the data. Example: segments of 32000 and 16000 bytes give 48000 data bytes and 48036
        // here.
        header.fileLength = TOTAL_SIZE + (44 - 8);
        header.FmtHdrLeth = 16;
        header.BitsPerSample = 16;
        header.Channels = 2;
        header.FormatTag = 0x0001;
        header.SamplesPerSec = 8000;
        //Block Align = Channels * BitsPerSample / 8.
        header.BlockAlign = (short) (header.Channels * header.BitsPerSample / 8);
        // 4 bytes per frame times 8000 frames gives 32000 bytes per second, so the 48000-byte
        // example plays for 1.5 s.
        header.AvgBytesPerSec = header.BlockAlign * header.SamplesPerSec;
        header.DataHdrLeth = TOTAL_SIZE;

        byte[] h = null;
        try {
            h = header.getHeader();
        } catch (IOException e1) {
            return false;
        }

        // The size formula above assumes exactly 44 header bytes, so any other length is rejected.
        if (h.length != 44){
           return false;
        }

        dstFile = new File(destinationPath);
        // Any earlier file at the destination is replaced.
        if (dstFile.exists()) {
            dstFile.delete();
        }

        /*
         * 合并pcm 到wav
         */
        try {
            buffer = new byte[1024 * 4];
            OutputStream bos = new BufferedOutputStream(new FileOutputStream(
                    destinationPath));
            bos.write(h, 0, h.length); // 先写入wav文件头
            // Segments are appended in list order, which AudioRecorderUtil builds in recording
            // order.
            for (int i = 0; i < fileNum; ++i) {
                InputStream bis = new BufferedInputStream(new FileInputStream(pcmFiles[i]));
                int c = bis.read(buffer);
                while (c != -1) {
                    bos.write(buffer, 0, c);
                    c = bis.read(buffer);
                }
                bis.close();
            }
            bos.close();
        } catch (FileNotFoundException e) {
            return false;
        } catch (IOException e) {
            return false;
        }

        // Reached only when every write succeeded. On failure the segments stay on disk.
        clearFiles(filePaths);//wav文件已生成,删除源数据
        return true;
    }

    /**
     * 直接把pcm转换成wav文件
     * @param sourcePath PCM源文件
     * @param destinationPath 目标文件
     * @param deleteSource 删除源文件
     */
    public static boolean makePCMFileToWAVFile(String sourcePath, String destinationPath, boolean deleteSource) {


        File pcmFile = new File(sourcePath);

        if (!pcmFile.exists()) {
            return false;
        }

        // The whole source is treated as sample data, and no header is expected in it.
        int TOTAL_SIZE = (int) pcmFile.length();

        //要输出的wav文件
        File dstFile = null;
        WaveHeader header = new WaveHeader();
        header.fileLength = TOTAL_SIZE + (44 - 8);
        header.FmtHdrLeth = 16;
        header.BitsPerSample = 16;
        header.Channels = 2;
        header.FormatTag = 0x0001;
        header.SamplesPerSec = 8000;
        //Block Align = Channels * BitsPerSample / 8.
        header.BlockAlign = (short) (header.Channels * header.BitsPerSample / 8);
        header.AvgBytesPerSec = header.BlockAlign * header.SamplesPerSec;
        header.DataHdrLeth = TOTAL_SIZE;

        byte[] h = null;
        try {
            h = header.getHeader();
        } catch (IOException e1) {
            return false;
        }

        if (h.length != 44)
            return false;

        dstFile = new File(destinationPath);
        if (dstFile.exists()) {
            dstFile.delete();
        }
        /*
         * 合并pcm 到wav
         */
        try {
            byte[] buffer = new byte[1024 * 4];
            OutputStream bos = new BufferedOutputStream(new FileOutputStream(
                    destinationPath));


            bos.write(h, 0, h.length); // 先写入wav文件头
            InputStream bis = new BufferedInputStream(new FileInputStream(
                    pcmFile));
            int c = bis.read(buffer);
            while (c != -1) {
                bos.write(buffer, 0, c);
                c = bis.read(buffer);
            }
            bis.close();
            bos.close();
        } catch (FileNotFoundException e) {
            return false;
        } catch (IOException e) {
            return false;
        }

        // Deleted only after the WAV has been fully written.
        if (deleteSource) {
            //生成wav文件已经删除源数据
            pcmFile.delete();
        }
        return true;
    }

    //删除已合并的pcm文件
    private static void clearFiles(List<String> filePaths) {
        for (int i = 0; i < filePaths.size(); i++) {
            File file = new File(filePaths.get(i));
            if (file.exists()) {
                file.delete();
            }
        }
    }

}
