/* Stand-in for the game's update server, which can't be had here: an HTTP server on this machine at
 * port 8018 (GameUpdater's update-server.example maps to 127.0.0.1 through a hosts file). It serves
 * version.json from VERSION (404 when it is empty), the files that a test puts in FILES (a Range
 * request gets the rest with 206, unless RANGES is off) and keeps TrackingManager's reports in TRACKING. */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateServer {
    public static final String FILES_URL = "http://update-server.example:8018/files/";
    public static final Map<String, String> VERSION = new ConcurrentHashMap<String, String>();
    public static final Map<String, byte[]> FILES = new ConcurrentHashMap<String, byte[]>();
    public static volatile boolean RANGES = true;
    public static final List<String> TRACKING = Collections.synchronizedList(new ArrayList<String>());
    private static HttpServer server;

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8018), 0);
        server.createContext("/", UpdateServer::handle);
        server.start();
    }

    /** version.json for an app at versionCode verCode with resources at resCode, nothing to download. */
    public static void setVersion(int verCode, int resCode) {
        VERSION.put("verCode", String.valueOf(verCode));
        VERSION.put("verName", verCode + ".0");
        VERSION.put("apkname", "godslayer.apk");
        VERSION.put("resCode", String.valueOf(resCode));
        VERSION.put("apkFirst", "0");
        VERSION.put("resFullCode", String.valueOf(resCode));
        VERSION.put("closeNotice", "");
        VERSION.put("apkPath", FILES_URL);
        VERSION.put("resPath", FILES_URL);
        VERSION.put("resResetCode", "1");
    }

    private static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/version.json") && !VERSION.isEmpty()) {
                PlatformServer.send(ex, 200, new JSONArray().put(new JSONObject(VERSION)).toString().getBytes("utf-8"));
            } else if (path.equals("/tracking")) {
                TRACKING.add(ex.getRequestURI().getQuery());
                PlatformServer.send(ex, 200, new byte[0]);
            } else if (path.startsWith("/files/") && FILES.containsKey(path.substring(7))) {
                byte[] file = FILES.get(path.substring(7));
                String range = RANGES ? ex.getRequestHeaders().getFirst("Range") : null;
                int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
                PlatformServer.send(ex, range == null ? 200 : 206, Arrays.copyOfRange(file, from, file.length));
            } else {
                PlatformServer.send(ex, 404, new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.close();
        }
    }
}
