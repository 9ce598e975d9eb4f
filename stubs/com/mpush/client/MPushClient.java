// Stand-in for the MPush client library (com.github.mpusher:mpush-client-java, not usable here: the app's listener
// overrides onState, which no published client has; and its push server commands other machines). It connects to
// nothing: start() only goes to "connecting". A run or test plays the server through the static entry points:
//   MPushClient.serverConnect(heartbeatMs)  - the server accepts: connected, handshake ok, account bound
//   MPushClient.serverAccept(heartbeatMs)   - the same, only for a client that is connecting (the launcher's server)
//   MPushClient.serverPush(contentJson)     - the server delivers a push, e.g. {"action":"1","roomId":"1","fromId":"u2"}
//   MPushClient.serverPushRaw(bytes)        - the same with the exact bytes the server sends
//   MPushClient.serverDisconnect()          - the server drops the connection
//   MPushClient.serverKick()                - the server kicks the bound account (same account logged in elsewhere)
//   MPushClient.sentPushes()                - what the app pushed to the server (JSON texts, oldest first)
package com.mpush.client;

import com.google.gson.JsonObject;
import com.mpush.api.Client;
import com.mpush.api.ClientListener;
import com.mpush.api.Constants;

import java.util.ArrayList;
import java.util.List;

public final class MPushClient implements Client {

    private static MPushClient current;
    private static final List<String> SENT = new ArrayList<>();
    private static int lastMsgId;

    private final ClientConfig config;
    private ClientListener listener;
    private TcpConnection.State state = TcpConnection.State.disconnected;
    private boolean running;
    private String userId;

    MPushClient(ClientConfig config) {
        this.config = config;
        this.listener = config.clientListener;
        this.userId = config.userId;
        synchronized (MPushClient.class) {
            current = this;
        }
    }

    @Override
    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        setState(TcpConnection.State.connecting);
    }

    @Override
    public synchronized void destroy() {
        if (state == TcpConnection.State.connected) {
            setState(TcpConnection.State.disconnecting);
            setState(TcpConnection.State.disconnected);
            if (listener != null) {
                listener.onDisConnected(this);
            }
        } else if (state != TcpConnection.State.disconnected) {
            setState(TcpConnection.State.disconnected);
        }
        running = false;
        listener = null;
        synchronized (MPushClient.class) {
            if (current == this) {
                current = null;
            }
        }
    }

    @Override
    public synchronized boolean isRunning() {
        return running;
    }

    @Override
    public synchronized boolean healthCheck() {
        return state == TcpConnection.State.connected;
    }

    @Override
    public synchronized void onNetStateChange(boolean isConnected) {
        if (!isConnected) {
            if (state == TcpConnection.State.connected) {
                setState(TcpConnection.State.disconnected);
                if (listener != null) {
                    listener.onDisConnected(this);
                }
            }
        } else if (running && state == TcpConnection.State.disconnected) {
            setState(TcpConnection.State.connecting);
        }
    }

    @Override
    public synchronized void bindUser(String userId) {
        this.userId = userId;
        // onBind always reports success and is called at once, on the caller's thread, inside this
        // client's lock. The real client reports it only when the server answers the bind.
        if (state == TcpConnection.State.connected && listener != null && userId != null) {
            listener.onBind(true, userId);
        }
    }

    @Override
    public synchronized void unbindUser() {
        String old = userId;
        userId = null;
        if (state == TcpConnection.State.connected && listener != null && old != null) {
            listener.onUnbind(true, old);
        }
    }

    @Override
    public synchronized boolean push(byte[] content) {
        // Nothing is sent. The text is only recorded for sentPushes, and true means only that the
        // state was connected.
        if (state != TcpConnection.State.connected) {
            return false;
        }
        synchronized (MPushClient.class) {
            SENT.add(new String(content, Constants.UTF_8));
        }
        return true;
    }

    private void setState(TcpConnection.State newState) {
        state = newState;
        if (listener != null) {
            listener.onState(newState);
        }
    }

    // ---- host side: plays the server ----

    private static synchronized MPushClient running() {
        return current != null && current.running ? current : null;
    }

    /** The server accepts the running client: connected, handshake with this heartbeat (ms), account bound. */
    public static boolean serverConnect(int heartbeat) {
        MPushClient c = running();
        if (c == null) {
            return false;
        }
        synchronized (c) {
            c.setState(TcpConnection.State.connected);
            if (c.listener != null) {
                c.listener.onConnected(c);
                c.listener.onHandshakeOk(c, heartbeat);
                if (c.userId != null) {
                    c.listener.onBind(true, c.userId);
                }
            }
        }
        return true;
    }

    /** The server accepts the running client as serverConnect does, only while it is connecting; false otherwise. */
    public static boolean serverAccept(int heartbeat) {
        MPushClient c = running();
        if (c == null) {
            return false;
        }
        synchronized (c) {
            if (c.state != TcpConnection.State.connecting) {
                return false;
            }
        }
        return serverConnect(heartbeat);
    }

    /** The server drops the connection; false when no client is connected. */
    public static boolean serverDisconnect() {
        MPushClient c = running();
        if (c == null) {
            return false;
        }
        synchronized (c) {
            if (c.state != TcpConnection.State.connected) {
                return false;
            }
            c.setState(TcpConnection.State.disconnected);
            if (c.listener != null) {
                c.listener.onDisConnected(c);
            }
        }
        return true;
    }

    /** The server kicks the bound account off this device; false when nothing is bound and connected. */
    public static boolean serverKick() {
        MPushClient c = running();
        if (c == null) {
            return false;
        }
        synchronized (c) {
            if (c.state != TcpConnection.State.connected || c.userId == null || c.listener == null) {
                return false;
            }
            c.listener.onKickUser(c.config.deviceId, c.userId);
        }
        return true;
    }

    /**
     * Delivers a push the way the server sends it: {"content":"&lt;content JSON as a string&gt;","msgId":N}.
     * False when no client is connected.
     */
    public static boolean serverPush(String contentJson) {
        int msgId;
        synchronized (MPushClient.class) {
            msgId = ++lastMsgId;
        }
        JsonObject message = new JsonObject();
        message.addProperty("content", contentJson);
        message.addProperty("msgId", msgId);
        return deliver(message.toString().getBytes(Constants.UTF_8), msgId);
    }

    /** Delivers these exact bytes as a push; false when no client is connected. */
    public static boolean serverPushRaw(byte[] content) {
        int msgId;
        synchronized (MPushClient.class) {
            msgId = ++lastMsgId;
        }
        return deliver(content, msgId);
    }

    private static boolean deliver(byte[] content, int msgId) {
        MPushClient c = running();
        if (c == null) {
            return false;
        }
        synchronized (c) {
            if (c.state != TcpConnection.State.connected || c.listener == null) {
                return false;
            }
            c.listener.onReceivePush(c, content, msgId);
        }
        return true;
    }

    /** The pushes the app sent (UTF-8 JSON texts), oldest first. */
    public static synchronized List<String> sentPushes() {
        return new ArrayList<>(SENT);
    }

    public static synchronized void clearSentPushes() {
        SENT.clear();
    }
}
