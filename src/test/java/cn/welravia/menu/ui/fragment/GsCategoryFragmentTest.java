/*
 * Logs in as wgy01, opens the workbench tab and checks which menu texts the fragment shows, then
 * taps three kinds of item and checks where each leads. A wap item opens BrowserActivity with a
 * URL built on the stub server's base URL, a native_app item starts its own activity, and a
 * sub-menu item leaves the main screen in place with a toast. Between taps, "back" finishes the
 * top activity; LaunchApp then resumes GswghMainActivity, so each tap starts from the workbench
 * again.
 */
package cn.welravia.menu.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.welravia.browser.BrowserActivity;
import cn.welravia.main.ui.activity.GswghMainActivity;
import cn.welravia.main.ui.activity.GswghMainActivityTest;
import cn.welravia.person_center.activity.PersonCenterActivity;
import cn.welravia.pls.run.AppRunner;
import cn.welravia.pls.run.LaunchApp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The workbench tab: the position's menu groups as app grids; a tap opens the item through MenuManager. */
@RunWith(AppRunner.class)
public class GsCategoryFragmentTest {

    /**
     * Depth-first over the view tree, adding the text of each TextView whose isShown() is true,
     * which needs the view and all its ancestors visible; texts on hidden tabs or panels stay out.
     * Unlike a length check, empty texts are added too.
     */
    private static void texts(View v, List<String> into) {
        if (v instanceof TextView && v.isShown()) into.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), into);
        }
    }

    @Test
    public void workbenchShowsTheGroupsAndOpensItems() throws Exception {
        LaunchApp device = GswghMainActivityTest.logIn("wgy01", "Grid#2024a");
        GswghMainActivity main = GswghMainActivityTest.main(device);
        device.command("tap 工作台");
        // The cast fails with a ClassCastException if the second tab is not a GsCategoryFragment,
        // which makes the test fail before any text check.
        GsCategoryFragment workbench = (GsCategoryFragment) GswghMainActivityTest.tabs(main).get(1);
        List<String> shown = new ArrayList<>();
        texts(workbench.getView(), shown);
        // the 网格员 groups, without 常用功能 and 底部导航菜单
        assertTrue(shown.toString(), shown.containsAll(List.of("工作台", "事件管理", "已办事件", "我的上报",
                "人口管理", "人口采集", "个人中心", "更多", "综合服务")));
        // The 常用功能 and 底部导航菜单 groups, and the 网格管理 text, must not be shown anywhere on the
        // workbench.
        assertFalse(shown.toString(), shown.contains("常用功能") || shown.contains("底部导航菜单")
                || shown.contains("网格管理"));

        // a wap item opens the browser with its URL and the public parameters
        device.command("tap 已办事件");
        assertEquals(BrowserActivity.class, device.currentActivity().getClass());
        Intent web = device.currentActivity().getIntent();
        assertEquals("已办事件", web.getStringExtra("key_browser_title"));
        String url = web.getStringExtra("key_browser_url");
        // The URL must start with the server's base URL, the item's path and eventType=done
        // followed by "&", so more parameters follow; a tokenKey parameter must be among them.
        assertTrue(url, url.startsWith(AppRunner.server().baseUrl() + "zhsq/wap/event/custom/index.jhtml?eventType=done&")
                && url.contains("tokenKey="));
        device.command("back");
        assertEquals(GswghMainActivity.class, device.currentActivity().getClass());

        // a native_app item starts its activity
        device.command("tap 个人中心");
        assertEquals(PersonCenterActivity.class, device.currentActivity().getClass());
        device.command("back");

        // a sub-menu: the workbench hands no naviMenuContent to MenuManager, which then gives its toast
        device.command("tap 综合服务");
        // The main screen stays on top because MenuManager starts no activity for this item.
        assertEquals(GswghMainActivity.class, device.currentActivity().getClass());
        assertEquals("请联系管理员分配菜单", device.lastToast());
        assertTrue(device.errors.isEmpty());
    }
}
