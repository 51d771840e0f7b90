package com.ralrevo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.CustomSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the live-room WebSocket server (wss, path /ws/live/&lt;liveId&gt;?req=&lt;AES&gt;).
 * State: "liveRooms" {liveId: {detail, textLive, comments, commentFlag, bulletFlag}}. A joining
 * viewer gets the live, its text-live page, the flags and the comments so far; everyone in the
 * room gets the viewer's info. "ping" is answered with the time; broadcast() pushes to a room.
 * Its TLS certificate (stubs/seed/live-wss.p12, for 127.0.0.1) is made the host JVM's trust store.
 */
final class LiveSocketServer extends WebSocketServer {
    /** Counted down once the port is bound. */
    private final java.util.concurrent.CountDownLatch started = new java.util.concurrent.CountDownLatch(1);
    private static final byte[] KEY = "ralrevoLiveRoom1".getBytes(StandardCharsets.UTF_8);
    private final JsonObject state;

    private LiveSocketServer(int port, JsonObject state) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.state = state;
        setReuseAddr(true);
    }

    static LiveSocketServer start(JsonObject state, Path seedDir) throws Exception {
        int port = URI.create(StandInServer.str(StandInServer.obj(state, "config"), "wss")).getPort();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(seedDir.resolve("live-wss.p12"))) {
            ks.load(in, "standin".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "standin".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        System.setProperty("javax.net.ssl.trustStore", seedDir.resolve("live-trust.p12").toAbsolutePath().toString());
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        // the previous seed's server may still hold the port for a moment: retry until one binds
        for (int attempt = 0; ; attempt++) {
            LiveSocketServer s = new LiveSocketServer(port, state);
            // TLS 1.2: with 1.3 the client's upgrade request can arrive with its Finished message, and
            // the socket library's TLS channel then leaves it unread
            s.setWebSocketFactory(new CustomSSLWebSocketServerFactory(ssl, new String[] {"TLSv1.2"}, null));
            s.start();
            if (s.started.await(1, java.util.concurrent.TimeUnit.SECONDS) || attempt == 20) return s;
            s.shutdown();
            Thread.sleep(200);
        }
    }

    /** The room's state, or null for an unknown live. */
    private JsonObject room(String liveId) {
        JsonElement r = StandInServer.obj(state, "liveRooms").get(liveId);
        return r != null && r.isJsonObject() ? r.getAsJsonObject() : null;
    }

    private static JsonObject decrypt(String req) throws Exception {
        byte[] all = Base64.getDecoder().decode(req);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(Arrays.copyOf(all, 16)));
        String json = new String(c.doFinal(Arrays.copyOfRange(all, 16, all.length)), StandardCharsets.UTF_8);
        return JsonParser.parseString(json).getAsJsonObject();
    }

    private static String msg(int type, JsonElement body) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.add("msg", body);
        return o.toString();
    }

    private static JsonObject flag(JsonObject room, String key) {
        return StandInServer.with("flag", room.has(key) ? room.get(key) : new com.google.gson.JsonPrimitive(0));
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        URI uri = URI.create(handshake.getResourceDescriptor());
        String path = uri.getPath(), liveId = path.substring(path.lastIndexOf('/') + 1);
        String query = uri.getRawQuery() == null ? "" : uri.getRawQuery();
        JsonObject req;
        try {
            req = decrypt(URLDecoder.decode(query.replaceFirst("^req=", ""), "UTF-8"));
        } catch (Exception e) {
            conn.close(1008, "bad req");
            return;
        }
        synchronized (state) {
            JsonObject room = room(liveId);
            // The encrypted liveId must name the room of the path.
            if (room == null || !liveId.equals(StandInServer.str(req, "liveId"))) {
                conn.close(1008, "no such live");
                return;
            }
            conn.setAttachment(liveId);
            conn.send(msg(7, StandInServer.obj(room, "detail")));
            JsonObject page = new JsonObject();
            page.add("records", StandInServer.arr(room, "textLive"));
            conn.send(msg(6, page));
            conn.send(msg(1, flag(room, "commentFlag")));
            conn.send(msg(2, flag(room, "bulletFlag")));
            for (JsonElement c : StandInServer.arr(room, "comments")) conn.send(msg(5, c));
            JsonObject user = new JsonObject();
            user.addProperty("userId", req.has("userId") ? req.get("userId").getAsString() : req.get("deviceId").getAsString());
            user.addProperty("userName", req.has("userName") ? req.get("userName").getAsString() : "游客");
            user.addProperty("onlineCount", count(liveId));
            broadcast(liveId, 3, user);
        }
    }

    private int count(String liveId) {
        int n = 0;
        for (WebSocket w : getConnections()) if (liveId.equals(w.getAttachment()) && w.isOpen()) n++;
        return n;
    }

    /** Sends message type with body to everyone in the live's room. */
    void broadcast(String liveId, int type, JsonElement body) {
        String text = msg(type, body);
        for (WebSocket w : getConnections()) {
            if (liveId.equals(w.getAttachment()) && w.isOpen()) w.send(text);
        }
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        if ("ping".equals(message)) conn.send(new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date()));
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    void shutdown() {
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
