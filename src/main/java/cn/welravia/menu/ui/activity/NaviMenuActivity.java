/*
 * Shows a grid of menu entries passed in by the starting intent, with no network request. The
 * "naviMenuContent" extra is a JSON array parsed into MenuLevel4 objects. Each entry that has a
 * menu becomes a string map with the same keys MenuAdapter reads in AllEventActivity, and the maps
 * go into normalList, the list given to the adapter. The title comes from the "menuName" extra,
 * adjusted by setMenuName for certain package styles.
 */
package cn.welravia.menu.ui.activity;

import android.widget.GridView;

import cn.welravia.common_base.base.BaseBusinessCompatActivity;
import cn.welravia.common_config.package_name.PackageUtils;
import cn.welravia.common_config.utils.JsonUtil;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_ui.view.CommonTitleView;
import cn.welravia.common_ui.view.TipsToast;
import cn.welravia.menu.R;
import cn.welravia.menu.bean.MenuLevel4;
import cn.welravia.menu.ui.adapter.MenuAdapter;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NaviMenuActivity extends BaseBusinessCompatActivity {

    private GridView normalGrid;
    private MenuAdapter normalAdapter;
    private List<Map<String, String>> normalList = new ArrayList<>();
    private CommonTitleView titleBar;

    @Override
    protected int getMainContentViewId() {
        // Reuses the all-event layout, so normalGrid and titleBar are expected in it.
        return R.layout.activity_all_event;
    }

    @Override
    protected void initComponents() {
        normalGrid = (GridView) findViewById(R.id.normalGrid);
        titleBar = (CommonTitleView) findViewById(R.id.titleBar);

        normalAdapter = new MenuAdapter(mContext, normalList);

        normalGrid.setAdapter(normalAdapter);
    }

    @Override
    protected void initData() {
        if (getIntent() != null) {
            getMenu();
        }
    }

    private void getMenu() {
        String naviMenuContent = getIntent().getStringExtra("naviMenuContent");
        final String menuName = getIntent().getStringExtra("menuName");

        // When "menuName" is empty, the title keeps whatever the layout provides.
        if (!StringUtil.isEmpty(menuName)) {
            setMenuName(menuName);
        }

        if (!StringUtil.isEmpty(naviMenuContent)) {
            // Parsing happens before the try. A JSON null yields a null list, whose iteration
            // throws inside the try and shows the "数据解析失败" toast.
            List<MenuLevel4> menuLevel4List = GsonUtils.fromJson(naviMenuContent, new TypeToken<List<MenuLevel4>>() {
            }.getType());
            try {
                for (MenuLevel4 menuLevel4 : menuLevel4List) {
                    // Entries without a menu are skipped silently rather than failing the whole
                    // list.
                    if (menuLevel4.menu != null) {
                        Map<String, String> elementMap = new HashMap<String, String>();
                        elementMap.put("packageName", menuLevel4.menu.getPackageName());
                        elementMap.put("main", menuLevel4.menu.getMain());
                        elementMap.put("menuName", menuLevel4.menu.getMenuName());
                        elementMap.put("url", menuLevel4.menu.getUrl());
                        elementMap.put("menuType", menuLevel4.menu.getMenuType());
                        elementMap.put("isShow", "show");
                        // The icon getter's value is stored under menuIcon, the key MenuAdapter is
                        // given in this package.
                        elementMap.put("menuIcon", menuLevel4.menu.getIcon());
                        normalList.add(elementMap);
                    }
                }
                normalAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                TipsToast.makeErrorTips(this, "数据解析失败");
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies only under the NanAn style. It removes the commonly_used text, then, if the
     * jurisdiction text is present, restarts from the original name and removes only that text.
     * Under HuiAnGrid, a name with the jurisdiction text loses only that text. Example: a name
     * containing both markers, outside HuiAnGrid, keeps the commonly_used text.
     */
    private void setMenuName(String menuName) {
        if (PackageUtils.isNanAnStyle()) {
            String name = menuName;
            if (menuName.contains(mContext.getString(R.string.commonly_used))) {
                name = menuName.replace(mContext.getString(R.string.commonly_used), "");
            }
            if (menuName.contains(mContext.getString(R.string.jurisdiction))) {
                name = menuName.replace(mContext.getString(R.string.jurisdiction), "");
            }
            if (PackageUtils.isHuiAnGrid() && menuName.contains(mContext.getString(R.string.jurisdiction))) {
                menuName = menuName.replace(mContext.getString(R.string.jurisdiction), "");
            } else {
                menuName = name;
            }
        }

        titleBar.setTitleText(menuName);
    }

    /**
     * 处理数据
     */
    private void handleMenuData(JSONObject data) {
        try {
            Map<String, String> elementMap;
            List<Map<String, String>> elementList = new ArrayList<Map<String, String>>();
            if (!data.isNull("childList")) {
                JSONArray jsonArray = data.getJSONArray("childList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonElement = jsonArray
                            .getJSONObject(i);
                    JSONObject menu = jsonElement.getJSONObject("menu");
                    elementMap = new HashMap<String, String>();
                    elementMap.put("packageName", JsonUtil.getValue(menu, "packageName"));
                    elementMap.put("main", JsonUtil.getValue(menu, "main"));
                    elementMap.put("menuName", JsonUtil.getValue(menu, "menuName"));
                    elementMap.put("url", JsonUtil.getValue(menu, "url"));
                    elementMap.put("menuType", JsonUtil.getValue(menu, "menuType"));
                    elementMap.put("isShow", "show");
                    elementMap.put("menuIcon", JsonUtil.getValue(menu, "icon"));
                    elementList.add(elementMap);
                }
                normalList.addAll(elementList);
            }

            normalAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
