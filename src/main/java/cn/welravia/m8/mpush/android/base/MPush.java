/*
 * Enum singleton that owns the one push client and the account bound to it. checkInit captures the
 * context once. create builds the client from that context and the stored account. bind and
 * unbindAccount update the stored account first and then the live client, if one exists, so a
 * client created later still uses the latest account. sendPush turns a map into JSON and reports
 * the result through PushCallback.
 */
package cn.welravia.m8.mpush.android.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import cn.welravia.common_config.AConstant;
import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_config.xlog.XLogUtils;
import cn.welravia.m8.mpush.android.keep.leoric.MPushService;
import cn.welravia.m8.mpush.android.keep.utils.ServiceUtils;

import com.google.gson.Gson;
import com.mpush.api.Client;
import com.mpush.api.ClientListener;
import com.mpush.api.Constants;
import com.mpush.client.ClientConfig;

import java.util.Map;

/**
 * MPush 推送入口：创建推送客户端、绑定/解绑账号、发送推送。
 * 客户端由推送服务（MPushService）在 onStartCommand 中创建并启动，在 onDestroy 中销毁。
 */
public enum MPush {
    I;

    /**
     * 绑定的账号，服务被系统重建后据此重新绑定
     */
    private static final String SP_BIND_USER = "mpushBindUser";

    /**
     * Null until create runs, and null again after destroy; hasStarted tests only this field.
     */
    public Client client;
    private Context ctx;

    public MPush checkInit(Context context) {
        if (ctx == null) {
            // The first caller's application context is kept for the life of the process; later
            // calls do not replace it.
            ctx = context.getApplicationContext();
        }
        return this;
    }

    public boolean hasStarted() {
        return client != null;
    }

    /**
     * 创建客户端，连接地址与公钥取自 AConstant，握手后绑定已保存的账号
     */
    public void create(ClientListener listener) {
        // Needs ctx from checkInit. An empty stored account becomes null, so the client connects
        // without a user.
        String userId = AppContextUtil.getValue(ctx, SP_BIND_USER);
        client = ClientConfig.build()
                .setAllotServer(AConstant.MPUSH_BASE_URL)
                .setPublicKey(AConstant.MPUSH_KEY)
                .setDeviceId(Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID))
                .setUserId(StringUtil.isEmpty(userId) ? null : userId)
                .setClientListener(listener)
                .create();
    }

    /**
     * 绑定账号并启动推送服务
     */
    public void bind(Activity activity, Context context, Application application, String userId) {
        checkInit(application);
        XLogUtils.print("XDebugLog", "MPush bind " + userId);
        // Saved before the client is touched, so a client that the service creates later picks up
        // this account in create.
        AppContextUtil.setValue(ctx, SP_BIND_USER, userId);
        if (hasStarted()) {
            client.bindUser(userId);
        }
        ServiceUtils.startService(context, new Intent(context, MPushService.class));
    }

    /**
     * 解绑账号
     *
     * @param stopPush 是否同时停止推送服务
     */
    public void unbindAccount(boolean stopPush) {
        // Returns without clearing anything when no context has been captured yet;
        // unbindAccount(Context) avoids this by calling checkInit first.
        if (ctx == null) {
            return;
        }
        AppContextUtil.setValue(ctx, SP_BIND_USER, "");
        if (hasStarted()) {
            client.unbindUser();
        }
        if (stopPush) {
            ctx.stopService(new Intent(ctx, MPushService.class));
        }
    }

    /**
     * 退出登录：解绑账号并停止推送服务
     */
    public void unbindAccount(Context context) {
        checkInit(context);
        unbindAccount(true);
    }

    public void destroy() {
        if (client != null) {
            client.destroy();
            client = null;
        }
    }

    public void onNetStateChange(boolean isConnected) {
        if (client != null) {
            client.onNetStateChange(isConnected);
        }
    }

    /**
     * 发送推送，params 中 userId 为接收人（多个以逗号分隔），其余字段为推送内容
     */
    public void sendPush(Context context, Map<String, Object> params, PushCallback callback) {
        checkInit(context);
        // The whole map, including userId, is sent as one JSON text in UTF-8 bytes.
        String content = new Gson().toJson(params);
        XLogUtils.print("XMpushLog", "sendPush : " + content);
        // The callback runs on the caller's thread before sendPush returns. A missing client or a
        // false result from push gives onFail. The callback must not be null.
        if (client != null && client.push(content.getBytes(Constants.UTF_8))) {
            callback.onSuccess();
        } else {
            callback.onFail();
        }
    }
}
