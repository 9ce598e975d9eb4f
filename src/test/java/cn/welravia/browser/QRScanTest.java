package cn.welravia.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import cn.welravia.main.ui.activity.GswghMainActivity;
import cn.welravia.pls.run.AppRunner;
import cn.welravia.pls.run.LaunchApp;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The page's QR scan: the main screen's web page calls defaultQR, the camera app (played by the test)
 * takes the picture and the app decodes the code in it; the page gets the code's text, or nothing.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRScanTest {

    /**
     * The page must get back this exact text; its slashes also check the JSON escaping below.
     */
    private static final String TEXT = "https://example.com/zhsq/event?id=42&type=todo";

    /** wgy01 logged in; the camera app photographs `picture` into the app's file and answers OK. */
    private static LaunchApp cameraShows(byte[] picture) throws Exception {
        LaunchApp device = LaunchApp.loggedIn("wgy01", "Grid#2024a");
        assertEquals(GswghMainActivity.class, device.currentActivity().getClass());
        // Plays the camera app: it must receive an image-capture intent whose output uri belongs
        // to the app's file provider, and it writes the picture there as the camera would.
        device.outsideApp = intent -> {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, intent.getAction());
            Uri out = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            assertEquals("cn.welravia.pls.gswgh.fileprovider", out.getAuthority());
            try (OutputStream os = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(out)) {
                os.write(picture);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // The result carries no data; the app has to read the picture from the uri it passed.
            return new Instrumentation.ActivityResult(Activity.RESULT_OK, null);
        };
        return device;
    }

    /** A PNG of the pixels: black where the matrix is set (the QR writer leaves a white quiet zone), else white. */
    private static byte[] png(BitMatrix m) {
        Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static String sent(LaunchApp device) {
        return shadowOf(device.bridgeWebView()).getLastEvaluatedJavascript();
    }

    /** No picture is left in the cache after a scan. */
    private static void noPictureLeft() {
        // Only files starting with "qr_" count, and a null listing counts as none left.
        String[] left = RuntimeEnvironment.getApplication().getCacheDir().list((dir, name) -> name.startsWith("qr_"));
        assertEquals(0, left == null ? 0 : left.length);
    }

    @Test
    public void pictureWithQrCodeAnswersThePageItsText() throws Exception {
        LaunchApp device = cameraShows(png(new QRCodeWriter().encode(TEXT, BarcodeFormat.QR_CODE, 240, 240)));
        device.command("js defaultQR");
        String js = sent(device);
        // Only the callback id's prefix is fixed; this is the page's first callback.
        assertTrue(js, js.startsWith("WebViewJavascriptBridge._handleMessageFromNative({\"responseId\":\"cb_1_"));
        assertTrue(js, js.contains("\"responseData\":\"" + TEXT.replace("/", "\\/") + "\""));   // JSON escapes "/"
        noPictureLeft();
        assertTrue(device.errors.isEmpty());
    }

    @Test
    public void pictureWithoutCodeAnswersNothing() throws Exception {
        // An all-unset matrix gives a plain white picture with no code in it.
        LaunchApp device = cameraShows(png(new BitMatrix(200, 200)));
        // Nothing new may be evaluated in the page, so the last script must stay the same.
        String before = sent(device);
        device.command("js defaultQR");
        assertEquals(before, sent(device));
        // The camera was still started even though no code was found.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, device.started.get(device.started.size() - 1).getAction());
        noPictureLeft();
        assertEquals(GswghMainActivity.class, device.currentActivity().getClass());
        assertTrue(device.errors.isEmpty());
    }
}
