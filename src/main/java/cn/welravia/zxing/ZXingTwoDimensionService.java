/*
 * Scans a code from a single photo taken by the system camera. startForResult writes the photo to
 * a timestamped cache file shared through a FileProvider uri. When the camera returns, decode()
 * reads the file with zxing. The file is then deleted, and the outcome goes to the caller's
 * callback as one of two results. init does nothing; the route annotation registers the service
 * under AppNavigator.ZXingTwoDimensionService.
 */
package cn.welravia.zxing;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import cn.welravia.common_config.activitycall.ActivityResultCallback;
import cn.welravia.common_config.activitycall.StartActivityForResultHelper;
import cn.welravia.router_export.AppNavigator;
import cn.welravia.router_export.IModuleService;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫码：系统相机拍一张照片（存到缓存目录），zxing 识别照片里的码。
 * 识别到时回调 RESULT_OK，Intent 的 "result" 为码的文本；取消拍照、照片里没有码或读不出时回调 RESULT_CANCELED（data 为 null）。
 * url 不用。
 */
@Route(path = AppNavigator.ZXingTwoDimensionService)
public class ZXingTwoDimensionService implements IModuleService {

    @Override
    public void init(Context context) {

    }

    @Override
    public void startForResult(AppCompatActivity activity, String url, ActivityResultCallback callback) {
        // AppCompatActivity is a FragmentActivity; the cast selects the other overload, which does
        // the work.
        startForResult((FragmentActivity) activity, url, callback);
    }

    @Override
    public void startForResult(FragmentActivity activity, String url, final ActivityResultCallback callback) {
        // The millisecond timestamp gives each scan its own file name in the cache directory.
        final File photo = new File(activity.getCacheDir(), "qr_" + System.currentTimeMillis() + ".jpg");
        // getUriForFile throws unless a FileProvider with the authority packageName +
        // ".fileprovider" exposes the cache directory.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The grant flags let the camera app write the photo through the content uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        StartActivityForResultHelper.startActivityForResult(activity, intent, new ActivityResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                // The photo is only decoded after RESULT_OK; any other result code counts as no
                // code found.
                String text = resultCode == Activity.RESULT_OK ? decode(photo.getAbsolutePath()) : null;
                // Runs on every result, including a cancelled capture where the file may not
                // exist, in which case delete() simply returns false.
                photo.delete();
                if (text != null) {
                    callback.onResult(Activity.RESULT_OK, new Intent().putExtra("result", text));
                } else {
                    callback.onResult(Activity.RESULT_CANCELED, null);
                }
            }

            @Override
            public void onError(String error) {
                // Errors from starting the camera go to the caller unchanged.
                callback.onError(error);
            }
        });
    }

    /** The text of the code in the picture at path; null when the file is no picture or holds no code. */
    static String decode(String path) {
        // decodeFile returns null for a missing or unreadable file.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel: a 4000×3000 photo needs 12,000,000 ints, about 48 MB.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The pixels are already copied into the array, so the bitmap's memory can be released
        // before the slower decoding.
        bitmap.recycle();
        // RGBLuminanceSource turns the ARGB pixels into brightness values, and HybridBinarizer
        // turns those into black and white for the reader.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER lets zxing spend more time looking, which suits a single still photo.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            // MultiFormatReader tries each format it knows; when none is found, NotFoundException
            // becomes null.
            return new MultiFormatReader().decode(image, hints).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
