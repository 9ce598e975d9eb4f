package cn.welravia.main.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.welravia.common_config.package_name.PackageName;
import cn.welravia.main.R;
import cn.welravia.main.ui.activity.WzwczMainActivity;
import cn.welravia.pls.run.AppRunner;
import cn.welravia.pls.run.LaunchApp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import q.rorbin.badgeview.QBadgeView;

/** The WZ-WCZ variant: log-in leads to WzwczMainActivity, whose 首页 tab shows the server's counts, lists, notices and menu. */
@RunWith(AppRunner.class)
public class WczHomeFragmentTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Collects the text of every non-empty TextView, depth-first in child order. Empty TextViews
     * are skipped, so the lists compare without blanks.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && ((TextView) v).length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** Values from the shipped server data (events.json, tasks.json, infoOpen.json, messages.json, menus.json) for wgy01. */
    @Test
    public void dashboardShowsServerData() throws Exception {
        LaunchApp device = new LaunchApp();
        // The variant is chosen before boot(). The app starts under this package name, which is
        // what leads log-in to WzwczMainActivity.
        device.appId = PackageName.PACKAGE_NAME_OF_GRID_WZ_WCZ;
        device.boot();
        device.command("type userName wgy01");
        device.command("type password Grid#2024a");
        device.command("click btnLogin");
        Activity main = device.currentActivity();
        assertEquals(WzwczMainActivity.class, main.getClass());

        assertEquals("雁南社区", text(main, R.id.tv_org_name));
        // event counts: todo, done, all; completion = my with status 04 * 100 / my
        assertEquals("3", text(main, R.id.tv_event_wait));
        assertEquals("1", text(main, R.id.tv_event_handler));
        assertEquals("5", text(main, R.id.tv_event_area));
        assertEquals("33", text(main, R.id.tv_event_risk));
        // task counts: to do, handled, filed; handling rate without its "%"
        assertEquals("2", text(main, R.id.tv_task_wait));
        assertEquals("1", text(main, R.id.tv_task_handler));
        assertEquals("1", text(main, R.id.tv_task_complete));
        assertEquals("50", text(main, R.id.task_deal_risk));
        // notices of catalog 10000001, the 常用功能 menu of the 网格员 position, the unread message badge
        assertTrue(texts(main.findViewById(R.id.marquee_tv)).contains("城关区召开平安建设推进会"));
        assertEquals(List.of("待办事件", "人口采集"), texts(main.findViewById(R.id.grid_menu)));
        View message = main.findViewById(R.id.iv_message);
        // The badge is the second child of the message icon's parent, placed beside the icon.
        QBadgeView badge = (QBadgeView) ((ViewGroup) message.getParent()).getChildAt(1);
        // The shown count is in the private field badgeNum, so it is read by reflection.
        java.lang.reflect.Field shown = QBadgeView.class.getDeclaredField("badgeNum");
        shown.setAccessible(true);
        assertEquals(2, shown.get(badge));
        // the event list (todo events), then the task list on the 任务 tab
        List<String> events = texts(main.findViewById(R.id.rv_event));
        assertTrue(events.toString(), events.contains("雁南路路灯损坏") && events.contains("督办"));
        // The 任务 tab fills the same rv_event list, so the same id is read again for the tasks.
        device.command("click ll_tab_bar_right");
        List<String> tasks = texts(main.findViewById(R.id.rv_event));
        assertTrue(tasks.toString(), tasks.contains("核查雁南小区出租房屋") && tasks.contains("待办"));
        assertTrue(device.errors.toString(), device.errors.isEmpty());
    }
}
