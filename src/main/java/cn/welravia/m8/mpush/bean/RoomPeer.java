/*
 * Call state for one peer: the peer's identity plus connection and speaking flags.
 */
package cn.welravia.m8.mpush.bean;

public class RoomPeer {

    public String userId;
    public String userName;
    public boolean linkState; // 连接状态 true表示stun或turn连接上
    public boolean talk; // 正在说话的人

}
