package standin;

import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN, not the real servers: one small program on this machine that plays the game backend
 * and the log collector. Backend commands come as HTTP POSTs to /nusdk, framed as a U16 command id
 * and its fields (com.netease.nusdk.base.ComReq); each reply is framed as the command id plus one
 * and the fields the SDK reads. Log batches come as JSON POSTs to /log; GET /settings answers the
 * collector's crash, session and log settings.
 * Run: java -cp target/classes standin.BackendServer [port]
 */
public class BackendServer {
    static final int NPL_AUTH = 470, NUCAIS_AUTH = 468, CAIS_TICKET = 462;
    static final int HEARTBEAT = 0x0301, HEARTBEAT_CONFIG = 0x0303, SAMSUNG_PAY_VERIFY = 0x0611;

    /** Pay verify answers "not verified" unless a test's own call sets this. */
    public volatile boolean verifyPayments;
    /** The heartbeat time, in minutes, that the config reply gives. */
    public volatile int heartbeatTime = 3;
    /** The collector's settings. */
    public volatile boolean crashStatus = true, sessionStatus = true, logStatus = true;
    /** Each log batch received, as JSON text. */
    public final List<String> logBatches = Collections.synchronizedList(new ArrayList<>());
    /** Each heartbeat received, as "userId lastId". */
    public final List<String> heartbeats = Collections.synchronizedList(new ArrayList<>());
    /** Each command id received. */
    public final List<Integer> commands = Collections.synchronizedList(new ArrayList<>());

    private final Map<String, Integer> heartbeatCounts = new ConcurrentHashMap<>();
    private final HttpServer http;

    public BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/nusdk", exchange -> reply(exchange, command(new IPR(read(exchange)))));
        http.createContext("/log", exchange -> {
            String batch = new String(read(exchange), StandardCharsets.UTF_8);
            System.out.println("[collector] " + batch);
            logBatches.add(batch);
            reply(exchange, "{\"result\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
        });
        http.createContext("/settings", exchange -> reply(exchange, ("{\"crash\":" + crashStatus + ",\"session\":"
                + sessionStatus + ",\"log\":" + logStatus + "}").getBytes(StandardCharsets.UTF_8)));
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18470;
        new BackendServer(port);
        System.out.println("backend and log collector stand-in on 127.0.0.1:" + port);
    }

    private byte[] command(IPR in) {
        int id = in.readU16();
        commands.add(id);
        System.out.println("[backend] command " + id);
        IPW out = new IPW();
        out.writeU16(id + 1);
        if (id == NPL_AUTH) {
            String userId = in.readUTF8AsStringWithULEB128Length();
            in.readUTF8AsStringWithULEB128Length();
            in.readUTF8AsStringWithULEB128Length();
            String token = in.readUTF8AsStringWithULEB128Length();
            if (token.isEmpty()) {
                out.writeU8(1);
                out.writeUTF8WithULEB128Length("token is empty");
            } else {
                out.writeU8(0);
                out.writeUTF8WithULEB128Length("ok");
                out.writeI64(playerId(userId));
                out.writeI64(openId(userId));
                out.writeI32(1);
                out.writeI32(1);
                out.writeUTF8WithULEB128Length("{\"level\":1}");
                out.writeUTF8WithULEB128Length("{\"nickname\":\"" + nickName(userId) + "\",\"avatar\":\"" + avatar(userId) + "\"}");
            }
        } else if (id == NUCAIS_AUTH) {
            String userId = in.readUTF8AsStringWithLength(2);
            in.readUTF8AsStringWithLength(2);
            in.readUTF8AsStringWithLength(2);
            String token = in.readUTF8AsStringWithLength(2);
            out.writeU8(token.isEmpty() ? 1 : 0);
            out.writeUTF8WithLength(token.isEmpty() ? "token is empty" : "ok", 2);
            if (!token.isEmpty()) {
                out.writeI64(openId(userId));
                out.writeUTF8WithLength("ticket-" + userId, 2);
                out.writeI16(1);
                out.writeI16(1);
                out.writeI16(1);
                out.writeI64(playerId(userId));
                out.writeUTF8WithLength("acc-" + token, 2);
                out.writeUTF8WithLength("player-ticket-" + userId, 2);
            }
        } else if (id == CAIS_TICKET) {
            in.readUTF8AsStringWithLength(2);
            String userId = in.readUTF8AsStringWithLength(2);
            in.readUTF8AsStringWithLength(2);
            String token = in.readUTF8AsStringWithLength(2);
            out.writeU8(token.isEmpty() ? 1 : 0);
            if (!token.isEmpty()) {
                out.writeUTF8WithLength("ok", 2);
                out.writeI64(openId(userId));
                out.writeUTF8WithLength("ticket-" + userId, 2);
                out.writeU16(1);
                out.writeU16(1);
                out.writeU16(1);
                out.writeUTF8WithLength(nickName(userId), 2);
                out.writeUTF8WithLength(avatar(userId), 2);
            }
        } else if (id == HEARTBEAT_CONFIG) {
            in.readUTF8AsStringWithLength(2);
            in.readUTF8AsStringWithLength(2);
            String userId = in.readUTF8AsStringWithLength(2);
            out.writeU8(userId.isEmpty() ? 1 : 0);
            out.writeUTF8WithLength(userId.isEmpty() ? "user id is empty" : "ok", 2);
            if (!userId.isEmpty()) {
                out.writeU8(heartbeatTime);
                out.writeUTF8WithLength(String.valueOf(heartbeatCounts.getOrDefault(userId, 0)), 2);
            }
        } else if (id == HEARTBEAT) {
            in.readUTF8AsStringWithLength(2);
            in.readUTF8AsStringWithLength(2);
            String userId = in.readUTF8AsStringWithLength(2);
            in.readUTF8AsStringWithLength(2);
            in.readUTF8AsStringWithLength(2);
            in.readU16();
            in.readU16();
            String lastId = in.readUTF8AsStringWithLength(2);
            heartbeats.add(userId + " " + lastId);
            out.writeU8(0);
            out.writeUTF8WithLength("ok", 2);
            out.writeUTF8WithLength(String.valueOf(heartbeatCounts.merge(userId, 1, Integer::sum)), 2);
        } else if (id == SAMSUNG_PAY_VERIFY) {
            for (int i = 0; i < 3; i++) {
                in.readUTF8AsStringWithULEB128Length(); // base info: SDK version, device model, OS version
            }
            String orderId = in.readUTF8AsStringWithULEB128Length();
            for (int i = 0; i < 2; i++) {
                in.readUTF8AsStringWithULEB128Length(); // product id and name
            }
            in.readI64(); // total fee
            for (int i = 0; i < 3; i++) {
                in.readUTF8AsStringWithULEB128Length(); // currency, callback info and url
            }
            String purchaseId = in.readUTF8AsStringWithULEB128Length();
            boolean verified = verifyPayments && !orderId.isEmpty() && !purchaseId.isEmpty();
            out.writeU8(verified ? 0 : 1);
            out.writeUTF8WithULEB128Length(verified ? "verified" : "not verified");
        }
        return out.toByteArray();
    }

    private static long playerId(String userId) {
        return userId.hashCode() & 0xFFFFFFFFL;
    }

    private static long openId(String userId) {
        return 1_000_000_000_000L + playerId(userId);
    }

    private static String nickName(String userId) {
        return "Player " + userId;
    }

    private static String avatar(String userId) {
        return "avatar/" + userId + ".png";
    }

    private static byte[] read(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    private static void reply(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
