/*
 * Receives menu items as string key-value maps, or an error message on failure.
 */
package cn.welravia.menu;

import java.util.List;
import java.util.Map;

public interface MenuCallBack {

    void onResponse(List<Map<String, String>> items);

    void onFail(String error);

}
