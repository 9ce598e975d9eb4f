/*
 * Checks the app's key/value store through AppContextUtil: keys never written read as empty text
 * and false, written values read back unchanged, and clear brings both keys back to those
 * defaults. One test runs these phases in order on one application context, so each check sees
 * what the steps before it stored.
 */
package cn.welravia.common_config.sharedpref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.welravia.pls.run.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The app's key/value store: what callers get for keys never set, and after clear. */
@RunWith(AppRunner.class)
public class AppContextUtilTest {

    @Test
    public void missingKeysGiveEmptyTextAndFalse() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("", AppContextUtil.getValue(context, "userName"));
        assertEquals(Boolean.FALSE, AppContextUtil.getBoolean(context, "savePassWord"));

        AppContextUtil.setValue(context, "userName", "zhangsan");
        AppContextUtil.setBoolean(context, "savePassWord", true);
        assertEquals("zhangsan", AppContextUtil.getValue(context, "userName"));
        assertTrue(AppContextUtil.getBoolean(context, "savePassWord"));

        // After clear, reads must give the same defaults as before any write, not the values just
        // stored.
        AppContextUtil.clear(context);
        assertEquals("", AppContextUtil.getValue(context, "userName"));
        assertEquals(Boolean.FALSE, AppContextUtil.getBoolean(context, "savePassWord"));
    }
}
