/*
 * Fetches pending-item counts for a list of organisation items one request at a time and writes
 * each result back into its WidgetItem. nextBackLogCountRequest starts or continues the chain at a
 * given index. requestEvent sends one request, and its success or error callback reports the item
 * through BackLogCountCallBack.onResponse before calling nextBackLogCountRequest with the next
 * index. The chain is therefore sequential and asynchronous: every step shares the same list,
 * request object and callback, and onComplete fires once after the last index. A separate helper
 * checks whether any item's value contains a fixed code.
 */
package cn.welravia.login.activity.org.utils;

import cn.welravia.common_config.ASheqUrl;
import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_config.xlog.XLogUtils;
import cn.welravia.login.activity.org.bean.BackLogCount;
import cn.welravia.login.activity.org.bean.WidgetItem;
import cn.welravia.net.AddPublicParam;
import cn.welravia.net.bo.BaseVolleyBo;
import cn.welravia.net.volley.RequestParamsMap;

import com.android.volley.manager.RequestManager;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.Utils;

import java.util.List;
import java.util.Map;

public class BackLogCountUtils {
    public static final String TAG = "BackLogCountUtils";

    /**
     * Matched as a substring, so any value containing these characters anywhere counts as a match.
     */
    public static final String JIAN_ORG_CODE = "3608";

    /**
     * 组织编码中是否包含JIAN_ORG_CODE
     *
     * @param mListItem
     * @return
     */
    public static boolean getOrgCodeContainJian(List<WidgetItem> mListItem) {
        // A null or empty list returns false, and items with an empty value are skipped rather
        // than failing.
        if (mListItem != null && mListItem.size() > 0) {
            for (WidgetItem widgetItem : mListItem) {
                String orgCode = widgetItem.getValue();
                if (!StringUtil.isEmpty(orgCode)) {
                    if (orgCode.contains(JIAN_ORG_CODE)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * 依次请求各地市的待办个数
     *
     * @param index
     * @param baseVolleyBo
     */
    public static void nextBackLogCountRequest(int index, BaseVolleyBo baseVolleyBo, List<WidgetItem> mListItem, BackLogCountCallBack backLogCountCallBack) {
        // With a null or empty list or a null request object nothing is sent, and onComplete is
        // not reached.
        if (mListItem != null && mListItem.size() > 0 && baseVolleyBo != null) {
            //未超过最后一个index,继续请求
            if (index <= mListItem.size() - 1) {
                //递归回调
                requestEvent(index, mListItem.get(index).getCode(), baseVolleyBo, mListItem, backLogCountCallBack);
            } else {
                // Example: with three items, indexes 0, 1 and 2 are requested in turn; index 3
                // exceeds size - 1 = 2, so this branch runs and ends the chain.
                if (backLogCountCallBack != null) {
                    //遍历完所有地市
                    backLogCountCallBack.onComplete();
                }
            }
        }
    }

    /**
     * 根据组织code获取待办项个数
     *
     * @param index                组织下标
     * @param orgCode              组织code
     * @param baseVolleyBo         请求
     * @param listItem             组织列表
     * @param backLogCountCallBack
     */
    private static void requestEvent(int index, String orgCode, BaseVolleyBo baseVolleyBo, List<WidgetItem> listItem, BackLogCountCallBack backLogCountCallBack) {
        // The request carries the stored user id, the item's code as the organisation, and the
        // common parameters added by AddPublicParam.
        RequestParamsMap params = new RequestParamsMap();
        params.put("user", AppContextUtil.getValue(Utils.getApp(), "userId"));
        params.put("org", orgCode);
        AddPublicParam.addParam(params, Utils.getApp());
        if (baseVolleyBo == null) {
            return;
        }
        baseVolleyBo.sendRequest(ASheqUrl.URL_GETTODONUMBYORG, params, new RequestManager.RequestListener() {

            @Override
            public void onSuccess(String response,  Map<String, String> headers, String url, int actionId) {
                XLogUtils.print("XVolleyInterceptorLog", "onSuccess:" + response);
                BackLogCount mBackLogCount = null;
                try {
                    mBackLogCount = GsonUtils.fromJson(response, BackLogCount.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A null parse result or a non-zero status leaves data null, so the item is marked
                // unknown and the next index follows, as an error does.
                BackLogCount.DataBean data = null;
                if (mBackLogCount != null && mBackLogCount.getStatus() == 0) {
                    try {
                        data = mBackLogCount.getData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The parsed count is stored only when a callback is supplied; with a null
                // callback the item is marked unknown even if data arrived.
                if (backLogCountCallBack != null && data != null) {
                    int count = data.getCount();
                    // listItem is read by index after the response arrives, so the list must keep
                    // its order and size while the chain runs.
                    WidgetItem item = listItem.get(index);
                    item.setBacklogCount(count + "");
                    backLogCountCallBack.onResponse(index,item);
                } else {
                    //未知
                    WidgetItem item = listItem.get(index);
                    item.setBacklogCount("未知");
                    if (backLogCountCallBack != null) {
                        backLogCountCallBack.onResponse(index, item);
                    }
                }
                //地市个数递归调用
                nextBackLogCountRequest(index + 1, baseVolleyBo, listItem, backLogCountCallBack);
            }

            @Override
            public void onRequest() {
            }

            @Override
            public void onError(String errorMsg,  String url, int actionId) {
                //未知
                XLogUtils.print("XVolleyInterceptorLog", "onError:" + errorMsg);
                // A failed request is handled like a bad response: the item is marked unknown and
                // the chain still advances, so one failing organisation does not stop the rest.
                WidgetItem item = listItem.get(index);
                item.setBacklogCount("未知");
                if (backLogCountCallBack != null) {
                    backLogCountCallBack.onResponse(index, item);
                }
                //地市个数递归调用
                nextBackLogCountRequest(index + 1, baseVolleyBo, listItem, backLogCountCallBack);
            }

        });
    }

    /**
     * onResponse is called once per index in ascending order, each time before the next request is
     * sent; onComplete follows the last one.
     */
    public interface BackLogCountCallBack {
        void onComplete();
        void onResponse(int index,WidgetItem item);
    }
}
