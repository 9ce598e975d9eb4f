// Stand-in for the MPush client library (not served by Maven Central in the form the app needs): the states of
// the client's TCP connection (there is no connection here; see MPushClient).
package com.mpush.client;

public final class TcpConnection {

    public enum State {connecting, connected, disconnecting, disconnected}

    private TcpConnection() {
    }
}
