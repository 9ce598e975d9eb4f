// Stand-in for the MPush client library (not served by Maven Central in the form the app needs): the listener
// the client reports connection events and server pushes to, with the onState callback of the app's modified client.
package com.mpush.api;

import com.mpush.client.TcpConnection;

public interface ClientListener {

    void onConnected(Client client);

    void onDisConnected(Client client);

    void onHandshakeOk(Client client, int heartbeat);

    void onReceivePush(Client client, byte[] content, int messageId);

    void onKickUser(String deviceId, String userId);

    void onBind(boolean success, String userId);

    void onUnbind(boolean success, String userId);

    /** Every change of the connection state. */
    void onState(TcpConnection.State state);
}
