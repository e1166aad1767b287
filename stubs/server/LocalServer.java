// Stands in for the app's server (hosts scanner.example, reports.example, images.example, cdn.example,
// links.example), which can't be reached here: a small HTTP server on 127.0.0.1 that serves the files of a
// folder and answers the signed report POSTs. HostRedirect points the app's hosts at it.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Serves from its folder, by the paths the app requests:
 * <pre>
 *   GET  /GarberexScan/report/minifigs/playstore/X  -> X  (version.txt, content.json, images paths)
 *   GET  /GarberexScan/report/news//updates.json    -> updates.json
 *   GET  /GarberexScan/report/news/X.json           -> news/X.json
 *   GET  /report/news//img/X, /app/report/news//img/X -> images/X
 *   POST /GarberexScan/report/?v=2&amp;d=SIG  body {"r":2,"c":{"c":name,"v":version}} -> name.json
 *   POST /GarberexScan/report/?v=2&amp;d=SIG  body {"r":1,"c":[codes]} -> recorded (reports()), 200
 * </pre>
 * SIG is checked as the app makes it: 17 letters, hex HMAC-SHA256(key, body + last 15 letters), 15 letters.
 * A missing file gives 404, a bad signature 403.
 */
public final class LocalServer {
    private static final String[][] ROUTES = {
            {"/GarberexScan/report/minifigs/playstore/", ""},
            {"/GarberexScan/report/news//", ""},
            {"/GarberexScan/report/news/", "news/"},
            {"/report/news//img/", "images/"},
            {"/app/report/news//img/", "images/"},
    };
    private static final Pattern SIGNATURE = Pattern.compile("[a-z]{17}([0-9a-f]{64})([a-z]{15})");
    private static final Pattern FILE_REQUEST = Pattern.compile("\"c\"\\s*:\\s*\\{\\s*\"c\"\\s*:\\s*\"([^\"]+)\"");
    private static final Pattern REQUEST_TYPE = Pattern.compile("\"r\"\\s*:\\s*(\\d+)");

    private final File folder;
    private final String key;
    private final File recordFile;
    private final HttpServer server;
    private final List<String> reports = Collections.synchronizedList(new ArrayList<>());

    /** Serves folder on a free port of 127.0.0.1; report POSTs are also appended to recordFile when given. */
    public LocalServer(File folder, String key, File recordFile) throws IOException {
        this.folder = folder;
        this.key = key;
        this.recordFile = recordFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The bodies of the unknown-code reports received, in order. */
    public List<String> reports() {
        return new ArrayList<>(reports);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            if ("POST".equals(exchange.getRequestMethod())) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                report(exchange, body);
            } else {
                send(exchange, 200, read(path));
            }
        } catch (NotFound e) {
            send(exchange, 404, e.getMessage().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 403, String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private byte[] read(String path) throws IOException {
        for (String[] route : ROUTES) {
            if (path.startsWith(route[0])) {
                File file = new File(folder, route[1] + path.substring(route[0].length()));
                if (!file.getCanonicalPath().startsWith(folder.getCanonicalPath()) || !file.isFile()) break;
                return Files.readAllBytes(file.toPath());
            }
        }
        throw new NotFound(path);
    }

    private void report(HttpExchange exchange, String body) throws Exception {
        String query = exchange.getRequestURI().getRawQuery();
        String signature = query == null ? "" : query.replaceFirst("^.*(^|&)d=([^&]*).*$", "$2");
        if (!exchange.getRequestURI().getRawPath().equals("/GarberexScan/report/") || !signed(body, signature)) {
            throw new Exception("bad signature");
        }
        Matcher type = REQUEST_TYPE.matcher(body);
        int requestType = type.find() ? Integer.parseInt(type.group(1)) : -1;
        if (requestType == 2) {
            Matcher name = FILE_REQUEST.matcher(body);
            if (!name.find()) throw new NotFound("no file named");
            send(exchange, 200, read("/GarberexScan/report/minifigs/playstore/" + name.group(1) + ".json"));
        } else if (requestType == 1) {
            reports.add(body);
            if (recordFile != null) {
                Files.write(recordFile.toPath(), (body + "\n").getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
            send(exchange, 200, "{}".getBytes(StandardCharsets.UTF_8));
        } else {
            throw new Exception("unknown request type");
        }
    }

    private boolean signed(String body, String signature) throws Exception {
        Matcher parts = SIGNATURE.matcher(signature);
        if (!parts.matches()) return false;
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal((body + parts.group(2)).getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString().equals(parts.group(1));
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static final class NotFound extends IOException {
        NotFound(String what) {
            super("not found: " + what);
        }
    }
}
