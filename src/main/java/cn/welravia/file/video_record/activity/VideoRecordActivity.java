/*
 * Activity that hands recording to whatever app answers ACTION_VIDEO_CAPTURE, passing a
 * FileProvider URI for a fresh file and a duration limit. When the recorder returns, a non-empty
 * file counts as success: its first frame is saved beside it and the path goes back to the caller.
 * Any other outcome deletes the file and reports cancel. The target file survives activity
 * recreation through the saved state, so the result can still find it.
 */
package cn.welravia.file.video_record.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import cn.welravia.common_config.AConstant;

import com.blankj.utilcode.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 录制短视频：用系统相机录到 AConstant.videoDir/<毫秒>.mp4，时长不超过 "recordMaxTime"（毫秒，默认 11000）。
 * 录好后把第一帧存成 <视频路径>.jpg，结果 Intent 的 "path" 为视频路径；取消或失败时不带 "path"。
 */
public class VideoRecordActivity extends Activity {

    private static final int REQUEST_VIDEO = 1;

    private File videoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the capture is already running, so only the target file is restored and
        // no second recorder is started.
        if (savedInstanceState != null) {
            videoFile = (File) savedInstanceState.getSerializable("videoFile");
            return;
        }
        int recordMaxTime = getIntent().getIntExtra("recordMaxTime", 11 * 1000);
        File dir = new File(AConstant.videoDir);
        // Creates the directory tree if it is absent; a name taken from the current millisecond
        // keeps successive recordings apart.
        dir.mkdirs();
        videoFile = new File(dir, System.currentTimeMillis() + ".mp4");
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", videoFile);
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The extra is in whole seconds: 11000 ms gives 11, and anything under 1000 ms rounds down
        // to 0 and is raised to 1.
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, Math.max(1, recordMaxTime / 1000));
        // Write permission lets the recorder fill the file behind the URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_VIDEO);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort("没有可用的相机");
            // With no recorder app the activity ends at once without setting a result, which the
            // caller receives as RESULT_CANCELED.
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("videoFile", videoFile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VIDEO) {
            // An OK result alone is not enough; the file must hold data, and length() is 0 for a
            // missing file.
            if (resultCode == RESULT_OK && videoFile != null && videoFile.length() > 0) {
                saveFirstFrame(videoFile.getAbsolutePath());
                setResult(RESULT_OK, new Intent().putExtra("path", videoFile.getAbsolutePath()));
            } else {
                if (videoFile != null) {
                    // Removes whatever file a failed or cancelled recording left behind.
                    videoFile.delete();
                }
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }

    /**
     * Saves the frame at time 0 as a JPEG at quality 90 next to the video, for example 123.mp4
     * becomes 123.mp4.jpg; failures are only logged, so the recording result is still returned.
     */
    private void saveFirstFrame(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame != null) {
                try (FileOutputStream out = new FileOutputStream(path + ".jpg")) {
                    frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // release has its own try, so a failure there does not escape either.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
