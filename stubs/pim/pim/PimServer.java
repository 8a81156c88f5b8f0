// Stands in for the PIM server, which no registry serves: a small HTTP server on 127.0.0.1 that
// answers POST /app/idtp/GetMiscInfo1 and /app/idtp/GetMiscInfo2. A request without a non-empty
// access_token gets 401; any other gets a PairedValues document of seven Pairs whose Val are
// positive numbers taken from a SHA-256 digest of the request's path and body, so that the same
// request always gets the same numbers and different requests different ones.
package pim;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PimServer {

    static final int PAIR_COUNT = 7;

    /** Starts the server on the given loopback port (0 picks a free one). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/app/idtp/", PimServer::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        byte[] body = exchange.getRequestBody().readAllBytes();
        int status;
        String reply = "";
        if (!exchange.getRequestMethod().equals("POST")
                || !(path.equals("/app/idtp/GetMiscInfo1") || path.equals("/app/idtp/GetMiscInfo2"))) {
            status = 404;
        } else if (query == null || !query.matches("(.*&)?access_token=[^&]+(&.*)?")) {
            status = 401;
        } else {
            status = 200;
            reply = pairedValues(path, body);
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String pairedValues(String path, byte[] body) {
        try {
            StringBuilder document = new StringBuilder("<PairedValues>");
            for (int i = 0; i < PAIR_COUNT; i++) {
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                digest.update(path.getBytes(StandardCharsets.UTF_8));
                digest.update(body);
                digest.update((byte) i);
                BigInteger value = new BigInteger(1, digest.digest()).add(BigInteger.ONE);
                document.append("<Pair><Val>").append(value).append("</Val></Pair>");
            }
            return document.append("</PairedValues>").toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
