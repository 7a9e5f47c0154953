/*
 * Stand-in for the portal's update and log servers, which can't be had here: a small server on the
 * JDK's com.sun.net.httpserver for the paths the app calls. The app reaches it through the JVM's proxy
 * setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>), whatever host it names.
 *
 *   java stubs/PortalServer.java <port> <latest version_code> <latest version_name> <apk file> <log file>
 *
 * /api/app_update.php    JSON of the latest version when it is above the request's version_code,
 *                        else a plain text answer; its download_url is on the request's own host
 * /download/<apk name>   the APK file, with its length
 * /api/apperror_log.php  appends the received version, account_id and error to the log file; answers ok
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

public class PortalServer {

    public static void main(String[] args) throws IOException {
        int latestCode = Integer.parseInt(args[1]);
        String latestName = args[2];
        Path apk = Paths.get(args[3]);
        Path log = Paths.get(args[4]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/api/app_update.php", exchange -> {
            String versionCode = query(exchange).getOrDefault("version_code", "0");
            if (latestCode > Integer.parseInt(versionCode)) {
                String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/download/" + apk.getFileName();
                answer(exchange, 200, ("{\"version_code\":\"" + latestCode + "\",\"version_name\":\"" + latestName
                        + "\",\"download_url\":\"" + url + "\",\"update_log\":\"Version " + latestName + "\"}")
                        .getBytes(StandardCharsets.UTF_8));
            } else {
                answer(exchange, 200, "No newer version".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/download/", exchange -> {
            if (exchange.getRequestURI().getPath().endsWith("/" + apk.getFileName())) {
                answer(exchange, 200, Files.readAllBytes(apk));
            } else {
                answer(exchange, 404, "Not found".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/api/apperror_log.php", exchange -> {
            Map<String, String> query = query(exchange);
            String entry = "version=" + query.get("version") + " account_id=" + query.get("account_id")
                    + "\n" + query.get("error") + "\n";
            Files.write(log, entry.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            answer(exchange, 200, "ok".getBytes(StandardCharsets.UTF_8));
        });
        server.start();
        System.out.println("PortalServer on 127.0.0.1:" + args[0]);
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
