/*
 * Implements the jsbridge dispatch callback. It routes activity results to the handler registered
 * as toScanCard, and routes finished bridge calls, by handler name, to a DispatchComplete. Each
 * bridge result is a JSON string parsed with GsonUtils into a result bean before being passed on.
 * Calls with an empty or unknown handler name are only logged.
 */
package cn.welravia.browser.fragment;

import android.content.Intent;

import cn.welravia.browser.bean.GoBackResult;
import cn.welravia.browser.bean.HandleActionResult;
import cn.welravia.browser.bean.HookCloseResult;
import cn.welravia.browser.bean.SetBackResult;
import cn.welravia.browser.bean.SetRefreshEnabledResult;
import cn.welravia.browser.pool.GetRefreshEnabled;
import cn.welravia.browser.pool.ToScanCard;
import cn.welravia.common_config.ExtraConstant;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_config.xlog.XLogUtils;
import cn.welravia.jsbridge.JSBridgeManager;
import cn.welravia.jsbridge.bridgehandler.IBridgeHanlder;
import cn.welravia.jsbridge.callback.DispatchCallBack;
import cn.welravia.web.jsbridge.CallBackFunction;

import com.blankj.utilcode.util.GsonUtils;
import com.yalantis.ucrop.UCrop;

/**
 * 描述：jsbridge回调监听
 */
public class CommonCallBackImpl implements DispatchCallBack {

    /**
     * Receiver of routed bridge events; every use checks it for null, so a null receiver simply
     * drops them.
     */
    private DispatchComplete dispatchComplete;

    public CommonCallBackImpl(DispatchComplete dispatchComplete) {
        this.dispatchComplete = dispatchComplete;
    }

    @Override
    public void handlerActivityResult(int requestCode, int resultCode, Intent data, JSBridgeManager jsBridgeManager) {
        // Only the three request codes below are handled, each acting only if the toScanCard
        // handler is a ToScanCard; other codes and a null jsBridgeManager do nothing.
        switch (requestCode) {
            // Code 96 reports failure to the handler without forwarding the data or the result
            // code.
            case 96:
                //裁剪失败回调
                if (jsBridgeManager != null) {
                    IBridgeHanlder toScanCard = jsBridgeManager.getIBridgeEvent("toScanCard");
                    if (toScanCard instanceof ToScanCard && toScanCard != null) {
                        ((ToScanCard) toScanCard).setFailInfo();
                    }
                }
                break;
            // REQUEST_CROP passes both the returned data and the result code, letting the handler tell
            // success from cancel.
            case UCrop.REQUEST_CROP:
                if (jsBridgeManager != null) {
                    IBridgeHanlder toScanCard = jsBridgeManager.getIBridgeEvent("toScanCard");
                    if (toScanCard instanceof ToScanCard && toScanCard != null) {
                        ((ToScanCard) toScanCard).onBridgeData(data, resultCode);
                        XLogUtils.print("XWebViewLog", "toScanCard.onBridgeData(data)");
                    }
                }
                break;
            // ACTION_READ_ID_CARD is the OCR result and passes only the data; resultCode is ignored.
            case ExtraConstant.ACTION_READ_ID_CARD:
                if (jsBridgeManager != null) {
                    IBridgeHanlder toScanCard = jsBridgeManager.getIBridgeEvent("toScanCard");
                    if (toScanCard instanceof ToScanCard && toScanCard != null) {
                        ((ToScanCard) toScanCard).onBridgeDataOrc(data);
                        XLogUtils.print("XWebViewLog", "toScanCard.onBridgeData(data)");
                    }
                }
                break;
        }
    }

    /**
     * Logging happens before the name check, so every dispatch is logged, and the result is logged
     * only when non-empty.
     */
    @Override
    public void dispatchComplete(String handlerName, CallBackFunction function, String result, JSBridgeManager jsBridgeManager) {
        XLogUtils.print("XWebViewLog", "handlerName: " + handlerName);
        if (!StringUtil.isEmpty(result)) {
            XLogUtils.print("XWebViewLog", "result data :" + result);
        }
        if (!StringUtil.isEmpty(handlerName)) {
            switch (handlerName) {
                //设置刷新控件是否可用。
                case "setRefreshEnabled":
                    // The handler is looked up under getRefreshEnabled, not setRefreshEnabled, and
                    // swipe changes only when both the handler and the parsed result are non-null.
                    if (jsBridgeManager != null) {
                        GetRefreshEnabled getRefreshEnabled = (GetRefreshEnabled) jsBridgeManager.getIBridgeEvent("getRefreshEnabled");
                        if (getRefreshEnabled != null) {
                            SetRefreshEnabledResult setRefreshEnabledResult = GsonUtils.fromJson(result, SetRefreshEnabledResult.class);
                            if (setRefreshEnabledResult != null) {
                                getRefreshEnabled.setSwipeEnabled(setRefreshEnabledResult.isSwipeEnabled());
                            }
                        }
                    }
                    break;
                //关闭
                case "quit":
                // All three close names share one path; CommonBrowser closes only when its
                // jsBridgeManager is non-null.
                case "windowClose":
                case "closeWebview":
                    if (dispatchComplete != null) {
                        dispatchComplete.quit();
                    }
                    break;
                //页面刷新是否使用第三方监听
                case "handleAction":
                    // Forwarded even if parsing yields null; CommonBrowser ignores a null result.
                    HandleActionResult handleActionResult = GsonUtils.fromJson(result, HandleActionResult.class);
                    if (dispatchComplete != null) {
                        dispatchComplete.handleAction(handleActionResult);
                    }
                    break;
                //返回键使用第三方监听
                case "setBackButtonFirst":
                case "setBackButton":
                    // Both names pass the bridge function along so the page can later be called
                    // back on back presses.
                    SetBackResult setBackResult = GsonUtils.fromJson(result, SetBackResult.class);
                    if (dispatchComplete != null) {
                        dispatchComplete.setBackButton(setBackResult,function);
                    }
                    break;
                //goback事件
                case "goBack":
                    // A null parse is forwarded too; only finishActivity=true closes the page.
                    GoBackResult goBackResult = GsonUtils.fromJson(result, GoBackResult.class);
                    if (dispatchComplete != null) {
                        dispatchComplete.goBack(goBackResult);
                    }
                    break;
                //关闭拦截,
                case "hookClose":
                    HookCloseResult hookCloseResult = GsonUtils.fromJson(result, HookCloseResult.class);
                    // Unlike the other cases, a null parse is not forwarded, so an unparsable
                    // hookClose leaves any earlier hook in place.
                    if (dispatchComplete != null && hookCloseResult != null) {
                        dispatchComplete.hookClose(hookCloseResult,function);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
