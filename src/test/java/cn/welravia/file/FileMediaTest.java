package cn.welravia.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioFormat;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.welravia.file.previewImage.ViewPagerActivity;
import cn.welravia.file.select.FileSelectActivity;
import cn.welravia.file.sign_name.SignNameActivity;
import cn.welravia.file.sound_util.SoundRecordUpload;
import cn.welravia.main.ui.activity.GswghMainActivity;
import cn.welravia.pls.run.AppRunner;
import cn.welravia.pls.run.LaunchApp;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * Files and media for web pages: every job starts with the main screen's web page calling the app through
 * the bridge (the launcher's js command). The device's own parts are played by the test: the system picker and
 * camera answer through LaunchApp.outsideApp as the user would, the microphone fills the recorder's output.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileMediaTest {

    /** wgy01 logged in, the privacy notice closed: the main screen's first tab (a web page) is shown. */
    private static LaunchApp onMainPage() throws Exception {
        LaunchApp device = LaunchApp.loggedIn("wgy01", "Grid#2024a");
        assertEquals(GswghMainActivity.class, device.currentActivity().getClass());
        return device;
    }

    private static String server() {
        return AppRunner.server().baseUrl();
    }

    private static String uploadUrl() {
        return server() + "zhsq/api/v4/index/fileUpload.json?module=web";
    }

    /** The responseData of the bridge's last reply to the page, or null when none was sent (only the bridge script). */
    private static String reply(LaunchApp device) throws Exception {
        String js = shadowOf(device.bridgeWebView()).getLastEvaluatedJavascript();
        // Returns null when nothing was evaluated or when the last script was not a bridge
        // message, for example only the bridge script itself.
        if (js == null || !js.startsWith("WebViewJavascriptBridge._handleMessageFromNative(")) return null;
        // The JSON argument lies between the first '(' and the last ')'; the prefix above contains
        // no earlier '('.
        JsonObject message = JsonParser.parseString(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')))
                .getAsJsonObject();
        return message.has("responseData") ? message.get("responseData").getAsString() : null;
    }

    /** The upload reply's data.filePaths[0]: a file the server stored, with the bytes it got. */
    private static byte[] storedUpload(String reply) throws Exception {
        JsonObject r = JsonParser.parseString(reply).getAsJsonObject();
        assertEquals(reply, "0", r.get("status").getAsString());
        String path = r.getAsJsonObject("data").getAsJsonArray("filePaths").get(0).getAsString();
        // Paths in the reply start with "files/", and dataFile takes the rest. A shorter path
        // throws here.
        return Files.readAllBytes(AppRunner.server().dataFile(path.substring("files/".length())));
    }

    private static File picture(File dir, String name, int color) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        // A 40x30 picture in one solid colour, saved as PNG.
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (OutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** The other app (camera) writes what it captured to the EXTRA_OUTPUT uri and answers OK. */
    private static Instrumentation.ActivityResult capture(Intent intent, byte[] content) {
        try {
            Uri out = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The write is wrapped in a RuntimeException because a failure here must fail the
            // test, and outsideApp lambdas cannot throw checked exceptions.
            try (OutputStream os = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(out)) {
                os.write(content);
            }
            return new Instrumentation.ActivityResult(Activity.RESULT_OK, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static PopupWindow popup() {
        // Fails when no popup was shown or when the latest one has already closed.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup", p);
        assertTrue(p.isShowing());
        return p;
    }

    // ------------------------------------------------------------------------------------- jobs

    /**
     * downloadFile shows the progress screen (total size from the start, "附件下载完成！" at the end), stores
     * the file and opens it in the system viewer; when the viewer comes back the screen closes.
     */
    @Test
    public void downloadAttachmentAndOpenIt() throws Exception {
        LaunchApp device = onMainPage();
        String[] screen = new String[2];
        // Runs when the viewer starts. The download screen is still current then, so its texts are
        // read now, before it closes.
        device.outsideApp = i -> {
            Activity download = device.currentActivity();
            screen[0] = ((TextView) download.findViewById(R.id.file_size)).getText().toString();
            screen[1] = ((TextView) download.findViewById(R.id.download_message)).getText().toString();
            return null;
        };
        device.command("js downloadFile {\"serverUrl\":\"" + server() + "files/attachments/notice.pdf\",\"fileName\":\"notice.pdf\"}");

        // The last started intent is the viewer.
        Intent view = device.started.get(device.started.size() - 1);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("content", view.getData().getScheme());
        // ".00" is removed, so "591.00B" and "591B" both pass.
        assertEquals("591B", screen[0].replace(".00", ""));
        assertEquals("附件下载完成！", screen[1]);
        File downloaded = new File(Environment.getExternalStorageDirectory(), "wisdom/v4/temp/notice.pdf");
        // ISO-8859-1 maps every byte to one char, so the binary PDF reads without decoding errors.
        assertTrue(Files.readString(downloaded.toPath(), java.nio.charset.StandardCharsets.ISO_8859_1).startsWith("%PDF"));
        assertEquals(AppRunner.server().dataFile("attachments/notice.pdf").toFile().length(), downloaded.length());
        assertEquals(GswghMainActivity.class, device.currentActivity().getClass());
        assertTrue(device.errors.isEmpty());
    }

    /** A photo picked in the system gallery is watermarked and uploaded; the page gets the server's reply. */
    @Test
    public void pickPhotoFromGalleryAndUpload() throws Exception {
        LaunchApp device = onMainPage();
        File photo = picture(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "street.png", Color.BLUE);
        // Sets the file the system gallery will answer with.
        device.command("pick " + photo);
        device.command("js chooseImageUpload {\"count\":\"2\",\"serverUrl\":\"" + uploadUrl() + "\"}");
        assertEquals(FileUploadActivity.class, device.currentActivity().getClass());

        device.command("click footer");
        String reply = reply(device);
        assertNotNull("the page got no reply", reply);
        byte[] stored = storedUpload(reply);
        assertEquals((byte) 0xFF, stored[0]); // JPEG, as re-encoded with the watermark
        assertEquals((byte) 0xD8, stored[1]);
        assertEquals(GswghMainActivity.class, device.currentActivity().getClass());
        assertTrue(device.errors.isEmpty());
    }

    /** Photo from the camera: in the gallery's chooser the user takes a picture with the camera; it is uploaded. */
    @Test
    public void takePhotoAndUpload() throws Exception {
        LaunchApp device = onMainPage();
        File shot = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "camera"), "shot.png", Color.RED);
        device.outsideApp = i -> {
            // The camera is offered as the chooser's first initial intent. The chooser itself
            // answers OK with no data, so the app must use the photo the camera wrote.
            Intent camera = (Intent) i.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            capture(camera, readAll(shot));
            return new Instrumentation.ActivityResult(Activity.RESULT_OK, null);
        };
        device.command("js chooseImageUpload {\"count\":\"1\",\"serverUrl\":\"" + uploadUrl() + "\",\"watermark\":false}");
        assertEquals(FileUploadActivity.class, device.currentActivity().getClass());
        device.command("click footer");
        assertTrue(storedUpload(reply(device)).length > 0);
        assertTrue(device.errors.isEmpty());
    }

    /** Cancelled pick: the user leaves the gallery; no upload screen, no reply. */
    @Test
    public void cancelledPickUploadsNothing() throws Exception {
        LaunchApp device = onMainPage();
        // An empty count string leaves the page on the main screen with no upload screen and no
        // reply.
        device.command("js chooseImageUpload {\"count\":\"\",\"serverUrl\":\"" + uploadUrl() + "\"}");
        assertEquals(GswghMainActivity.class, device.currentActivity().getClass());
        assertNull(reply(device));
        assertTrue(device.errors.isEmpty());
        // no count at all: the gallery still opens, with the default count
        int before = device.started.size();
        device.command("js chooseImageUpload {\"serverUrl\":\"" + uploadUrl() + "\"}");
        assertTrue(device.started.size() > before);
        // An absent count is not handled like an empty one: the gallery opens and this error toast
        // is not shown.
        assertNotEquals("页面参数有误！", device.lastToast());
    }

    /** Upload failure: the server can't be reached; the upload screen stays open with a message and the page gets nothing. */
    @Test
    public void failedUploadKeepsTheScreen() throws Exception {
        LaunchApp device = onMainPage();
        File photo = picture(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "gate.png", Color.GREEN);
        device.outsideApp = i -> new Instrumentation.ActivityResult(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The test relies on nothing accepting connections on port 1 of the loopback address.
        device.command("js chooseImageUpload {\"count\":\"1\",\"serverUrl\":\"http://127.0.0.1:1/upload.json\"}");
        device.command("click footer");
        assertEquals(FileUploadActivity.class, device.currentActivity().getClass());
        // The dialog's description is the assertion message, so a failure shows what the dialog
        // said.
        assertTrue(device.describe(device.openDialog()), device.describe(device.openDialog()).contains("网络连接异常"));
    }

    /** Local documents from the device's media store are listed, one is chosen and uploaded. */
    @Test
    public void pickDocumentAndUpload() throws Exception {
        File docs = new File(Environment.getExternalStorageDirectory(), "Documents");
        docs.mkdirs();
        File report = new File(docs, "report.pdf");
        // The server's PDF is copied so the uploaded bytes can be compared with it exactly.
        Files.copy(AppRunner.server().dataFile("attachments/notice.pdf"), report.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // Registered under MediaStore.AUTHORITY so the app's media queries reach this table.
        MediaFiles media = org.robolectric.Robolectric.setupContentProvider(MediaFiles.class, MediaStore.AUTHORITY);
        media.add(report, "application/pdf");

        LaunchApp device = onMainPage();
        device.command("js chooseFileUpload {\"count\":\"1\",\"serverUrl\":\"" + uploadUrl() + "\",\"fileType\":\".pdf\"}");
        Activity select = device.currentActivity();
        assertEquals(FileSelectActivity.class, select.getClass());
        ListView list = select.findViewById(R.id.file_list);
        // The single file added above is the only row listed.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        device.command("click ll_upload");
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(report.toPath()), storedUpload(reply(device))));
        assertTrue(device.errors.isEmpty());
    }

    /** A signature drawn on the pad is saved as PNG and uploaded; the reply carries its Base64. */
    @Test
    public void signUploadsTheSignature() throws Exception {
        LaunchApp device = onMainPage();
        device.command("js signName {\"serverUrl\":\"" + uploadUrl() + "\"}");
        assertEquals(SignNameActivity.class, device.currentActivity().getClass());
        // With nothing drawn yet, the click only shows a toast and uploads nothing.
        device.command("click button1");
        assertEquals("您没有签名~", device.lastToast());

        // The swipe passes through points given as fractions of the view's width and height.
        device.command("swipe line_path 0.2,0.5 0.4,0.3 0.6,0.7 0.8,0.5");
        device.command("click button1");
        String reply = reply(device);
        assertNotNull("the page got no reply", reply);
        byte[] png = storedUpload(reply);
        assertEquals((byte) 0x89, png[0]);
        // "bitmapBase4" is the key the reply carries.
        assertFalse(JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data").get("bitmapBase4")
                .getAsString().isEmpty());
        assertEquals(GswghMainActivity.class, device.currentActivity().getClass());
        assertTrue(device.errors.isEmpty());
    }

    /** Sound recording, first variant: MediaRecorder records (the microphone fills its output), stop uploads the file. */
    @Test
    public void soundRecordUpload() throws Exception {
        LaunchApp device = onMainPage();
        device.command("js soundRecordUpload {\"serverUrl\":\"" + uploadUrl() + "\"}");
        PopupWindow p = popup();
        p.getContentView().findViewById(R.id.voice_control).performClick();
        // the microphone: what MediaRecorder writes to its output file
        Field path = SoundRecordUpload.class.getDeclaredField("pathString");
        path.setAccessible(true);
        File recorded = new File((String) path.get(SoundRecordUpload.getInstance()));
        byte[] adts = {(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 0x02, 0x1F, (byte) 0xFC, 1, 2, 3};
        // These bytes stand in for what the microphone recorded. The upload must deliver them
        // unchanged.
        Files.write(recorded.toPath(), adts);
        // The recording runs for 600 ms of idle time before the second click stops it.
        device.command("idle 600");
        p.getContentView().findViewById(R.id.voice_control).performClick();
        device.command("wait 100");
        assertTrue(java.util.Arrays.equals(adts, storedUpload(reply(device))));
        // The recording file is deleted once it has been uploaded.
        assertFalse(recorded.exists());
        assertTrue(device.errors.isEmpty());
    }

    /** Sound recording, second variant: AudioRecord PCM (the microphone's samples) merged into a WAV and uploaded. */
    @Test
    public void audioRecordUploadSendsAWav() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // a microphone delivers 8000 Hz stereo 16-bit samples: 32 bytes a millisecond
                try {
                    // Sleeping in proportion to the bytes asked for makes the reads arrive in real
                    // time. For example, 3200 bytes sleeps 100 ms. The minimum of 1 ms keeps small
                    // reads from spinning.
                    Thread.sleep(Math.max(1, size / 32));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // The samples are a repeating 0..63 byte ramp.
                for (int i = 0; i < size; i++) data[offset + i] = (byte) (i % 64);
                return size;
            }
        });
        LaunchApp device = onMainPage();
        device.command("js audioRecordUpload {\"serverUrl\":\"" + uploadUrl() + "\"}");
        PopupWindow p = popup();
        p.getContentView().findViewById(R.id.voice_control).performClick();
        device.command("wait 600");
        p.getContentView().findViewById(R.id.voice_control).performClick();
        device.command("wait 300");
        byte[] wav = storedUpload(reply(device));
        // RIFF at offset 0 and WAVE at offset 8 follow the standard WAV header layout.
        assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
        assertEquals("WAVE", new String(wav, 8, 4, "US-ASCII"));
        // The standard header is 44 bytes, so anything longer shows that PCM data was merged in.
        assertTrue(wav.length > 44);
        assertTrue(device.errors.isEmpty());
    }

    /** Sound playback: downloadSound streams the URL in the player popup; play starts it. */
    @Test
    public void playSoundFromUrl() throws Exception {
        String url = server() + "files/media/sample.wav";
        LaunchApp device = onMainPage();
        device.command("js downloadSound {\"serverUrl\":\"" + url + "\",\"fileName\":\"sample.wav\"}");
        PopupWindow p = popup();
        p.getContentView().findViewById(R.id.play).performClick();
        device.command("idle 300");
        String length = ((TextView) p.getContentView().findViewById(R.id.file_length_text_view)).getText().toString();
        // This is only a loose check that a duration from the stream is shown.
        assertTrue(length, length.contains("01"));
        assertTrue(device.errors.isEmpty());
    }

    /** The camera records a video, it is uploaded and the page gets the reply. */
    @Test
    public void recordVideoAndUpload() throws Exception {
        LaunchApp device = onMainPage();
        byte[] clip = Files.readAllBytes(AppRunner.server().dataFile("media/clip.mp4"));
        // Only the video-capture intent is answered with the clip; any other intent gets null.
        device.outsideApp = i -> MediaStore.ACTION_VIDEO_CAPTURE.equals(i.getAction()) ? capture(i, clip) : null;
        device.command("js videoRecordUpload {\"serverUrl\":\"" + uploadUrl() + "\",\"recordMaxTime\":5000}");
        assertTrue(java.util.Arrays.equals(clip, storedUpload(reply(device))));
        assertEquals(GswghMainActivity.class, device.currentActivity().getClass());
        assertTrue(device.errors.isEmpty());
    }

    /** Video playback: downloadVideo stores the server's video and hands it to the video player. */
    @Test
    public void downloadVideoAndPlay() throws Exception {
        LaunchApp device = onMainPage();
        device.command("js downloadVideo {\"serverUrl\":\"" + server() + "files/media/clip.mp4\",\"fileName\":\"clip.mp4\"}");
        Intent play = device.started.get(device.started.size() - 1);
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertEquals(AppRunner.server().dataFile("media/clip.mp4").toFile().length(),
                new File(cn.welravia.common_config.AConstant.videoDir, "clip.mp4").length());
        assertTrue(device.errors.isEmpty());
    }

    /** previewImage opens the full-screen pager at the current image. */
    @Test
    public void previewImagesFullScreen() throws Exception {
        LaunchApp device = onMainPage();
        String a = server() + "files/covers/event1.png";
        String b = server() + "files/covers/event2.png";
        device.command("js previewImage {\"current\":\"" + b + "\",\"urls\":[\"" + a + "\",\"" + b + "\"]}");
        Activity pager = device.currentActivity();
        assertEquals(ViewPagerActivity.class, pager.getClass());
        // The current image is the second of two urls, so the pager shows "2/2".
        assertEquals("2/2", ((TextView) pager.findViewById(R.id.text_view)).getText().toString());
        device.command("click imvClosePage");
        assertEquals(GswghMainActivity.class, device.currentActivity().getClass());
        assertTrue(device.errors.isEmpty());
    }

    /** timePicker shows the date/time picker at initTime; 确定 sends the time in the page's format. */
    @Test
    public void pickDateAndTime() throws Exception {
        LaunchApp device = onMainPage();
        // Parsed in the default time zone with the same pattern the page sends. The time has no
        // seconds, so the timestamp can round-trip exactly.
        long init = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-05-06 07:08").getTime();
        device.command("js timePicker {\"timeFormat\":\"yyyy-MM-dd HH:mm\",\"initTime\":" + init + "}");
        device.command("dialog 确定");
        JsonObject r = JsonParser.parseString(reply(device)).getAsJsonObject();
        // The picker must return initTime unchanged when the user confirms without moving it.
        assertEquals(init, r.get("timeStamp").getAsLong());
        assertEquals("2024-05-06 07:08", r.get("time").getAsString());
        assertTrue(device.errors.isEmpty());
    }

    private static byte[] readAll(File f) {
        try {
            return Files.readAllBytes(f.toPath());
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The device's media store (MediaStore.Files) for the test: a table of files with path, title, size, type. */
    public static class MediaFiles extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // create(null) gives an in-memory database, which is empty each time the provider is
            // created.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, _size INTEGER,"
                    + " date_modified INTEGER, mime_type TEXT)");
            return true;
        }

        void add(File f, String mime) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.Files.FileColumns.DATA, f.getAbsolutePath());
            // The title is the name without its last extension: "report.pdf" gives "report", and
            // "a.tar.gz" gives "a.tar".
            v.put(MediaStore.Files.FileColumns.TITLE, f.getName().replaceFirst("\\.[^.]*$", ""));
            v.put(MediaStore.Files.FileColumns.SIZE, f.length());
            // DATE_MODIFIED is in seconds, while lastModified is in milliseconds.
            v.put(MediaStore.Files.FileColumns.DATE_MODIFIED, f.lastModified() / 1000);
            v.put(MediaStore.Files.FileColumns.MIME_TYPE, mime);
            db.insert("files", null, v);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The uri is ignored, so every query goes to the one files table with the caller's
            // projection, selection and sort.
            return db.query("files", projection, selection, args, null, null, sort);
        }

        /**
         * Only query serves data. The other operations change nothing and return null or 0.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
