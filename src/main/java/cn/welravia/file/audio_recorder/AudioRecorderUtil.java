/*
 * Wraps AudioRecord in a small state machine that records microphone audio into one or more raw
 * PCM segment files and merges them into one WAV. createDefaultAudio moves to READY. startRecord
 * moves to START and starts a writer thread that copies the record buffer into a new segment until
 * the status leaves START. pauseRecord ends the current segment, and a later startRecord opens the
 * next one. stopRecord calls release, which hands the segment paths to a background merge that
 * reports through BackInterface, frees the AudioRecord and returns to NO_READY, so
 * createDefaultAudio is needed before the next take.
 */
package cn.welravia.file.audio_recorder;

import android.app.Activity;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * @functiondescription:Android AudioRecorder
 */
public class AudioRecorderUtil {
    //音频输入-麦克风
    private final static int AUDIO_INPUT = MediaRecorder.AudioSource.MIC;
    //采用频率
    //44100是目前的标准，但是某些设备仍然支持22050，16000，11025
    //采样频率一般共分为22.05KHz、44.1KHz、48KHz三个等级
    private final static int AUDIO_SAMPLE_RATE = 8000;
    //音频通道 双声道
    private final static int AUDIO_CHANNEL = AudioFormat.CHANNEL_IN_STEREO;
    //音频格式
    private final static int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;


    /**
     * Accessed under this object's lock in the read loop, release and canel, so it is never set to
     * null during a read.
     */
    private AudioRecord audioRecord;

    //Buffer大小
    private int bufferSizeInBytes = 0;

    //录音状态
    private Status status = Status.STATUS_NO_READY;
    //文件名
    private String fileName;
    //录音文件集合
    private List<String> filesName = new ArrayList<>();

    /**
     * Must be an Activity, because the merge result is posted through runOnUiThread.
     */
    private Context mContext;

    private BackInterface backInterface;

    public AudioRecorderUtil(Context mContext, BackInterface backInterface) {
        this.mContext = mContext;
        this.backInterface = backInterface;
    }

    /**
     * 创建录音对象
     */
    public void createAudio(int audioInput, int audioSampleRate, int channelConfig, int audioEncoding) {
        //根据采样率，采用精度，单双声道来得到frame的大小。
        bufferSizeInBytes = AudioRecord.getMinBufferSize(audioSampleRate, channelConfig, audioEncoding);//计算最小缓冲区
        //创建AudioRecorder对象
        audioRecord = new AudioRecord(audioInput, audioSampleRate, channelConfig, audioEncoding, bufferSizeInBytes);

    }

    /**
     * 以默认参数创建录音对象
     */
    public void createDefaultAudio() {
        //根据采样率，采用精度，单双声道来得到frame的大小。
        bufferSizeInBytes = AudioRecord.getMinBufferSize(AUDIO_SAMPLE_RATE, AUDIO_CHANNEL, AUDIO_ENCODING);//计算最小缓冲区
        //创建AudioRecorder对象

        audioRecord = new AudioRecord(AUDIO_INPUT, AUDIO_SAMPLE_RATE, AUDIO_CHANNEL, AUDIO_ENCODING, bufferSizeInBytes);
        // Only this method sets READY. createAudio builds a recorder but leaves the status
        // unchanged.
        status = Status.STATUS_READY;
    }

    /**
     * 开始录音
     *
     * @param listener onRecordListener
     * @param fileName 录音文件名字
     */
    public void startRecord(RecordStreamListener listener, String fileName) {
        // Goes ahead from READY or PAUSE. A call before createDefaultAudio, after release, or
        // while already recording is ignored.
        if (status == Status.STATUS_NO_READY || status == Status.STATUS_START) {

            return;
        }
        this.fileName = fileName;
        //开始录音
        audioRecord.startRecording();//让录音机开始录音。如果不成功，程序将崩溃。
        // Set before the thread starts, because the writer loop runs only while the status is
        // START.
        status = Status.STATUS_START;
        // （TODO 状态监听）
        //录音的内容就是输入流
        //子线程写入文件
        new Thread(new Runnable() {
            @Override
            public void run() {
                writeDataTOFile(listener);
            }
        }).start();

    }

    /**
     * 暂停录音
     */
    public void pauseRecord() {

        // Only a running recording can pause. Leaving START makes the writer thread leave its loop
        // and close its segment file.
        if (status != Status.STATUS_START) {
            return;
        }

        audioRecord.stop();
        status = Status.STATUS_PAUSE;
    }

    /**
     * 停止录音
     */
    public void stopRecord() {

        // Goes ahead from START or PAUSE. release then always drops the status to NO_READY.
        if (status == Status.STATUS_NO_READY || status == Status.STATUS_READY) {
            return;
        }

        audioRecord.stop();
        status = Status.STATUS_STOP;
        release();

    }

    /**
     * 释放资源
     */
    public void release() {
        //合成录音文件

        try {
            // Example: segments Sound_1.wav and Sound_1.wav1 map to pcm/Sound_1.wav.pcm and
            // pcm/Sound_1.wav1.pcm and merge into wav/Sound_1.wav. The name list is cleared before
            // the merge thread reads its copy, so the next take starts again from the bare name.
            if (filesName.size() > 0) {
                List<String> filePaths = new ArrayList<>();
                for (String fileName : filesName) {
                    // 可能没有权限
                    filePaths.add(FileUtil.getPcmFileAbsolutePath(mContext, fileName));
                }
                //清除
                filesName.clear();
                // Runs on its own thread, so this method returns before the WAV exists.
                mergePCMFilesToWAVFile(filePaths);
            }
        } catch (IllegalStateException e) {

        }

        // Holds the same lock as the writer's read, so the recorder is not freed during a read.
        // The loop then sees null and spins only until the status change below.
        synchronized (this) {
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
        }
        status = Status.STATUS_NO_READY;

    }

    /**
     * 取消录音
     */
    public void canel() {

        // Drops the segment names without merging them, so no WAV is built and backResult is never
        // called.
        filesName.clear();
        synchronized (this) {
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
        }
        status = Status.STATUS_NO_READY;
    }


    /**
     * 将音频信息写入文件
     */
    private void writeDataTOFile(RecordStreamListener listener) {
        //new一个byte数组用来存一些字节数据，大小为缓冲区大小
        byte[] audiodata = new byte[bufferSizeInBytes];
        FileOutputStream fos = null;
        int readsize = 0;
        try {
            // First segment uses the bare name. After each pause, the next one gets the current
            // segment count appended, for example Sound_1.wav, Sound_1.wav1, Sound_1.wav2.
            String currentFileName = fileName;
            if (filesName.size() > 0) {
                //假如是暂停录音 将文件名后面加个数字
                currentFileName += filesName.size();
            }
            filesName.add(currentFileName);
            File file = new File(FileUtil.getPcmFileAbsolutePath(mContext, currentFileName));
            // An existing file with the same name is replaced, not appended to.
            if (file.exists()) {
                file.delete();
            }
            fos = new FileOutputStream(file);// 建立一个可存取字节的文件
        } catch (IllegalStateException e) {

        } catch (FileNotFoundException e) {

        }
        // The status is set to START in startRecord before this thread starts.
        while (status == Status.STATUS_START) {
            synchronized (this) {
                // A released recorder yields ERROR_INVALID_OPERATION, which the check below skips
                // instead of writing.
                readsize = audioRecord != null ? audioRecord.read(audiodata, 0, bufferSizeInBytes) : AudioRecord.ERROR_INVALID_OPERATION;
            }
            if (AudioRecord.ERROR_INVALID_OPERATION != readsize && fos != null) {
                try {
                    fos.write(audiodata);
                    if (listener!=null)
                    listener.recordOfByte(audiodata, 0, bufferSizeInBytes);
                } catch (IOException e) {

                }
            }
        }
        try {
            // fos stays null when the file could not be opened. In that case the loop still runs
            // but writes nothing.
            if (fos != null) {
                fos.close();// 关闭写入流
            }
        } catch (IOException e) {

        }
    }

    /**
     * 合并pcm文件并保转换成wav格式文件
     *
     * @param filePaths filePaths
     */
    private void mergePCMFilesToWAVFile(final List<String> filePaths) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                // With no callback the merge is skipped entirely and the PCM segments stay on
                // disk.
                if (backInterface == null) {
                    return;
                }

                // The target name is fileName, the name passed to the latest startRecord.
                if (PcmToWav.mergePCMFilesToWAVFile(filePaths, FileUtil.getWavFileAbsolutePath(mContext,fileName))) {
                    //操作成功
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Success is reported on the UI thread. The failure call below runs on
                            // this worker thread.
                            backInterface.backResult(true);
                        }
                    });

                } else {
                    //操作失败
                    backInterface.backResult(false);
                }
            }
        }).start();
    }

    /**
     * 把pcm文件普通转换wav
     */
    private void makePCMFileToWAVFile() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PcmToWav.makePCMFileToWAVFile(FileUtil.getPcmFileAbsolutePath(mContext, fileName),
                        FileUtil.getWavFileAbsolutePath(mContext, fileName),
                        true);
            }
        }).start();
    }

    /**
     * 获取录音状态
     *
     * @return Status
     */
    public Status getStatus() {
        return status;
    }

    /**
     * 获取录音的pcm文件数量
     *
     * @return int
     */
    public int getPcmFilesCount() {
        // Number of segments written since the last release or canel.
        return filesName.size();
    }


    /**
     * 录音状态
     */
    public enum Status {
        //未开始
        STATUS_NO_READY,
        //预备
        STATUS_READY,
        //录音
        STATUS_START,
        //暂停
        STATUS_PAUSE,
        //停止
        STATUS_STOP
    }


    /**
     * Reports whether the PCM-to-WAV merge after a stop succeeded.
     */
    public interface BackInterface {

        // 录音是否操作成功
        void backResult(boolean isSuccess);
    }

}
