/*
 * Push payload passed between components as a Parcelable. The Parcel constructor and
 * readFromParcel read fields back in the order writeToParcel writes them. Parcel reads are
 * positional, so adding, removing or reordering one field means changing all three methods the
 * same way.
 */
package cn.welravia.m8.mpush.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * MPush推送的APP内容
 */
public class MPushData implements Parcelable {

    /**
     * Kept as a string and matched as "0", "1" or "2" by the code that handles it, so a numeric
     * payload must be turned into text first.
     */
    public String action; // 0 新闻通知中心；1 视频呼叫；2 语音呼叫
    public String roomId;
    public String fromId;
    public String fromName;
    public String ticker;
    /**
     * Written with writeTypedList and rebuilt through RoomUser.CREATOR, so it holds only RoomUser
     * items; a null list goes out as a null marker and comes back as null.
     */
    public ArrayList<RoomUser> userList;

    public String title;
    public String content;
    public String icon;
    public String url;

    /**
     * Reads in exactly the write order; if two lines are swapped, values quietly land in the wrong
     * fields with no error.
     */
    protected MPushData(Parcel in) {
        action = in.readString();
        roomId = in.readString();
        fromId = in.readString();
        fromName = in.readString();
        ticker = in.readString();
        userList = in.createTypedArrayList(RoomUser.CREATOR);
        title = in.readString();
        content = in.readString();
        icon = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(action);
        dest.writeString(roomId);
        dest.writeString(fromId);
        dest.writeString(fromName);
        dest.writeString(ticker);
        dest.writeTypedList(userList);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(icon);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Refills an existing instance with the same sequence of reads as the Parcel constructor, so
     * any new field must be added here as well.
     */
    public void readFromParcel(Parcel dest) {
        action = dest.readString();
        roomId = dest.readString();
        fromId = dest.readString();
        fromName = dest.readString();
        ticker = dest.readString();
        userList = dest.createTypedArrayList(RoomUser.CREATOR);
        title = dest.readString();
        content = dest.readString();
        icon = dest.readString();
        url = dest.readString();
    }

    /**
     * Android uses this to rebuild instances, for example when getParcelableExtra unpacks an
     * intent extra.
     */
    public static final Creator<MPushData> CREATOR = new Creator<MPushData>() {
        @Override
        public MPushData createFromParcel(Parcel in) {
            return new MPushData(in);
        }

        @Override
        public MPushData[] newArray(int size) {
            return new MPushData[size];
        }
    };

    /**
     * Leaves every field null, so readers must check a field before using it.
     */
    public MPushData() {

    }

}
