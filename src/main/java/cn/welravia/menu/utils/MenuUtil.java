/*
 * Stores and reads the common-menu list as JSON under the preference key normalOption, and turns
 * menu JSON into string maps for display code. saveNormalMenu writes the list as a Gson array.
 * getContextMenu(Context, boolean) reads it back as Menu objects, first renaming the stored key
 * menuIcon to icon once, guarded by the spIsIcon flag. The other two methods work on org.json
 * objects: one copies a fixed set of fields from a single object, the other from each element of
 * an array string. Both getContextMenu overloads leave out the last entry when isAll is false.
 */
package cn.welravia.menu.utils;

import android.content.Context;

import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_config.utils.JsonUtil;
import cn.welravia.menu.bean.Menu;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuUtil {

    public static void saveNormalMenu(Context context, List<Menu> list) {
        // A null list is ignored, so the stored value keeps what was saved before.
        if (list == null) {
            return;
        }
        String strOption = new Gson().toJson(list);
        AppContextUtil.setValue(context,"normalOption",strOption);
    }

    /**
     *
     * @param isAll  true: 返回全部常用菜单  false: 返回除去最后一个图标的常用菜单
     */
    public static List<Menu> getContextMenu(Context mContext,boolean isAll) {
        String strOption = "";
        ArrayList<Menu> menuList = null;
        try {
            strOption = AppContextUtil.getValue(mContext, "normalOption");
            boolean icon = AppContextUtil.getBoolean(mContext,"spIsIcon");
            if (!icon) {
                // One-time migration of the stored JSON: every "menuIcon" key becomes "icon". The
                // result is written back with spIsIcon set, so later reads skip this step.
                strOption = strOption.replaceAll("\"menuIcon\"","\"icon\"");
                AppContextUtil.setBoolean(mContext,"spIsIcon", true);
                AppContextUtil.setValue(mContext,"normalOption",strOption);
            }
            menuList = new Gson().fromJson(strOption,
                    new TypeToken<ArrayList<Menu>>(){}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An exception while reading or parsing leaves menuList null, and that ends here just like
        // an empty list, so callers always get a list back.
        if (menuList == null || menuList.size() == 0) {
            return new ArrayList<>();
        }
        if (!isAll) {
            // Drops the last saved entry: five saved menus give four, and a single saved menu
            // gives an empty list.
            menuList.remove(menuList.size() - 1);
        }
        return menuList;
    }

    public static Map<String, String> jSONObject2Map(JSONObject json, Boolean isMainPage) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("menuName", JsonUtil.getValue(json, "menuName")); //菜单名
        data.put("menuType", JsonUtil.getValue(json, "menuType")); //类型
        data.put("url", JsonUtil.getValue(json, "url"));
        // Keys are renamed on the way: the JSON field main is stored as packageName and icon as
        // menuIcon.
        data.put("packageName", JsonUtil.getValue(json, "main"));
        data.put("menuIcon", JsonUtil.getValue(json, "icon"));
        data.put("appUrl", JsonUtil.getValue(json, "appUrl"));
        data.put("bgImg", JsonUtil.getValue(json, "bgImg"));
        // The isMainPage entry exists only when the flag is true; otherwise the map has no such
        // key.
        if(isMainPage){
            data.put("isMainPage","true");
        }

        return data;
    }

    public static List<Map<String, String>> getContextMenu(String option,boolean isAll) {
        List<Map<String, String>> _list = new ArrayList<Map<String, String>>();
        try {
            JSONArray array = new JSONArray(option);
            if (array.length() > 0) {
                int length = array.length();
                if (!isAll) {
                    // With isAll false the loop stops one short, so an array of three objects
                    // yields two maps and an array of one yields none.
                    length = length - 1;
                }
                for (int index = 0; index < length; index++) {
                    Map<String, String> data = new HashMap<String, String>();
                    JSONObject json = array.getJSONObject(index);
                    data.put("menuName", JsonUtil.getValue(json, "menuName")); //菜单名
                    data.put("menuIcon", JsonUtil.getValue(json, "menuIcon")); //图标
                    data.put("menuType", JsonUtil.getValue(json, "menuType")); //类型
                    data.put("packageName", JsonUtil.getValue(json, "packageName"));
                    data.put("package", JsonUtil.getValue(json, "package"));
                    data.put("isShow", JsonUtil.getValue(json, "isShow"));
                    data.put("main", JsonUtil.getValue(json, "main"));
                    data.put("optionIcon", JsonUtil.getValue(json, "optionIcon")); //图标
                    data.put("url", JsonUtil.getValue(json, "url"));
                    data.put("appUrl", JsonUtil.getValue(json, "appUrl"));

                    _list.add(data);
                }
            }
        } catch (Exception e) {
            // A failure partway through the array keeps the maps already added, so the result can
            // be a prefix of the array.
            e.printStackTrace();
        }
        return _list;
    }

}
