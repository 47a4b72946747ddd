/*
 * Reads the port from the ML_SERVER_URL property of a settings file, then serves every path under
 * /v2/ on the loopback address at that port. Each request body is parsed as a URL-encoded form and
 * stored, with its headers, under its path before answer builds the JSON reply. A path that answer
 * does not know, or an exception inside answer, gives a 404 with an empty body. User IDs count up
 * from 100001, one per distinct uid, behind a lock on the map.
 */
package com.melredor.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the game's SDK server, on the port of ML_SERVER_URL in the SDK's settings file.
 * POST /v2/init answers {"state": initState, "msg": initMsg, "url": updateUrl} (from -DinitState, default 1,
 * -DinitMsg and -DupdateUrl); /v2/User hands each new uid a userID and a fresh token; /v2/Pay/Callback/<channel>
 * keeps what it is sent and answers {"state": payState}: 0, the purchase is not verified, unless a test sets 1;
 * /v2/RealName answers state 1 where name and idCard are given.
 * The last form and headers of each path are kept for whoever started it.
 */
public class SDKServer implements HttpHandler {
    public int initState = Integer.getInteger("initState", 1);
    public String initMsg = System.getProperty("initMsg", "");
    public String updateUrl = System.getProperty("updateUrl", "");
    public int payState = 0;
    public final Map<String, Map<String, String>> forms = new ConcurrentHashMap<String, Map<String, String>>();
    public final Map<String, Headers> headers = new ConcurrentHashMap<String, Headers>();

    private final Map<String, String> userIds = new HashMap<String, String>();
    private final HttpServer server;

    public SDKServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v2/", this);
        server.start();
    }

    public static SDKServer start(String settingsFile) throws IOException {
        Properties settings = new Properties();
        FileInputStream in = new FileInputStream(settingsFile);
        settings.load(in);
        in.close();
        return new SDKServer(URI.create(settings.getProperty("ML_SERVER_URL")).getPort());
    }

    public void stop() {
        server.stop(0);
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parseForm(exchange.getRequestBody());
        forms.put(path, form);
        headers.put(path, exchange.getRequestHeaders());
        System.out.println("SDK server: POST " + path + " " + form);

        String answer;
        try {
            answer = answer(path, form);
        } catch (Exception e) {
            answer = null;
        }
        System.out.println("SDK server: answers " + answer);
        byte[] body = answer == null ? new byte[0] : answer.getBytes("UTF-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private String answer(String path, Map<String, String> form) throws Exception {
        JSONObject json = new JSONObject();
        if (path.equals("/v2/init")) {
            json.put("state", initState).put("msg", initMsg).put("url", updateUrl);
        } else if (path.equals("/v2/User")) {
            String uid = form.get("uid");
            if (uid == null || form.get("token") == null) {
                return json.put("state", 0).put("msg", "uid and token are needed").toString();
            }
            String userID;
            synchronized (userIds) {
                userID = userIds.get(uid);
                if (userID == null) {
                    userID = String.valueOf(100001 + userIds.size());
                    userIds.put(uid, userID);
                }
            }
            JSONObject data = new JSONObject().put("userID", userID).put("sdkUserID", uid)
                    .put("token", UUID.randomUUID().toString().replace("-", ""));
            json.put("state", 1).put("data", data);
        } else if (path.startsWith("/v2/Pay/Callback/")) {
            json.put("state", payState);
        } else if (path.equals("/v2/RealName")) {
            boolean given = form.get("name") != null && form.get("name").length() > 0
                    && form.get("idCard") != null && form.get("idCard").length() > 0;
            json.put("state", given ? 1 : 0).put("msg", given ? "" : "name and idCard are needed");
        } else {
            return null;
        }
        return json.toString();
    }

    private static Map<String, String> parseForm(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
