/*
 * Carries a plain list of user ids together with a list of RoomUser entries.
 */
package cn.welravia.m8.mpush.bean;

import java.util.ArrayList;

public class UserIdListWrapper {
    public ArrayList<String> userIdList;

    public ArrayList<RoomUser> userList;
}
