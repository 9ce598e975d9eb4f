/*
 * Collects picker options through chained setters and then runs one picking round.
 * forResultCallBack builds a GET_CONTENT intent, optionally wrapped in a chooser that also offers
 * the camera, and starts it through StartActivityForResultHelper. On RESULT_OK, collect gathers
 * the returned Uris, copy streams each one into the cache work directory, and toMedia wraps each
 * file in a LocalMedia, adding a JPEG copy when compression applies. IOExceptions from that work
 * reach the caller through callback.onError instead of onResult.
 */
package cn.welravia.common_ui.picture;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.welravia.common_config.activitycall.ActivityResultCallback;
import cn.welravia.common_config.activitycall.StartActivityForResultHelper;

/**
 * 图片选择参数。forResultCallBack 打开系统的文件选择（isCamera 时可改为拍照），
 * 选中的文件复制到应用缓存目录（compress 时大于 minimumCompressSize KB 的图片再压缩成 JPEG），
 * 结果 Intent 中放 ArrayList&lt;LocalMedia&gt;，用 PictureSelector.obtainMultipleResult(data) 读取。
 */
public class PictureSelectionModelImpl {

    private final FragmentActivity activity;
    private final int mimeType;
    /**
     * Defaults: at most 9 files, multiple selection, no compression, a 100 KB threshold, camera
     * offered.
     */
    private int maxSelectNum = 9;
    private int selectionMode = PictureConfig.MULTIPLE;
    private boolean compress;
    private int minimumCompressSize = 100;
    private boolean isCamera = true;

    PictureSelectionModelImpl(FragmentActivity activity, int mimeType) {
        this.activity = activity;
        this.mimeType = mimeType;
    }

    public PictureSelectionModelImpl maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    /**
     * PictureConfig.SINGLE 或 PictureConfig.MULTIPLE
     */
    public PictureSelectionModelImpl selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    /**
     * 图片加载引擎；选择页是系统的，由系统显示图片，所以用不到
     */
    public PictureSelectionModelImpl loadImageEngine(ImageEngine imageEngine) {
        return this;
    }

    public PictureSelectionModelImpl compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    /**
     * 小于该大小（KB）的图片不压缩
     */
    public PictureSelectionModelImpl minimumCompressSize(int minimumCompressSize) {
        this.minimumCompressSize = minimumCompressSize;
        return this;
    }

    /**
     * 是否提供拍照
     */
    public PictureSelectionModelImpl isCamera(boolean isCamera) {
        this.isCamera = isCamera;
        return this;
    }

    /**
     * 打开选择，用户返回后 callback.onResult(resultCode, data)：RESULT_OK 时 data 中是选中的文件
     */
    public void forResultCallBack(final ActivityResultCallback callback) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        // Only the image type narrows the filter; any other mimeType value accepts every file
        // type.
        pick.setType(mimeType == PictureMimeType.ofImage() ? "image/*" : "*/*");
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, selectionMode == PictureConfig.MULTIPLE);

        Intent intent = pick;
        // Created as a path only; the capture app writes to it through the Uri below, and collect
        // later checks its length. When the camera is off nothing writes it, so its length stays
        // 0.
        final File cameraFile = new File(getWorkDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        if (isCamera) {
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The authority is the package name plus .fileprovider; the grant flags let the camera
            // app write the photo through this content Uri.
            Uri cameraUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", cameraFile);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent = Intent.createChooser(pick, null);
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }

        StartActivityForResultHelper.startActivityForResult(activity, intent, new ActivityResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    callback.onResult(resultCode, data);
                    return;
                }
                try {
                    Intent result = new Intent();
                    // The reply is replaced by a new Intent holding only the LocalMedia list under
                    // PictureConfig.EXTRA_RESULT_SELECTION.
                    result.putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, collect(data, cameraFile));
                    callback.onResult(resultCode, result);
                } catch (IOException e) {
                    callback.onError(e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }

    /**
     * 选中的 Uri（多选时在 ClipData 中），没有时取拍照文件；最多 maxSelectNum 个
     */
    private ArrayList<LocalMedia> collect(Intent data, File cameraFile) throws IOException {
        List<Uri> uris = new ArrayList<>();
        // Multi-select replies carry ClipData and single picks carry getData; a null Intent, as a
        // camera reply may be, gives no Uris.
        ClipData clipData = data == null ? null : data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }

        ArrayList<LocalMedia> medias = new ArrayList<>();
        // The camera file counts only when no Uris came back and something was written to it;
        // length() is 0 for a missing file.
        if (uris.isEmpty() && cameraFile.length() > 0) {
            medias.add(toMedia(cameraFile));
        }
        // With maxSelectNum 2 and five returned Uris, only the first two are copied; the rest are
        // ignored.
        for (int i = 0; i < uris.size() && medias.size() < maxSelectNum; i++) {
            // The index suffix keeps names distinct when several copies share one millisecond
            // timestamp.
            File file = new File(getWorkDir(), "pick_" + System.currentTimeMillis() + "_" + i);
            copy(uris.get(i), file);
            medias.add(toMedia(file));
        }
        return medias;
    }

    private LocalMedia toMedia(File file) throws IOException {
        LocalMedia media = new LocalMedia(file.getAbsolutePath());
        // The threshold is in KB: with the default 100, a 150 KB file (153600 bytes) exceeds
        // 102400 bytes and is compressed; the long literal keeps the product in long arithmetic.
        if (compress && file.length() > minimumCompressSize * 1024L) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            // Files BitmapFactory cannot decode, such as non-image picks, keep only their original
            // path and are not marked compressed.
            if (bitmap != null) {
                File compressFile = new File(getWorkDir(), "compress_" + file.getName() + ".jpg");
                OutputStream out = new FileOutputStream(compressFile);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                } finally {
                    out.close();
                }
                media.setCompressed(true);
                media.setCompressPath(compressFile.getAbsolutePath());
            }
        }
        return media;
    }

    private void copy(Uri uri, File target) throws IOException {
        // A null stream from the resolver becomes an IOException, which forResultCallBack reports
        // through onError.
        InputStream in = activity.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("无法读取 " + uri);
        }
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * 选择结果存放目录：应用缓存下的 picture_selector
     */
    private File getWorkDir() {
        File dir = new File(activity.getCacheDir(), "picture_selector");
        // Called for every new file, so the directory is recreated if the cache was emptied in the
        // meantime; an existing directory leaves mkdirs with nothing to do.
        dir.mkdirs();
        return dir;
    }
}
