/*
 * Stand-in for the push server of the app's push client (IMService, Connector, PushServiceManager),
 * written from what that client sends and reads. It runs on the JDK alone, listens on 127.0.0.1 only
 * (address() is what the setting qis.push takes) and keeps its state in memory.
 *
 * Frames, both ways, as Connector's ConnectorHeader has them: the business (1 byte: 2 a push client
 * message, 0 a heartbeat), the body length (4 bytes, big-endian), the MD5 of the body (16 bytes), the
 * body. Business-2 bodies are JSON with the kind in "mt":
 *   client -> server  {"mt":"1","did","appid","v","p","nt","gid"}  connect: answered {"mt":2}, then the
 *                                                                   device's pushes not yet acknowledged
 *   server -> client  {"mt":3,"qos":1,"msg_id","appid","payload"}  a push
 *   client -> server  {"mt":"4","did","msg_id"}                     its ack: the push is done with
 * A push for a device that is not connected waits until it connects. Connects, pushes and acks are
 * printed to System.out.
 */
package standin.server;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class StandInPushServer {

    record Push(String device, int appId, String payload) {}

    private final ServerSocket server;
    private final Set<Socket> clients = new HashSet<>();
    private final Map<String, Socket> devices = new HashMap<>();        // did -> its connection
    private final Map<Long, Push> unacknowledged = new LinkedHashMap<>(); // msg_id -> push
    private long seq = 1;
    /** How many of the coming connects go unanswered (a server too busy to answer). */
    public volatile int unansweredConnects;

    private StandInPushServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public static StandInPushServer start(int port) {
        try {
            StandInPushServer s = new StandInPushServer(port);
            Thread t = new Thread(s::accept, "standin-push");
            t.setDaemon(true);
            t.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() { return server.getLocalPort(); }
    public String address() { return "127.0.0.1:" + port(); }

    public synchronized void stop() {
        try { server.close(); } catch (IOException ignored) { }
        for (Socket s : clients) close(s);
    }

    /** How many of the pushes to the device it has not acknowledged yet. */
    public synchronized long unacknowledged(String device) {
        return unacknowledged.values().stream().filter(p -> p.device().equals(device)).count();
    }

    /** Pushes the payload to the app appId on the device, now or when it connects; returns the push's msg_id. */
    public synchronized long push(String device, int appId, String payload) {
        long id = seq++;
        Push p = new Push(device, appId, payload);
        unacknowledged.put(id, p);
        Socket s = devices.get(device);
        if (s != null) send(s, id, p);
        return id;
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                synchronized (this) {
                    clients.add(s);
                }
                Thread t = new Thread(() -> serve(s), "standin-push-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!server.isClosed()) e.printStackTrace();
            }
        }
    }

    private void serve(Socket s) {
        String device = null;
        try (s) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            for (int business; (business = in.read()) >= 0; ) {
                byte[] md5 = new byte[16], body = new byte[in.readInt()];
                in.readFully(md5);
                in.readFully(body);
                if (!Arrays.equals(md5, md5(body))) throw new IOException("frame body does not match its MD5");
                if (business != 2) continue; // a heartbeat
                @SuppressWarnings("unchecked")
                Map<String, Object> m = (Map<String, Object>) StandInServer.parse(new String(body, StandardCharsets.UTF_8));
                String mt = StandInServer.str(m.get("mt"));
                synchronized (this) {
                    if (mt.equals("1")) {
                        device = StandInServer.str(m.get("did"));
                        if (unansweredConnects > 0) {
                            unansweredConnects--;
                            System.out.println("[push] connect of " + device + " left unanswered");
                            continue;
                        }
                        devices.put(device, s);
                        System.out.println("[push] " + device + " connected (app " + m.get("appid") + ")");
                        write(s, StandInServer.json(StandInServer.map("mt", 2)));
                        for (Map.Entry<Long, Push> e : unacknowledged.entrySet())
                            if (e.getValue().device().equals(device)) send(s, e.getKey(), e.getValue());
                    } else if (mt.equals("4")) {
                        long id = StandInServer.longOf(m.get("msg_id"));
                        Push p = unacknowledged.get(id);
                        if (p != null && p.device().equals(device)) {
                            unacknowledged.remove(id);
                            System.out.println("[push] " + device + " acknowledged msg_id " + id);
                        }
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            if (!server.isClosed()) System.out.println("[push] connection of " + device + " ended: " + e);
        } finally {
            synchronized (this) {
                clients.remove(s);
                devices.values().remove(s);
            }
        }
    }

    private void send(Socket s, long id, Push p) {
        write(s, StandInServer.json(StandInServer.map("mt", 3, "qos", 1, "msg_id", id, "appid", p.appId(), "payload", p.payload())));
        System.out.println("[push] msg_id " + id + " to " + p.device() + " (app " + p.appId() + ")");
    }

    private static void write(Socket s, String json) {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        try {
            OutputStream out = s.getOutputStream();
            out.write(ByteBuffer.allocate(21 + body.length).put((byte) 2).putInt(body.length).put(md5(body)).put(body).array());
            out.flush();
        } catch (IOException e) {
            close(s);
        }
    }

    private static void close(Socket s) {
        try { s.close(); } catch (IOException ignored) { }
    }

    private static byte[] md5(byte[] b) {
        try {
            return MessageDigest.getInstance("MD5").digest(b);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
