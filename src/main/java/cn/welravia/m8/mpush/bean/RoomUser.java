/*
 * Parcelable pair of user id and name, carried in MPushData.userList and in the userList route
 * argument. The Parcel constructor and readFromParcel read the two strings in the order
 * writeToParcel writes them, so the order must stay the same in all three.
 */
package cn.welravia.m8.mpush.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RoomUser implements Parcelable {

    public String userId;
    public String userName;

    /**
     * Used to add the caller to a call list built from a push.
     */
    public RoomUser(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    protected RoomUser(Parcel in) {
        userId = in.readString();
        userName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(userName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Overwrites both fields on an existing instance, using the same read order as the Parcel
     * constructor.
     */
    public void readFromParcel(Parcel dest) {
        userId = dest.readString();
        userName = dest.readString();
    }

    public static final Creator<RoomUser> CREATOR = new Creator<RoomUser>() {
        @Override
        public RoomUser createFromParcel(Parcel in) {
            return new RoomUser(in);
        }

        @Override
        public RoomUser[] newArray(int size) {
            return new RoomUser[size];
        }
    };

    public RoomUser() {

    }

}
