/*
 * ARouter-registered handler service that passes video and audio call JSON to the matching bridge.
 * Each call builds a new bridge from the given context and hands it the JSON only when a callback
 * is supplied; with a null callback the request is ignored. init does nothing.
 */
package cn.welravia.m8.mpush.utils;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Context;

import cn.welravia.m8.mpush.android.bridge.AudioCallBridge;
import cn.welravia.m8.mpush.android.bridge.VideoCallBridge;
import cn.welravia.router_export.HandlerCallback;
import cn.welravia.router_export.IHandlerService;

@Route(path = "/VideoCallBridgeService/cn.welravia.m8.mpush.utils.VideoCallBridgeService")
public class VideoCallBridgeService implements IHandlerService {
    @Override
    public void videoCall(Context context, String json, HandlerCallback callback) {
        VideoCallBridge bridge = new VideoCallBridge(context);
        if (callback != null) {
            bridge.handler(json, callback);
        }
    }

    @Override
    public void audioCall(Context context, String json, HandlerCallback callback) {
        AudioCallBridge bridge = new AudioCallBridge(context);
        if (callback != null) {
            bridge.handler(json, callback);
        }
    }

    @Override
    public void init(Context context) {

    }
}
