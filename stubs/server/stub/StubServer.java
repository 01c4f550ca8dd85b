/*
 * Stand-in for the game's config and CDN server (https://config.example, https://game-config.example)
 * and the ad server (https://ad.example): one small HTTPS server on 127.0.0.1:443 (-Dstub.ip) that answers from
 * a data folder, one sub-folder a host. The hosts file and trust store given to the JVM (see the
 * pom's test.jvm.flags) point the code's fixed URLs here; its key store is the -Dstub.keystore file.
 * Game hosts: GET <path> serves <data>/<host>/<path> (a Range header gets 206 and that part), 404
 * where the file is missing; each GET and HEAD is recorded. As on a network, a file's body comes
 * 200 ms (BODY_PAUSE) after its headers.
 * Ad host: every POST is recorded (path, body); "pos" answers <data>/ad.example/pos/<adposid>.json
 * for the posted adposid (code 404 for an unknown one); a path with a file answers that file
 * ("init"); any other path is a tracking or submit path and answers code 200.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    public static final String AD_HOST = "ad.example";
    private static final Pattern AD_POS_ID = Pattern.compile("\"adposid\"\\s*:\\s*\"?([^\",}]*)");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    private static final long BODY_PAUSE = 200;
    private static StubServer instance;

    /** The data folder answered from; may be changed between requests. */
    public volatile File data;
    /** Every GET and HEAD to the game hosts, as "METHOD host/path", in order. */
    public final List<String> gets = Collections.synchronizedList(new ArrayList<>());
    /** Every POST to the ad host, as {path, body}, in order. */
    public final List<String[]> posts = Collections.synchronizedList(new ArrayList<>());
    private final HttpsServer server;

    /** Starts the server once per class loader; later calls only point it at another data folder. */
    public static synchronized StubServer start(File data) throws Exception {
        if (instance == null) instance = new StubServer();
        instance.data = data;
        instance.posts.clear();
        instance.gets.clear();
        return instance;
    }

    private StubServer() throws Exception {
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.ip", "127.0.0.1"), 443), 16);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceAll(":\\d+$", "");
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            if (path.contains("..")) {
                send(ex, 404, null);
            } else if (host.equals(AD_HOST)) {
                handleAd(ex, path);
            } else {
                gets.add(ex.getRequestMethod() + " " + host + "/" + path);
                File file = new File(data, host + "/" + path);
                byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
                ex.getResponseHeaders().set("Accept-Ranges", "bytes");
                Matcher range = RANGE.matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
                if (body != null && range.matches() && Integer.parseInt(range.group(1)) < body.length) {
                    // a byte range, as a CDN answers it: 206 with Content-Range
                    int from = Integer.parseInt(range.group(1));
                    int to = range.group(2).isEmpty() ? body.length - 1
                            : Math.min(Integer.parseInt(range.group(2)), body.length - 1);
                    ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
                    send(ex, 206, Arrays.copyOfRange(body, from, to + 1), BODY_PAUSE);
                } else {
                    send(ex, body != null ? 200 : 404, body, BODY_PAUSE);
                }
            }
        } finally {
            ex.close();
        }
    }

    private void handleAd(HttpExchange ex, String path) throws IOException {
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        posts.add(new String[]{path, body});
        File file = new File(data, AD_HOST + "/" + path);
        if (path.equals("pos")) {
            Matcher m = AD_POS_ID.matcher(body);
            file = new File(data, AD_HOST + "/pos/" + (m.find() ? m.group(1) : "") + ".json");
            if (!file.isFile()) {
                send(ex, 200, "{\"code\":404,\"msg\":\"unknown adposid\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        send(ex, 200, file.isFile() ? Files.readAllBytes(file.toPath())
                : "{\"code\":200,\"msg\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        send(ex, code, body, 0);
    }

    private static void send(HttpExchange ex, int code, byte[] body, long pause) throws IOException {
        ex.getResponseHeaders().set("Connection", "close");
        if (body == null) {
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            Thread.sleep(pause);
            out.write(body);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The posts to one ad-host path, in order. */
    public List<String> postsTo(String path) {
        List<String> list = new ArrayList<>();
        synchronized (posts) {
            for (String[] p : posts) if (p[0].equals(path)) list.add(p[1]);
        }
        return list;
    }
}
