/*
 * Starts a voice call from a JSON request that lists the chosen users, twice: once as room users
 * and once as plain ids. After both lists pass checks, it makes a room id from the current time.
 * It then drops the caller and any blank ids from the room users, and the size of what remains is
 * the ticker. Once the push permission request reports granted, it sends an action "2" push to the
 * joined ids and opens the audio call screen. Push results are ignored, and any exception during
 * setup is printed and swallowed.
 */
package cn.welravia.m8.mpush.android.bridge;

import android.content.Context;

import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_ui.view.TipsToast;
import cn.welravia.m8.mpush.android.base.MPush;
import cn.welravia.m8.mpush.android.base.PushCallback;
import cn.welravia.m8.mpush.bean.RoomUser;
import cn.welravia.m8.mpush.bean.UserIdListWrapper;
import cn.welravia.m8.mpush.utils.MPushUtil;
import cn.welravia.permission.core.LoopPermissionCallback;
import cn.welravia.permission.utils.PermissionManagerUtil;
import cn.welravia.router_export.HandlerCallback;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AudioCallBridge {
    private Context mContext;

    public AudioCallBridge(Context context) {
        this.mContext = context;
    }

    /**
     * 发起语音通话
     */
    public void handler(String data, HandlerCallback callback) {
        try {
            // The callback gets the raw data before parsing or checks, so it still runs when the
            // request is rejected below.
            if (callback != null) {
                callback.handler(data);
            }

            UserIdListWrapper pushDataWrapper = new Gson().fromJson(data, UserIdListWrapper.class);

            // Both lists are required: userIdList becomes the push recipients, while userList
            // becomes the room participants.
            if (pushDataWrapper.userList == null || pushDataWrapper.userList.size() == 0 || pushDataWrapper.userIdList == null || pushDataWrapper.userIdList.size() == 0) {
                TipsToast.makeErrorTips(mContext, "发起失败，请选择发起的用户");
                return;
            }

            // This millisecond timestamp is passed both in the push and to the call screen, so
            // invitees and caller get the same room id.
            String roomId = String.valueOf(System.currentTimeMillis());
            String userId = AppContextUtil.getValue(mContext, "userId");
            String userIds = getUserIds(pushDataWrapper.userIdList);
            ArrayList<RoomUser> userList = getUsers(pushDataWrapper.userList, userId);
            // The ticker is the participant count after filtering; for example, users [A, B, self]
            // give 2.
            int ticker = userList.size();
            // This catches a list that held only the caller or blank ids, which the earlier check
            // cannot see.
            if (ticker == 0) {
                TipsToast.makeErrorTips(mContext, "发起失败，请选择发起的用户");
                return;
            }
            PermissionManagerUtil.requestMpush( PermissionManagerUtil.contextParseActivicty(mContext), new LoopPermissionCallback() {
                @Override
                public void onGranted() {
                    // The push carries the unfiltered userList, while the call screen gets the
                    // filtered list and its count.
                    sendActionPush(userIds, userId, roomId, String.valueOf(ticker), pushDataWrapper.userList);

                    MPushUtil.openAudioCallActivity(roomId, ticker, userList, pushDataWrapper.userIdList);
                }

            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the input order and drops each user whose id is null or empty or equals fromId, the
     * caller's own id.
     */
    private ArrayList<RoomUser> getUsers(ArrayList<RoomUser> userList, String fromId) {
        ArrayList<RoomUser> resultList = new ArrayList<>();
        for (RoomUser user : userList) {
            if(StringUtil.isEmptyOrNull(user.userId)){
                continue;
            }
            if(fromId.equals(user.userId)){
                continue;
            }
            resultList.add(user);
        }
        return resultList;
    }

    /**
     * Joins ids with commas and no trailing comma, for example [a, b, c] gives "a,b,c"; an empty
     * list gives "".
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

    private void sendActionPush(String userIds, String fromId, String roomId, String ticker, ArrayList<RoomUser> userList) {
        // With no recipients there is nothing to send, so no push is attempted.
        if (StringUtil.isEmptyOrNull(userIds)) {
            return;
        }
        try {
            Map<String, Object> bodyMap = new HashMap<String, Object>();
            bodyMap.put("userId", userIds);
            // Action "2" marks this push as a voice call; the video bridge sends "1".
            bodyMap.put("action", "2");
            bodyMap.put("roomId", roomId);
            bodyMap.put("fromId", fromId);
            bodyMap.put("fromName", AppContextUtil.getValue(mContext, "partyName"));
            bodyMap.put("ticker", ticker);
            bodyMap.put("userList", userList);


            // Both result callbacks are empty, so a failed push is neither retried nor shown to
            // the user.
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
