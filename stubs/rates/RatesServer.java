// Stand-in for the app's currency-rates server, for this machine only (localhost).
// It answers GET /rates (string resource test3) with the JSON list that FragConverter parses:
// [{"country":"USD","price":"1.0850"}, ..., {"country":"lastupdate","price":"<now in ms>"}].
// Prices are units per euro, read from the given data file (a JSON object of code -> price)
// on every request, so a test can change a rate while it runs.
// Standalone: java stubs/rates/RatesServer.java 8765 stubs/rates/rates.json
package rates;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RatesServer {
    private static final Pattern ENTRY = Pattern.compile("\"([A-Za-z]+)\"\\s*:\\s*\"?([0-9.]+)\"?");

    public static HttpServer start(int port, Path data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/rates", exchange -> {
            if (!"GET".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                exchange.close();
                return;
            }
            StringBuilder json = new StringBuilder("[");
            Matcher m = ENTRY.matcher(Files.readString(data));
            while (m.find()) {
                json.append("{\"country\":\"").append(m.group(1))
                        .append("\",\"price\":\"").append(m.group(2)).append("\"},");
            }
            json.append("{\"country\":\"lastupdate\",\"price\":\"")
                    .append(System.currentTimeMillis()).append("\"}]");
            byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("rates stand-in on http://localhost:" + args[0] + "/rates");
    }
}
