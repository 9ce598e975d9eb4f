/*
 * Drives the ID card scan end to end through LaunchApp, the way a user would. Each test logs in to
 * the main screen, raises the scan through the page's event bus, fills the scanner's OCR fields
 * and confirms. It then checks what the app did with the server's lookup answer. The helpers share
 * no state, and each test gets its own device from mainScreen. scan must run while the main screen
 * is in front, because it asserts that the scanner opened. Results are read from the intents the
 * device recorded, the server's upload directory, the open dialog, the last toast and the bridge's
 * last evaluated script.
 */
package cn.welravia.idcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import cn.welravia.browser.BrowserActivity;
import cn.welravia.main.ui.activity.GswghMainActivity;
import cn.welravia.pls.run.AppRunner;
import cn.welravia.pls.run.LaunchApp;

import com.msd.ocr.idcard.ScanIdCardActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * ID card scan: the main screen's page asks for it (gsEventBus "idCardOrc"), the OCR fields
 * come back, the head photo is uploaded (workAttFileUpload.json) and the person is looked up
 * (findByIdentityCard.json): found, not found (offer to add), server error. And a page's own toScanCard.
 */
@RunWith(AppRunner.class)
public class IdCardScanTest {

    /** Logged in as wgy01, on the main screen (the privacy popup closed). */
    private static LaunchApp mainScreen() throws Exception {
        // The class check makes a log-in that ends on another screen fail here, rather than later
        // inside the scan steps.
        LaunchApp device = LaunchApp.loggedIn("wgy01", "Grid#2024a");
        assertEquals(GswghMainActivity.class, device.currentActivity().getClass());
        return device;
    }

    /** The main screen's page asks for a scan; the user types the card's name and number into the scanner. */
    private static void scan(LaunchApp device, String name, String number) throws Exception {
        // The scan is requested through the same bridge event a page sends, not by starting the
        // scanner directly, so the main screen's handling of that event is covered too.
        device.command("js gsEventBus {\"busType\":\"idCardOrc\"}");
        assertEquals(ScanIdCardActivity.class, device.currentActivity().getClass());
        device.command("type ocr_name " + name);
        device.command("type ocr_num " + number);
        // Confirming hands the typed fields back; the photo upload and the lookup follow from this
        // click before the callers' assertions run.
        device.command("click ocr_ok");
    }

    /**
     * The newest recorded intent is the one the lookup's answer opened; with nothing started the
     * index would be -1 and get throws.
     */
    private static Intent lastStarted(LaunchApp device) {
        return device.started.get(device.started.size() - 1);
    }

    @Test
    public void foundPersonOpensThePersonPage() throws Exception {
        LaunchApp device = mainScreen();
        // Counted before the scan, so the check below expects exactly one new photo instead of a
        // fixed total that other tests' uploads would change.
        int photos = photos();
        scan(device, "赵强", "62010219800101001X");

        assertTrue(device.errors.isEmpty());
        assertEquals(BrowserActivity.class, device.currentActivity().getClass());
        Intent page = lastStarted(device);
        assertEquals("人口详情", page.getStringExtra("key_browser_title"));
        // The URL doubles as the failure message, so a wrong partyId shows the address that was
        // actually built.
        assertTrue(page.getStringExtra("key_browser_url"), page.getStringExtra("key_browser_url").contains("/wap/cirs/view.json?partyId=42"));
        // the head photo went up under the scan's module
        assertEquals(photos + 1, photos());
    }

    /** Head photos the server holds. */
    private static int photos() throws Exception {
        java.nio.file.Path dir = AppRunner.server().dataFile("uploads/JUMIN_POTO");
        // No directory yet means nothing was uploaded, so this counts as zero instead of letting
        // Files.list throw.
        if (!java.nio.file.Files.isDirectory(dir)) return 0;
        // Files.list keeps the directory open until its stream is closed, hence the
        // try-with-resources.
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.list(dir)) {
            return (int) files.count();
        }
    }

    @Test
    public void unknownPersonIsOfferedForAddingWithTheScannedData() throws Exception {
        LaunchApp device = mainScreen();
        scan(device, "李四", "620102199001019999");

        Dialog ask = device.openDialog();
        assertNotNull(ask);
        assertTrue(device.describe(ask), device.describe(ask).contains("查无此人，是否新增？"));
        // Only confirming the not-found dialog opens the add-person page.
        device.command("dialog 确定");

        assertTrue(device.errors.isEmpty());
        assertEquals(BrowserActivity.class, device.currentActivity().getClass());
        Intent page = lastStarted(device);
        assertEquals("采集人口", page.getStringExtra("key_browser_title"));
        assertTrue(page.getStringExtra("key_browser_url").contains("/wap/cirs/form.json?orgCode=620102001001"));
        // The scanned data reaches the add page as extras: the addScan flag and params, a JSON
        // string holding the name, the number and the upload reply.
        assertTrue(page.getBooleanExtra("addScan", false));
        JSONObject scanned = new JSONObject(page.getStringExtra("params"));
        assertEquals("李四", scanned.getString("name"));
        assertEquals("620102199001019999", scanned.getString("identityCard"));
        // the upload's answer is handed on as "result"
        assertTrue(scanned.getString("result"), scanned.getString("result").contains("uploads/JUMIN_POTO/"));
    }

    @Test
    public void serverRefusalIsShownAndNothingOpens() throws Exception {
        LaunchApp device = mainScreen();
        // Intents started before the scan are left out, so the loop below inspects only what this
        // scan caused.
        int before = device.started.size();
        scan(device, "王五", "6201021990");       // the number was read short: the server refuses it

        assertTrue(device.errors.isEmpty());
        assertEquals("身份证号码格式错误", device.lastToast());
        // The refusal must not be treated as not found, so no add dialog may appear.
        assertNull(device.openDialog());
        assertEquals(GswghMainActivity.class, device.currentActivity().getClass());
        // Every intent since the scan is checked, not just the last, so a page that was opened and
        // then covered still fails the test.
        for (Intent i : device.started.subList(before, device.started.size())) {
            assertTrue(!BrowserActivity.class.getName().equals(i.getComponent().getClassName()));
        }
    }

    @Test
    public void serverErrorStatusLeavesTheMainScreen() throws Exception {
        String path = "zhsq/api/v4/pop/findByIdentityCard.json";
        // register returns the endpoint it replaces; it is kept so the finally block restores the
        // normal lookup even when an assertion fails.
        server.Endpoint real = AppRunner.server().register(path, request -> server.Response.error(500, "down"));
        try {
            LaunchApp device = mainScreen();
            scan(device, "赵强", "62010219800101001X");      // no body comes back

            // The errors list serves as the message, so any exception the app caught is shown on
            // failure.
            assertTrue(device.errors.toString(), device.errors.isEmpty());
            assertEquals(GswghMainActivity.class, device.currentActivity().getClass());
        } finally {
            AppRunner.server().register(path, real);
        }
    }

    @Test
    public void pageScanGetsTheCardFields() throws Exception {
        LaunchApp device = mainScreen();
        scan(device, "李四", "620102199001019999");
        // Confirming opens a BrowserActivity with a bridge page, which the toScanCard call below
        // needs.
        device.command("dialog 确定");              // the add-person page
        assertEquals(BrowserActivity.class, device.currentActivity().getClass());

        // Here the page starts the scan itself, and this scanner also takes the sex field.
        device.command("js toScanCard {}");
        device.command("type ocr_name 王五");
        device.command("type ocr_sex 男");
        device.command("type ocr_num 620102199001018888");
        device.command("click ocr_ok");

        assertTrue(device.errors.isEmpty());
        assertEquals(BrowserActivity.class, device.currentActivity().getClass());
        // The fields return to the page as JavaScript evaluated in its web view, so the last
        // evaluated script must contain all three typed values.
        String reply = shadowOf(device.bridgeWebView()).getLastEvaluatedJavascript();
        assertTrue(reply, reply.contains("王五") && reply.contains("620102199001018888") && reply.contains("男"));
    }
}
