// Stand-in for PictureSelector 2.x (com.luck.picture.lib, not served by Maven Central): the selection screen.
// It has no UI of its own: it opens the system picker (with the camera offered beside it) or the camera,
// copies what was chosen into the app's cache (picture_selector/), compresses large images to JPEG when asked,
// and returns ArrayList<LocalMedia> under PictureConfig.EXTRA_RESULT_SELECTION.
// Manifest: <activity android:name="com.luck.picture.lib.PictureSelectorActivity"
//                     android:theme="@android:style/Theme.Translucent.NoTitleBar" />
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelectorActivity extends Activity {

    static final String EXTRA_MIME_TYPE = "picture_mime_type";
    static final String EXTRA_CAMERA = "picture_open_camera";
    static final String EXTRA_MAX_SELECT_NUM = "picture_max_select_num";
    static final String EXTRA_SELECTION_MODE = "picture_selection_mode";
    static final String EXTRA_IS_CAMERA = "picture_is_camera";
    static final String EXTRA_COMPRESS = "picture_compress";
    static final String EXTRA_MINIMUM_COMPRESS_SIZE = "picture_minimum_compress_size";

    private static final int REQUEST_PICK = 1;
    /** 压缩时图片长边不超过的像素 */
    private static final int COMPRESS_MAX_SIDE = 1600;

    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraFile = (File) savedInstanceState.getSerializable("cameraFile");
            return;
        }
        Intent options = getIntent();
        cameraFile = new File(getWorkDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri cameraUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", cameraFile);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        Intent intent;
        if (options.getBooleanExtra(EXTRA_CAMERA, false)) {
            intent = camera;
        } else {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            pick.setType(options.getIntExtra(EXTRA_MIME_TYPE, PictureMimeType.ofImage()) == PictureMimeType.ofImage()
                    ? "image/*" : "*/*");
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE,
                    options.getIntExtra(EXTRA_SELECTION_MODE, PictureConfig.MULTIPLE) == PictureConfig.MULTIPLE);
            intent = pick;
            if (options.getBooleanExtra(EXTRA_IS_CAMERA, true)) {
                intent = Intent.createChooser(pick, null);
                intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
            }
        }
        try {
            startActivityForResult(intent, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有可用的相册或相机", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("cameraFile", cameraFile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode == RESULT_OK) {
            try {
                Intent result = new Intent();
                result.putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, collect(data));
                setResult(RESULT_OK, result);
            } catch (IOException e) {
                Toast.makeText(this, "读取图片失败", Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
            }
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * 选中的 Uri（多选时在 ClipData 中），没有时取拍照文件；单选只取 1 个，多选最多 maxSelectNum 个
     */
    private ArrayList<LocalMedia> collect(Intent data) throws IOException {
        Intent options = getIntent();
        int max = options.getIntExtra(EXTRA_SELECTION_MODE, PictureConfig.MULTIPLE) == PictureConfig.SINGLE
                ? 1 : options.getIntExtra(EXTRA_MAX_SELECT_NUM, 9);

        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data == null ? null : data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }

        ArrayList<LocalMedia> medias = new ArrayList<>();
        if (uris.isEmpty() && cameraFile != null && cameraFile.length() > 0) {
            medias.add(toMedia(cameraFile));
        }
        // A pick over the limit is not refused as in the library's own gallery, which stops
        // selection at maxSelectNum. Extra items are silently dropped here, keeping the first max
        // in the order the picker returned them.
        for (int i = 0; i < uris.size() && medias.size() < max; i++) {
            Uri uri = uris.get(i);
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
            File file = new File(getWorkDir(), "pick_" + System.currentTimeMillis() + "_" + i
                    + (ext == null ? "" : "." + ext));
            copy(uri, file);
            medias.add(toMedia(file));
        }
        return medias;
    }

    private LocalMedia toMedia(File file) throws IOException {
        LocalMedia media = new LocalMedia(file.getAbsolutePath());
        Intent options = getIntent();
        if (options.getBooleanExtra(EXTRA_COMPRESS, false)
                && file.length() > options.getIntExtra(EXTRA_MINIMUM_COMPRESS_SIZE, 100) * 1024L) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
            BitmapFactory.Options decode = new BitmapFactory.Options();
            decode.inSampleSize = 1;
            // Compression here only halves the decode size until the long side is at most 1600 px,
            // then writes a JPEG at quality 80. For example, 4000×3000 gives inSampleSize 4 and a
            // 1000×750 bitmap.
            while (Math.max(bounds.outWidth, bounds.outHeight) / decode.inSampleSize > COMPRESS_MAX_SIDE) {
                decode.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), decode);
            if (bitmap != null) {
                File compressFile = new File(getWorkDir(), "compress_" + file.getName() + ".jpg");
                OutputStream out = new FileOutputStream(compressFile);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                } finally {
                    out.close();
                    bitmap.recycle();
                }
                media.setCompressed(true);
                media.setCompressPath(compressFile.getAbsolutePath());
            }
        }
        return media;
    }

    private void copy(Uri uri, File target) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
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
        File dir = new File(getCacheDir(), "picture_selector");
        dir.mkdirs();
        return dir;
    }
}
