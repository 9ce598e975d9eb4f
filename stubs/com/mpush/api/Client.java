// Stand-in for the MPush client library (com.github.mpusher:mpush-client-java; the app overrides a listener
// method no published client has, and its push server commands other machines): the client API that the app's
// MPush wrapper calls. It connects to nothing; see com.mpush.client.MPushClient for how a host plays the server.
package com.mpush.api;

/**
 * A push connection to the MPush server.
 */
public interface Client {

    /** Starts connecting (no-op when already running). */
    void start();

    /** Closes the connection and forgets the listener. */
    void destroy();

    boolean isRunning();

    /** Sends a heartbeat; false when there is no live connection. */
    boolean healthCheck();

    /** Tells the client the device network came or went. */
    void onNetStateChange(boolean isConnected);

    /** Binds the account to this connection (now if connected, else at the next handshake). */
    void bindUser(String userId);

    void unbindUser();

    /** Sends a push (JSON with a "userId" field naming the recipients); false when not connected. */
    boolean push(byte[] content);
}
