/*
 * Starts a video call from a JSON request holding the invited user ids. It makes a room id from
 * the current time and counts the ids as the ticker. Once the push permission request reports
 * granted, it sends an action "1" push to the comma-joined ids. It then routes to the multi-party
 * room when there is more than one id, or to the one-to-one room otherwise. Unlike the audio
 * bridge, the ids are not filtered against the caller, and any setup exception is printed and
 * swallowed.
 */
package cn.welravia.m8.mpush.android.bridge;

import android.content.Context;

import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_ui.view.TipsToast;
import cn.welravia.m8.mpush.android.base.MPush;
import cn.welravia.m8.mpush.android.base.PushCallback;
import cn.welravia.m8.mpush.bean.UserIdListWrapper;
import cn.welravia.permission.core.LoopPermissionCallback;
import cn.welravia.permission.utils.PermissionManagerUtil;
import cn.welravia.router_export.HandlerCallback;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VideoCallBridge {
    private Context mContext;

    public VideoCallBridge(Context context) {
        this.mContext = context;
    }

    /**
     * 开启视频通话会议
     */
    public void handler(String data, HandlerCallback callback) {
        try {
            // The callback gets the raw data before parsing or checks, so it still runs when the
            // request is rejected below.
            if (callback != null) {
                callback.handler(data);
            }

            // Declared final because the anonymous permission callback captures it to pass
            // userIdList to the room screen.
            final UserIdListWrapper pushDataWrapper = new Gson().fromJson(data, UserIdListWrapper.class);

            // Only userIdList is required here; any user objects in the request are not read.
            if (pushDataWrapper.userIdList == null || pushDataWrapper.userIdList.size() == 0) {
                TipsToast.makeErrorTips(mContext, "发起失败，请选择发起的用户");
                return;
            }

            // The same timestamp room id goes into the push and into the routed screen, so
            // invitees join the caller's room.
            String roomId = String.valueOf(System.currentTimeMillis());
            final String userId = AppContextUtil.getValue(mContext, "userId");
            final String userIds = getUserIds(pushDataWrapper.userIdList);
            // The ticker is the raw id count, including any blank or own id; for example, three
            // ids give 3 and route to MultiRoomActivity.
            final int ticker = pushDataWrapper.userIdList.size();

            PermissionManagerUtil.requestMpush(PermissionManagerUtil.contextParseActivicty(mContext), new LoopPermissionCallback() {
                @Override
                public void onGranted() {
                    sendActionPush(userIds, userId, roomId, String.valueOf(ticker));
                    // Exactly one id goes to RoomActivity, which is not given the ticker.
                    if (ticker > 1) {
                        ARouter.getInstance()
                                .build("/MultiRoomActivity/cn.welravia.m5.mediasoup.ui.room.MultiRoomActivity")
                                .withString("roomId", roomId)
                                .withInt("ticker", ticker)
                                .withStringArrayList("userIdList", pushDataWrapper.userIdList)
                                .navigation();
                    } else {
                        ARouter.getInstance()
                                .build("/RoomActivity/cn.welravia.m5.mediasoup.ui.room.RoomActivity")
                                .withString("roomId", roomId)
                                .withStringArrayList("userIdList", pushDataWrapper.userIdList)
                                .navigation();
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins ids with commas and no trailing comma, for example [a, b] gives "a,b"; an empty list
     * gives "".
     */
    private String getUserIds(ArrayList<String> userIdList) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < userIdList.size(); i++) {
            sb.append(userIdList.get(i));
            if (i < userIdList.size() - 1) {
                sb.append(",");
            }
        }
        return String.valueOf(sb);
    }

    private void sendActionPush(String userIds, String fromId, String roomId, String ticker) {
        // With no recipients there is nothing to send, so no push is attempted.
        if (StringUtil.isEmptyOrNull(userIds)) {
            return;
        }
        try {
            Map<String, Object> bodyMap = new HashMap<String, Object>();

            bodyMap.put("userId", userIds);
            // Action "1" marks this push as a video call, and unlike the audio push no user list
            // is attached.
            bodyMap.put("action", "1");
            bodyMap.put("roomId", roomId);
            bodyMap.put("fromId", fromId);
            bodyMap.put("fromName", AppContextUtil.getValue(mContext, "partyName"));
            bodyMap.put("ticker", ticker);

            // Both result callbacks are empty, so the room screen opens whether or not the push
            // succeeds.
            MPush.I.sendPush(mContext, bodyMap, new PushCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFail() {

                }
            });

        } catch (Exception e) {


        }

    }
}
