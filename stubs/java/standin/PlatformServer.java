/* Stand-in for the game platform's servers (service, pay and stat), which can't be had here: an HTTP
 * server on this machine at the port of config.properties' service.domain, answering ClientUtil's URLs
 * from what it is sent, and serving the plug-in APKs (from the folder of the system property plugin.dir)
 * for the SDK library updates. Tests set REPAIR_STATUS / REPAIR_CONTENT, VERSIONS and FAILING. */
package standin;

import cn.brivalio.middleware.util.PropUtil;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlatformServer {
    /** The plug-ins and resources that sdklibrarys.html and sdkresources.html list, by name: their version. */
    public static final Map<String, Integer> VERSIONS = new ConcurrentHashMap<String, Integer>();
    public static volatile String REPAIR_STATUS = "1";
    public static volatile String REPAIR_CONTENT = "";
    /** A page (such as sdklibrarys.html) that answers failure, as a refusing server does. */
    public static volatile String FAILING = "";
    /** What order/create.html and the stat server received, one map of parameters each. */
    public static final List<Map<String, String>> ORDERS = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public static final List<Map<String, String>> STATS = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private static final String[] LIBRARIES = { "brivalio_channel.apk", "brivalio_sdk.apk" };
    private static final Map<String, Long> USERS = new ConcurrentHashMap<String, Long>();
    private static final Map<String, Long> TICKETS = new ConcurrentHashMap<String, Long>();
    private static HttpServer server;
    private static String base;

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        base = PropUtil.getStringValue("service.domain");
        VERSIONS.put(LIBRARIES[0], 1);
        VERSIONS.put(LIBRARIES[1], 1);
        VERSIONS.put("yyyres.zip", 1);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), new URL(base).getPort()), 0);
        server.createContext("/", PlatformServer::handle);
        server.start();
    }

    private static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (path.startsWith("/files/")) {
                byte[] apk = Files.readAllBytes(new File(System.getProperty("plugin.dir", "target/android"), name).toPath());
                send(ex, 200, apk);
                return;
            }
            Map<String, String> p = params(ex);
            String ticket = p.get("ticket");
            Long user = ticket == null ? null : TICKETS.get(ticket);
            JSONObject r = new JSONObject().put("success", true);
            switch (name) {
            case "yayawanlogin.html":
                Long id = USERS.computeIfAbsent(p.get("uid"), uid -> 100000L + USERS.size() + 1);
                r.put("ticket", issueTicket(id)).put("businessResult", String.valueOf(id));
                break;
            case "logout.html":
            case "heartbeat.html":
                if (user == null) {
                    r = failure();
                } else {
                    TICKETS.remove(ticket);
                    if (name.equals("heartbeat.html")) {
                        r.put("ticket", issueTicket(user));
                    }
                }
                break;
            case "checkonlineuser.html":
                r.put("businessResult", TICKETS.containsValue(Long.valueOf(p.get("userid"))));
                break;
            case "platformkey.html":
                r.put("businessResult", new JSONObject().put("client_id", p.get("cpid") + "-" + p.get("sequnm"))
                        .put("client_key", "key-" + p.get("cpid")).put("private_key", "private-" + p.get("cpid")));
                break;
            case "getservers.html":
                r.put("businessResult", new JSONArray().put(gameServer(1)).put(gameServer(2)));
                break;
            case "loginserver.html":
                int seq = Integer.parseInt(p.get("gameserverid"));
                r = seq == 1 || seq == 2 ? r.put("businessResult", gameServer(seq)) : failure();
                break;
            case "logoutserver.html":
                break;
            case "sdklibrarys.html":
                r.put("businessResult", resources(LIBRARIES, 1, 1));
                break;
            case "sdkresources.html":
                r.put("businessResult", resources(new String[] { "yyyres.zip" }, 3, 2));
                break;
            case "checkrepair.html":
                r.put("businessResult", new JSONObject().put("status", REPAIR_STATUS).put("content", REPAIR_CONTENT));
                break;
            case "create.html":
                if (user == null) {
                    r = failure();
                } else {
                    ORDERS.add(p);
                    r.put("businessResult", new JSONObject().put("id", ORDERS.size())
                            .put("orderId", "YYW" + user + "-" + ORDERS.size()));
                }
                break;
            case "stat":
                STATS.add(p);
                break;
            default:
                send(ex, 404, new byte[0]);
                return;
            }
            if (name.equals(FAILING)) {
                r = failure();
            }
            send(ex, 200, r.toString().getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
            ex.close();
        }
    }

    private static String issueTicket(Long user) {
        String ticket = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
        TICKETS.put(ticket, user);
        return ticket;
    }

    private static JSONObject failure() throws Exception {
        return new JSONObject().put("success", false).put("errorCode", "TICKET_INVALID");
    }

    private static JSONObject gameServer(int seq) throws Exception {
        return new JSONObject().put("id", seq).put("name", "S" + seq).put("seqNum", seq)
                .put("serverHost", "localhost").put("port", 9000 + seq).put("limitUser", 1000);
    }

    private static JSONArray resources(String[] names, long firstId, int type) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < names.length; i++) {
            list.put(new JSONObject().put("id", firstId + i).put("name", names[i]).put("version", VERSIONS.get(names[i]))
                    .put("createdDate", System.currentTimeMillis()).put("filePath", base + "/files/" + names[i])
                    .put("type", type));
        }
        return list;
    }

    /** The query's and the posted body's parameters; a repeated name keeps its values joined by ','. */
    static Map<String, String> params(HttpExchange ex) throws Exception {
        Map<String, String> p = new HashMap<String, String>();
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), "utf-8");
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = URLDecoder.decode(pair.substring(eq + 1), "utf-8");
                p.merge(URLDecoder.decode(pair.substring(0, eq), "utf-8"), value, (a, b) -> a + "," + b);
            }
        }
        return p;
    }

    static void send(HttpExchange ex, int code, byte[] body) throws Exception {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }
}
