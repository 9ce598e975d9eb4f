/*
 * Opens call screens through ARouter routes. openWaitActivity copies the push fields into the wait
 * screen's arguments and, for voice calls, builds the list of other participants.
 * openAudioCallActivity forwards the room, ticker and user lists to the audio call screen. Both
 * start the screen and return without waiting for a result.
 */
package cn.welravia.m8.mpush.utils;

import android.content.Context;

import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_config.utils.AppHelper;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.m8.mpush.bean.MPushData;
import cn.welravia.m8.mpush.bean.RoomUser;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;

public class MPushUtil {

    public static void openWaitActivity(Context context, MPushData push, boolean playRingtone) {
        // Navigates only when AppHelper reports no existing "WaitActivity.class", so a second call
        // push that arrives while a wait screen exists opens nothing.
        if (AppHelper.noExistActivity(context, "WaitActivity.class")) {
            Postcard postcard = ARouter.getInstance()
                    .build("/WaitActivity/cn.welravia.m5.mediasoup.ui.wait.WaitActivity")
                    .withString("action", push.action)
                    .withString("roomId", push.roomId)
                    .withString("fromId", push.fromId)
                    .withString("fromName", push.fromName)
                    .withString("ticker", push.ticker)
                    .withBoolean("hasPlayRingtone", playRingtone);
            // Only action "2" with a non-null user list gets a "userList" argument; other actions
            // carry none.
            if ("2".equals(push.action) && push.userList != null) {
                ArrayList<RoomUser> userList = new ArrayList<>();
                // Skips entries with an empty id and the local user, whose id comes from the
                // stored "userId" value.
                for (RoomUser user : push.userList) {
                    if (StringUtil.isEmptyOrNull(user.userId)) {
                        continue;
                    }
                    if (user.userId.equals(AppContextUtil.getValue(context, "userId"))) {
                        continue;
                    }
                    userList.add(user);
                }
                // Example: the push lists [me, A] and the caller is B. Filtering leaves [A], and B
                // is not in the original list, so B is added, giving [A, B]. If the push listed
                // only [me], the result is just the caller.
                if (userList.size() == 0) {
                    userList.add(new RoomUser(push.fromId, push.fromName));
                } else {
                    boolean isExist = false;
                    // Searches the original push list, not the filtered one, for the caller's id;
                    // push.fromId must be non-null here, or equals throws.
                    for (RoomUser user : push.userList) {
                        if (!StringUtil.isEmpty(user.userId)) {
                            if (push.fromId.equals(user.userId)) {
                                isExist = true;
                                break;
                            }
                        }
                    }
                    if (!isExist) {
                        userList.add(new RoomUser(push.fromId, push.fromName));
                    }
                }
                postcard.withParcelableArrayList("userList", userList);
            }
            postcard.navigation();
        }
    }

    public static void openAudioCallActivity(String roomId, int ticker, ArrayList<RoomUser> userList, ArrayList<String> userIdList) {
        Postcard postcard = ARouter.getInstance()
                .build("/AudioCallActivity/cn.welravia.m5.mediasoup.ui.voice.AudioCallActivity")
                .withString("roomId", roomId)
                .withInt("ticker", ticker)
                .withParcelableArrayList("userList", userList);
        // "userIdList" is added only when it is given, while "userList" is always set, even when
        // it is null.
        if (userIdList != null) {
            postcard.withStringArrayList("userIdList", userIdList);
        }
        postcard.navigation();
    }

}
