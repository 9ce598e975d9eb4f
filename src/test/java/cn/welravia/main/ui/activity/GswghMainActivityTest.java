/*
 * Exercises the GswghMainActivity main screen end to end: it logs in through LaunchApp commands,
 * optionally picks an organisation and a position, closes the privacy notice, and then reads the
 * tab bar, the tab fragments and their web views. The static helpers are public or package-level
 * so that other tests can reuse the login and the tab inspection. setBottomMenu and item rewrite
 * the stub server's menus.json; each test that calls setBottomMenu writes the returned shipped
 * text back in finally, so later tests see the original menu. The tests check titles, fragment
 * types, loaded URLs, stored preferences and dialogs after taps and after bridge messages sent
 * from a page.
 */
package cn.welravia.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import cn.welravia.browser.BrowserDialogActivity;
import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.main.R;
import cn.welravia.main.ui.fragment.BlueMineFragment;
import cn.welravia.main.ui.fragment.BottomFragment;
import cn.welravia.main.ui.view.NetWorkTabLayout;
import cn.welravia.menu.ui.fragment.GsCategoryFragment;
import cn.welravia.pls.run.AppRunner;
import cn.welravia.pls.run.LaunchApp;
import cn.welravia.web.jsbridge.BridgeWebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import server.StubServer;

/** The GSWGH main screen: bottom tabs from the server menu of the user's position, org switch, leaving. */
@RunWith(AppRunner.class)
public class GswghMainActivityTest {

    /** Logs in from the launcher start; the privacy notice that opens over the main screen is closed. */
    public static LaunchApp logIn(String user, String password, String... picks) throws Exception {
        LaunchApp device = new LaunchApp();
        device.boot();
        device.command("type userName " + user);
        device.command("type password " + password);
        device.command("click btnLogin");
        // The picks are tapped in order after login, for example an organisation and then a
        // position.
        for (String pick : picks) device.command("tap " + pick);
        // Fails fast if the privacy notice is not on top; btn_sure then closes it and must leave
        // the main screen.
        assertEquals(BrowserDialogActivity.class, device.currentActivity().getClass());
        device.command("click btn_sure");
        assertEquals(GswghMainActivity.class, device.currentActivity().getClass());
        return device;
    }

    public static GswghMainActivity main(LaunchApp device) {
        // The cast throws if another activity is on top, so callers use this right after logIn or
        // after a reload.
        return (GswghMainActivity) device.currentActivity();
    }

    /** The tab fragments, in tab order. */
    public static List<Fragment> tabs(GswghMainActivity main) {
        List<Fragment> tabs = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only fragments placed in the tab container count, so fragments added elsewhere are
            // left out; their fragment-manager order is taken as the tab order.
            if (f.getId() == R.id.fl_container) tabs.add(f);
        }
        return tabs;
    }

    public static List<String> titles(GswghMainActivity main) {
        NetWorkTabLayout bar = main.findViewById(R.id.tl_home);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < bar.getTabCount(); i++) titles.add(bar.getTitleView(i).getText().toString());
        return titles;
    }

    public static String loadedUrl(Fragment webTab) {
        // The tab must already have its view; hidden tabs keep theirs, so any created tab works.
        WebView web = webTab.getView().findViewById(R.id.webView);
        return LaunchApp.pageUrl(web);
    }

    public static int shownTab(GswghMainActivity main) {
        List<Fragment> tabs = tabs(main);
        int shown = -1;
        for (int i = 0; i < tabs.size(); i++) {
            if (!tabs.get(i).isHidden()) {
                // Two visible tabs fail here, for example hidden flags false, true, false trip
                // this on the third fragment.
                assertEquals("one tab shown at a time", -1, shown);
                shown = i;
            }
        }
        // Returns -1 when every tab fragment is hidden; with hidden flags true, false, true it
        // returns 1.
        return shown;
    }

    /** Replaces the 底部导航菜单 items of one position's menu in menus.json; returns the shipped file. */
    static String setBottomMenu(StubServer server, String position, JsonArray items) throws Exception {
        // The untouched text is read first so the caller can restore it exactly.
        String shipped = server.readData("menus.json");
        JsonArray tree = JsonParser.parseString(shipped).getAsJsonArray();
        for (JsonElement top : tree) {
            // The walk goes from the top-level nodes to their position nodes, and from a position
            // whose menuName equals the argument to its group named 底部导航菜单, whose childList is
            // replaced.
            for (JsonElement p : top.getAsJsonObject().getAsJsonArray("childList")) {
                JsonObject node = p.getAsJsonObject();
                if (!position.equals(node.getAsJsonObject("menu").get("menuName").getAsString())) continue;
                for (JsonElement g : node.getAsJsonArray("childList")) {
                    JsonObject group = g.getAsJsonObject();
                    if ("底部导航菜单".equals(group.getAsJsonObject("menu").get("menuName").getAsString())) {
                        // Every matching position and group is replaced, not only the first; the
                        // same items array is added to each one.
                        group.add("childList", items);
                    }
                }
            }
        }
        // The tree is written back even when nothing matched, as re-serialised JSON with the same
        // content.
        server.writeData("menus.json", tree.toString());
        return shipped;
    }

    /**
     * Builds a node in the same shape as the menu entries, a menu object plus an empty childList,
     * always of type wap with empty icon and background.
     */
    static JsonObject item(String name, String url) {
        JsonObject menu = new JsonObject();
        menu.addProperty("menuName", name);
        menu.addProperty("menuType", "wap");
        menu.addProperty("url", url);
        menu.addProperty("icon", "");
        menu.addProperty("bgImg", "");
        JsonObject item = new JsonObject();
        item.add("menu", menu);
        item.add("childList", new JsonArray());
        return item;
    }

    @Test
    public void tabsFromTheMenuOfThePosition() throws Exception {
        LaunchApp device = logIn("wgy01", "Grid#2024a");
        Intent notice = null;
        for (Intent i : device.started) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(BrowserDialogActivity.class.getName())) {
                // The loop keeps the last matching start, which is the notice opened after login.
                notice = i;
            }
        }
        assertNotNull(notice);
        assertEquals("保密协议", notice.getStringExtra("key_browser_title"));
        String noticeUrl = notice.getStringExtra("key_browser_url");
        assertTrue(noticeUrl, noticeUrl.contains("gbp/wap/login/appCommonInfoOpen/getPrivatePolicy.jhtml?catalogId=10000118")
                && noticeUrl.contains("infoOpenId=129569"));

        GswghMainActivity main = main(device);
        assertEquals(List.of("首页", "工作台", "我的"), titles(main));
        List<Fragment> tabs = tabs(main);
        assertTrue(tabs.get(0) instanceof BottomFragment);
        assertTrue(tabs.get(1) instanceof GsCategoryFragment);
        assertTrue(tabs.get(2) instanceof BlueMineFragment);
        assertEquals(0, shownTab(main));
        // the home tab loads the server's index page with the public parameters and the position
        String home = loadedUrl(tabs.get(0));
        assertTrue(home, home.startsWith(AppRunner.server().baseUrl().replace("127.0.0.1", "localhost")
                + "zhsq/wap/mobile/index.jhtml?") && home.contains("tokenKey=")
                && home.contains("isChange=true") && home.contains("position="));

        device.command("tap 工作台");
        assertEquals(1, shownTab(main));
        device.command("tap 我的");
        assertEquals(2, shownTab(main));
        device.command("tap 首页");
        assertEquals(0, shownTab(main));
        // The first load carried isChange=true; the URL read after coming back to 首页 no longer has
        // it.
        assertFalse(loadedUrl(tabs.get(0)).contains("isChange"));
        assertTrue(device.errors.isEmpty());
    }

    @Test
    public void tabChoiceByUrl() throws Exception {
        StubServer server = AppRunner.server();
        String base = server.baseUrl();
        JsonArray items = new JsonArray();
        items.add(item("主页", base + "zhsq/pingangansuV2/gridIndex.html"));
        items.add(item("积分排名", base + "gbp/wap/admin/v2/integral/toRank.jhtml"));
        items.add(item("个人", base + "zhsq/pingangansuV2/meIndex.html"));
        items.add(item("应用", base + "zhsq/pingangansuV2/stagingIndex.html"));
        items.add(item("事件", base + "zhsq/wap/event/custom/index.jhtml?eventType=todo"));
        // An item with an empty url, expected to produce no tab.
        items.add(item("空地址", ""));
        // Six items go in for the 网格员 position; five tabs are expected back.
        String shipped = setBottomMenu(server, "网格员", items);
        try {
            LaunchApp device = logIn("wgy01", "Grid#2024a");
            GswghMainActivity main = main(device);
            // the index tab is always "首页"; the item with no url gives no tab
            assertEquals(List.of("首页", "积分排名", "个人", "应用", "事件"), titles(main));
            List<Fragment> tabs = tabs(main);
            assertEquals(5, tabs.size());
            // The fragment type follows each item's URL: gridIndex and the two jhtml pages give
            // BottomFragment, meIndex gives BlueMineFragment, and stagingIndex gives
            // GsCategoryFragment.
            assertTrue(tabs.get(0) instanceof BottomFragment);
            assertTrue(tabs.get(1) instanceof BottomFragment);
            assertTrue(tabs.get(2) instanceof BlueMineFragment);
            assertTrue(tabs.get(3) instanceof GsCategoryFragment);
            assertTrue(tabs.get(4) instanceof BottomFragment);
            // The first item's own gridIndex URL is not what gets loaded; the home tab loads the
            // index page.
            assertTrue(loadedUrl(tabs.get(0)).contains("zhsq/wap/mobile/index.jhtml?"));

            device.command("tap 积分排名");
            assertEquals(1, shownTab(main));
            assertTrue(loadedUrl(tabs.get(1)).startsWith(base + "gbp/wap/admin/v2/integral/toRank.jhtml?"));
            device.command("tap 事件");
            assertEquals(4, shownTab(main));
            String other = loadedUrl(tabs.get(4));
            assertTrue(other, other.startsWith(base + "zhsq/wap/event/custom/index.jhtml?eventType=todo&")
                    && other.contains("tokenKey="));
            assertTrue(device.errors.isEmpty());
        } finally {
            // Restores the shipped menu even if an assertion above failed.
            server.writeData("menus.json", shipped);
        }
    }

    @Test
    public void emptyMenuGivesTheMineTabAndTheMessage() throws Exception {
        StubServer server = AppRunner.server();
        // An empty array leaves the 网格员 bottom-navigation group with no items.
        String shipped = setBottomMenu(server, "网格员", new JsonArray());
        try {
            LaunchApp device = new LaunchApp();
            device.boot();
            device.command("type userName wgy01");
            device.command("type password Grid#2024a");
            device.command("click btnLogin");
            // the message comes with the tabs, the notice then opens over the main screen
            device.command("click btn_sure");
            GswghMainActivity main = main(device);
            // With no menu items, 我的 is the only tab left.
            assertEquals(List.of("我的"), titles(main));
            assertTrue(tabs(main).get(0) instanceof BlueMineFragment);
            Dialog dialog = device.openDialog();
            assertNotNull(dialog);
            assertTrue(device.describe(dialog).contains("请联系管理员分配底部导航菜单"));
            assertTrue(device.errors.isEmpty());
        } finally {
            server.writeData("menus.json", shipped);
        }
    }

    @Test
    public void positionAndOrganisationChooseTheMenu() throws Exception {
        // wgz02 holds 网格长 and 网格员 in 雁南社区: the server sends both menus, the app keeps the one
        // whose name starts the chosen position
        LaunchApp device = logIn("wgz02", "Grid#2024b", "雁南社区", "社区网格长");
        GswghMainActivity main = main(device);
        // The stored roleName is the menu's position name, 网格长, not the picked label 社区网格长.
        assertEquals("网格长", AppContextUtil.getValue(main, "roleName"));
        assertEquals(List.of("首页", "辖区事件", "工作台", "我的"), titles(main));
        device.command("tap 辖区事件");
        // The second tab loads the event list with eventType=all for this position.
        assertTrue(loadedUrl(tabs(main).get(1)).contains("zhsq/wap/event/custom/index.jhtml?eventType=all"));

        // 我的 -> the organisation row -> 东岗街道, where the one position is 综治中心主任 (menu "综治中心")
        device.command("tap 我的");
        device.command("click ll_org");
        Dialog orgs = device.openDialog();
        assertNotNull(orgs);
        assertTrue(device.describe(orgs).contains("请选择组织"));
        device.command("tap 东岗街道");
        device.command("click btn_sure");
        GswghMainActivity reloaded = main(device);
        // Switching the organisation finishes the old activity and starts a new one, so the old
        // reference is stale from here on.
        assertTrue(reloaded != main && main.isFinishing());
        assertEquals("东岗街道", AppContextUtil.getValue(reloaded, "userOrgName"));
        assertEquals("620102001", AppContextUtil.getValue(reloaded, "userOrgCode"));
        assertEquals("综治中心主任", AppContextUtil.getValue(reloaded, "roleName"));
        assertEquals(List.of("首页", "工作台", "我的"), titles(reloaded));
        assertTrue(device.errors.isEmpty());
    }

    @Test
    public void pageEventsSelectTheWorkbenchAndSwitchTheOrganisation() throws Exception {
        LaunchApp device = logIn("wgz02", "Grid#2024b", "雁南社区", "专职网格员");
        GswghMainActivity main = main(device);
        // The home tab's bridge view; handleMessage feeds it raw JSON as if the page had sent it.
        BridgeWebView page = tabs(main).get(0).getView().findViewById(R.id.webView);

        page.handleMessage("{\"handlerName\":\"gsEventBus\",\"data\":{\"busType\":\"moreMenu\"}}");
        device.command("wait 100");
        // The moreMenu event shows the workbench tab, which is index 1 here.
        assertEquals(1, shownTab(main));
        assertTrue(tabs(main).get(1) instanceof GsCategoryFragment);

        page.handleMessage("{\"handlerName\":\"gsEventBus\",\"data\":{\"busType\":\"changeOrg\"}}");
        device.command("wait 100");
        Dialog orgs = device.openDialog();
        assertNotNull(orgs);
        assertTrue(device.describe(orgs).contains("请选择组织"));
        // the same org again: its two positions are offered
        device.command("tap 雁南社区");
        // openDialog now returns the position dialog that replaced the organisation dialog.
        assertTrue(device.describe(device.openDialog()).contains("请选择职位"));
        device.command("tap 社区网格长");
        device.command("click btn_sure");
        // The activity is read again instead of reusing main, because an organisation switch can
        // replace it, as seen above.
        assertEquals(List.of("首页", "辖区事件", "工作台", "我的"), titles(main(device)));
        assertTrue(device.errors.isEmpty());
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        LaunchApp device = logIn("wgy01", "Grid#2024a");
        device.command("back");
        Dialog ask = device.openDialog();
        assertNotNull(ask);
        assertTrue(device.describe(ask), device.describe(ask).contains("提示"));
        // Cancel dismisses the prompt and keeps the main screen in front.
        device.command("dialog 取消");
        assertNull(device.openDialog());
        assertEquals(GswghMainActivity.class, device.currentActivity().getClass());

        device.command("back");
        device.command("dialog 确定");
        // The leave is given 1200 ms before the count of exits and the empty activity stack are
        // checked.
        device.command("wait 1200");
        assertEquals(1, device.exits);
        assertNull(device.currentActivity());
        assertTrue(device.errors.isEmpty());
    }
}
