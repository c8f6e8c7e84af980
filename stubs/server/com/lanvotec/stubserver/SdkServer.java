/*
 * Stand-in for the SDK's own server (sdk.adservice.example), for tests and the example launcher only.
 * It is not the real service: it answers the three calls the SDK makes (login, entry settings,
 * order) from the callers' query strings, keeping all state in memory.
 *
 * An HTTPS MockWebServer on 127.0.0.1:443 (stubs/hosts maps the name there through
 * -Djdk.net.hosts.file) with a certificate for "sdk.adservice.example" made at start. The JVM's
 * default trust store (javax.net.ssl.trustStore*) is pointed at a PKCS12 file holding only that
 * certificate, so the SDK's plain `new OkHttpClient()` trusts it. Entry settings come from
 * stubs/server/entry.json (keyed by package name, "default" for unknown apps) and can be changed
 * with setEntry/resetEntries.
 *
 * One server per JVM: Robolectric loads this class again in each sandbox, so every copy hands its
 * calls to the copy in the system class loader, which owns the server and the state.
 */
package com.lanvotec.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.BindException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public final class SdkServer {
    public static final String HOST = "sdk.adservice.example";
    public static final int PORT = 443;

    private static final Class<?> HOME = home();

    private static MockWebServer server;
    private static final Map<String, String> entries = new HashMap<>();        // app -> entry JSON text
    private static final Map<String, String> uidByDevice = new HashMap<>();    // did -> uid (guest)
    private static final Map<String, String> uidByAccount = new HashMap<>();   // aid -> uid (ltype 1/2)
    private static final Map<String, Map<String, String>> orders = new LinkedHashMap<>(); // token -> query
    private static final List<String> requests = new ArrayList<>();
    private static final Map<String, Map<String, String>> lastQuery = new HashMap<>();
    private static long uidSeq = 10000000L;

    private SdkServer() {
    }

    /** Starts the server once per JVM and points the default trust store at it; later calls do nothing. */
    public static void start() {
        if (HOME != SdkServer.class) { home("start"); return; }
        synchronized (SdkServer.class) {
            if (server != null) return;
            try {
                HeldCertificate cert = new HeldCertificate.Builder()
                        .commonName(HOST).addSubjectAlternativeName(HOST)
                        .addSubjectAlternativeName("localhost").addSubjectAlternativeName("127.0.0.1")
                        .build();
                KeyStore trust = KeyStore.getInstance("PKCS12");
                trust.load(null, null);
                trust.setCertificateEntry("sdkserver", cert.certificate());
                File file = File.createTempFile("sdkserver-trust", ".p12");
                file.deleteOnExit();
                try (OutputStream out = new FileOutputStream(file)) {
                    trust.store(out, "changeit".toCharArray());
                }
                System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
                System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
                System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

                resetEntries();
                HandshakeCertificates tls = new HandshakeCertificates.Builder().heldCertificate(cert).build();
                // Another JVM on this machine (a second mvn run) may hold the port for a while: wait for it.
                long giveUp = System.currentTimeMillis() + 120_000;
                while (server == null) {
                    MockWebServer s = new MockWebServer();
                    s.useHttps(tls.sslSocketFactory(), false);
                    s.setDispatcher(new Dispatcher() {
                        @Override
                        public MockResponse dispatch(RecordedRequest request) {
                            return answer(request);
                        }
                    });
                    try {
                        s.start(InetAddress.getByName("127.0.0.1"), PORT);
                        server = s;
                    } catch (BindException busy) {
                        if (System.currentTimeMillis() > giveUp) throw busy;
                        Thread.sleep(500);
                    }
                }
                System.out.println("SdkServer: listening on https://" + HOST + ":" + PORT);
            } catch (Exception e) {
                throw new IllegalStateException("SdkServer could not start on 127.0.0.1:" + PORT + ": " + e, e);
            }
        }
    }

    /** Sets the entry settings (JSON text, sent as is, even if malformed) answered for app. */
    public static void setEntry(String app, String json) {
        if (HOME != SdkServer.class) { home("setEntry", app, json); return; }
        synchronized (SdkServer.class) { entries.put(app, json); }
    }

    /** Reloads all entry settings from stubs/server/entry.json, dropping those set by setEntry. */
    public static void resetEntries() {
        if (HOME != SdkServer.class) { home("resetEntries"); return; }
        File file = entryFile();
        try {
            JSONObject all = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8),
                    Feature.OrderedField);
            synchronized (SdkServer.class) {
                entries.clear();
                for (String app : all.keySet()) entries.put(app, all.getJSONObject(app).toJSONString());
            }
        } catch (Exception e) {
            throw new IllegalStateException("SdkServer: cannot read " + file + ": " + e, e);
        }
    }

    /** Forgets uids, orders and requests, and reloads the entry settings from the file. */
    public static void reset() {
        if (HOME != SdkServer.class) { home("reset"); return; }
        synchronized (SdkServer.class) {
            uidByDevice.clear();
            uidByAccount.clear();
            orders.clear();
            requests.clear();
            lastQuery.clear();
        }
        resetEntries();
    }

    /** Query parameters of each recorded order (one per purchase token, in order of arrival). */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> orders() {
        if (HOME != SdkServer.class) return (List<Map<String, String>>) home("orders");
        synchronized (SdkServer.class) {
            List<Map<String, String>> copy = new ArrayList<>();
            for (Map<String, String> o : orders.values()) copy.add(new LinkedHashMap<>(o));
            return copy;
        }
    }

    /** Every request target received (path and query as sent, e.g. "/api/userv3.php?act=login&..."). */
    @SuppressWarnings("unchecked")
    public static List<String> requests() {
        if (HOME != SdkServer.class) return (List<String>) home("requests");
        synchronized (SdkServer.class) { return new ArrayList<>(requests); }
    }

    /** Decoded query parameters of the last request to path (e.g. "/api/checkv2.php"), or null. */
    @SuppressWarnings("unchecked")
    public static Map<String, String> lastQuery(String path) {
        if (HOME != SdkServer.class) return (Map<String, String>) home("lastQuery", path);
        synchronized (SdkServer.class) {
            Map<String, String> q = lastQuery.get(path);
            return q == null ? null : new LinkedHashMap<>(q);
        }
    }

    private static MockResponse answer(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        if (url == null) return new MockResponse().setResponseCode(404);
        Map<String, String> q = new LinkedHashMap<>();
        for (String name : url.queryParameterNames()) {
            String v = url.queryParameter(name);
            q.put(name, v == null ? "" : v);
        }
        String path = url.encodedPath();
        String act = q.getOrDefault("act", "");
        synchronized (SdkServer.class) {
            requests.add(request.getPath());
            lastQuery.put(path, q);
            if (path.equals("/api/userv3.php") && act.equals("login")) return json(login(q));
            if (path.equals("/api/checkv2.php") && act.equals("entry")) {
                String entry = entries.get(q.getOrDefault("app", ""));
                if (entry == null) entry = entries.getOrDefault("default", "{}");
                return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(entry);
            }
            if (path.equals("/api/ggorder.php") && act.equals("add")) return json(addOrder(q));
        }
        return new MockResponse().setResponseCode(404).setBody("not found");
    }

    private static JSONObject login(Map<String, String> q) {
        if (empty(q.get("app"))) return error("missing app");
        String ltype = q.getOrDefault("ltype", "0");
        String uid = q.get("uid");
        if (ltype.isEmpty() || ltype.equals("0")) {
            if (empty(uid)) {
                String did = q.get("did");
                uid = empty(did) ? newUid() : uidByDevice.computeIfAbsent(did, d -> newUid());
            }
        } else if (ltype.equals("1") || ltype.equals("2")) {
            String aid = q.get("aid");
            if (empty(aid)) return error("missing aid");
            String sent = uid;
            uid = uidByAccount.computeIfAbsent(aid, a -> empty(sent) ? newUid() : sent);
        } else {
            return error("unknown ltype " + ltype);
        }
        JSONObject r = new JSONObject(true);
        r.put("code", 1);
        r.put("uid", uid);
        return r;
    }

    private static JSONObject addOrder(Map<String, String> q) {
        String token = q.get("token");
        if (empty(token)) return error("missing token");
        boolean known = orders.containsKey(token);
        if (!known) orders.put(token, q);
        JSONObject r = new JSONObject(true);
        r.put("code", 1);
        r.put("consume", known ? 1 : 0);
        return r;
    }

    private static JSONObject error(String text) {
        JSONObject r = new JSONObject(true);
        r.put("code", 0);
        r.put("error", text);
        return r;
    }

    private static MockResponse json(JSONObject body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toJSONString());
    }

    /** The SDK joins raw values into its URLs, so a missing value may arrive as "" or "null". */
    private static boolean empty(String s) {
        return s == null || s.isEmpty() || s.equals("null");
    }

    private static String newUid() {
        return String.valueOf(++uidSeq);
    }

    /** -Dlanvotec.stubserver.entries=FILE, else server/entry.json beside the hosts file, else stubs/server/entry.json. */
    private static File entryFile() {
        String set = System.getProperty("lanvotec.stubserver.entries");
        if (set != null) return new File(set);
        String hosts = System.getProperty("jdk.net.hosts.file");
        if (hosts != null) {
            File f = new File(new File(hosts).getAbsoluteFile().getParentFile(), "server/entry.json");
            if (f.isFile()) return f;
        }
        return new File(System.getProperty("user.dir"), "stubs/server/entry.json");
    }

    private static Class<?> home() {
        try {
            return Class.forName(SdkServer.class.getName(), true, ClassLoader.getSystemClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            return SdkServer.class;
        }
    }

    private static Object home(String name, Object... args) {
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) types[i] = String.class;
        try {
            Method m = HOME.getMethod(name, types);
            return m.invoke(null, args);
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            if (t instanceof RuntimeException) throw (RuntimeException) t;
            throw new IllegalStateException(t);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
