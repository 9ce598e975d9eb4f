/*
 * Shares an event as text to QQ or WeChat in three asynchronous steps chained through HTTP
 * callbacks. eventDetail fetches the event using query parameters taken from the page URL.
 * startShare sends the redirect URL to the server and receives a link back. showBottomShare lets
 * the user pick an app and sends the composed message. A loading dialog is shown first and
 * dismissed in each callback branch that ends a request. The class is a lazily created,
 * process-wide singleton with no other state.
 */
package cn.welravia.browser.eventShare;

import android.app.Activity;

import cn.welravia.browser.eventShare.api.EventApiService;
import cn.welravia.browser.eventShare.bean.EventDetail;
import cn.welravia.browser.eventShare.bean.EventDetailData;
import cn.welravia.browser.eventShare.bean.RandomUri;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_ui.view.LoadDialog;
import cn.welravia.common_ui.view.TipsToast;
import cn.welravia.file.systemShare.bean.ShareApp;
import cn.welravia.file.systemShare.callback.SelectAppCallBack;
import cn.welravia.file.systemShare.utils.NativeShareTool;
import cn.welravia.file.systemShare.utils.ShareBottomSheetDialogUtils;
import cn.welravia.net.retrofit.CommonRetrofit;
import cn.welravia.net.retrofit.callback.HttpCallback;
import cn.welravia.net.retrofit.utils.RequestParamsUtils;

import com.blankj.utilcode.util.ToastUtils;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class EventShareClient {

    /**
     * The field is volatile so that double-checked locking hands other threads a fully constructed
     * instance.
     */
    private volatile static EventShareClient mInstance;

    public static EventShareClient getInstance() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (mInstance == null) {
            synchronized (EventShareClient.class) {
                if (mInstance == null) {
                    mInstance = new EventShareClient();
                }
            }
        }
        return mInstance;
    }

    /**
     * 事件分享
     */
    public void eventDetail(String url, Activity context) throws Exception {
        // 获取shareUri

        LoadDialog.showLoadingDialog(context);

        // getEventDetail
        getEventDetail(url, new HttpCallback<EventDetail>() {
            // The flow continues only when the response holds an event. An event with an empty
            // name ends quietly with just the dialog dismissed, while a missing event also shows a
            // failure toast.
            @Override
            public void onSucceed(EventDetail data) {
                if ((data != null && data.getEvent() != null)) {
                    EventDetailData event = data.getEvent();
                    if(!StringUtil.isEmpty(event.getEventName())){
                        //替换eventType
                        String redirectUrl = url;
                        if (url.contains("eventType=todo")) {
                            redirectUrl = url.replace("eventType=todo", "eventType=done");
                        }
                        // The loading dialog stays up here, and startShare's callback dismisses it
                        // when its request ends.
                        startShare(context, event.getEventName(), redirectUrl);
                    } else {
                        LoadDialog.dismiss();
                    }

                } else {
                    LoadDialog.dismiss();
                    ToastUtils.showShort("获取分享数据失败");
                }
            }

            @Override
            public void onError(String msg) {

                LoadDialog.dismiss();
                // The server's error text is appended to the toast as it was received.
                ToastUtils.showShort("获取分享数据失败：" + msg);

            }
        });

    }

    /**
     * 开始分享
     */
    private void startShare(Activity context, String eventName, String url) {

        Map<String, Object> map = new HashMap<>();
        // The URL goes to the server under the key redirect. The link returned in RandomUri is
        // what ends up in the share text.
        map.put("redirect", url);
        CommonRetrofit.getInstance().create(EventApiService.class)
                .getRandomUri(map)
                .enqueue(new HttpCallback<RandomUri>() {
                    @Override
                    public void onSucceed(RandomUri data) {
                        // The dialog is dismissed before the result is checked, so it closes
                        // whether or not a link came back.
                        LoadDialog.dismiss();
                        if (data != null && !StringUtil.isEmpty(data.getRandomUri())) {

                            //弹出选择分享的界面
                            showBottomShare(context, eventName, data.getRandomUri());
                        } else {
                            ToastUtils.showShort("获取分享数据失败");
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        LoadDialog.dismiss();
                        TipsToast.makeErrorTips(context, "分享失败" + msg);
                    }
                });
    }


    /**
     * 弹出选择分享的界面
     */
    private void showBottomShare(Activity context, String eventName, String url) {

        // Because this runs from a network callback, the activity may already be closing. A null
        // or finishing activity gets no sheet.
        if (context != null && !context.isFinishing()) {
            ShareBottomSheetDialogUtils.showDialog(context, new SelectAppCallBack() {
                @Override
                public void onComplete(ShareApp shareApp) {

                    //分享文本拼接
                    StringBuffer sbInfo = new StringBuffer();
                    // The message has three lines: a fixed platform heading, the event title, and
                    // the link. eventName and url are inserted as they are.
                    sbInfo.append("【基层治理平台】\n");
                    sbInfo.append("事件标题：" + eventName + "\n");
                    sbInfo.append("点击链接查看详情：" + url);

                    // Only QQ and WeChat are handled. Any other ShareApp choice closes the sheet
                    // without sending anything.
                    if (shareApp == ShareApp.QQ) {
                        //分享到qq
                        NativeShareTool shareTool = new NativeShareTool(context);
                        shareTool.shareQQ(sbInfo.toString());
                    } else if (shareApp == ShareApp.WECHAT) {
                        NativeShareTool shareTool = new NativeShareTool(context);
                        shareTool.shareWechatFriend(sbInfo.toString());
                    }
                }
            });
        }
    }


    /**
     * 获取事件详情
     */
    public void getEventDetail(String url, HttpCallback<EventDetail> callback) throws Exception {
        // 解析url获取参数
        List<NameValuePair> params = URLEncodedUtils.parse(new URI(url), "UTF-8");
        // The query string is decoded as UTF-8. A URL that new URI cannot parse throws
        // URISyntaxException out of this method and out of eventDetail before any request is made.
        Map<String, Object> map = new HashMap<>();
        if (params != null) {
            for (NameValuePair nameValuePair : params) {
                // Only eventId, instanceId and eventType are copied into the request, and any
                // other query parameter is ignored. For a repeated name the last value wins,
                // because put overwrites the earlier one.
                switch (nameValuePair.getName()) {
                    case "eventId":
                        map.put("eventId", nameValuePair.getValue());
                        break;
                    case "instanceId":
                        map.put("instanceId", nameValuePair.getValue());
                        break;
                    case "eventType":
                        map.put("eventType", nameValuePair.getValue());
                        break;
                    default:
                        break;
                }
            }
        }

        // The shared default request parameters are added to the same map, after the values taken
        // from the URL.
        RequestParamsUtils.putDefaultParams(map);

        // The request is enqueued rather than executed, so the method returns at once and the
        // callback runs when the response or error arrives.
        CommonRetrofit
                .getInstance()
                .create(EventApiService.class)
                .eventDetail(map)
                .enqueue(callback);
    }

}
