// Stand-in for the MPush client library (not served by Maven Central in the form the app needs): the settings a
// client is created with.
package com.mpush.client;

import com.mpush.api.Client;
import com.mpush.api.ClientListener;

public final class ClientConfig {
    String allotServer;
    String publicKey;
    String deviceId;
    String userId;
    ClientListener clientListener;

    public static ClientConfig build() {
        return new ClientConfig();
    }

    /** Address of the alloc server that hands out the push servers' ip:port. */
    public ClientConfig setAllotServer(String allotServer) {
        // This stub stores the address but never reads it, and it contacts no server.
        this.allotServer = allotServer;
        return this;
    }

    /** RSA public key of the server, for the handshake. */
    public ClientConfig setPublicKey(String publicKey) {
        this.publicKey = publicKey;
        return this;
    }

    public ClientConfig setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    /** Account bound at each handshake; may be null. */
    public ClientConfig setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public ClientConfig setClientListener(ClientListener clientListener) {
        this.clientListener = clientListener;
        return this;
    }

    public Client create() {
        return new MPushClient(this);
    }
}
