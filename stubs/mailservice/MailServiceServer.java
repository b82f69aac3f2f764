/*
 * Stand-in for the mail service that the SendGrid client posts to, which can't be had here. It
 * takes the form at /api/mail.send.json, checks the account and that to, from, subject and html
 * are there, appends each accepted message to an outbox file and replies {"message":"success"};
 * otherwise it replies an error body.
 */
package mailservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

public class MailServiceServer {
    private static final String[] REQUIRED = {"to", "from", "subject", "html"};

    private final HttpServer server;
    private final String apiUser;
    private final String apiKey;
    private final Path outbox;

    public MailServiceServer(int port, String apiUser, String apiKey, Path outbox) throws IOException {
        this.apiUser = apiUser;
        this.apiKey = apiKey;
        this.outbox = outbox;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/mail.send.json", this::handle);
    }

    /** Arguments: port, account user, account key, outbox file. */
    public static void main(String[] args) throws IOException {
        new MailServiceServer(Integer.parseInt(args[0]), args[1], args[2], Paths.get(args[3])).start();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String error = null;
        if (!"POST".equals(exchange.getRequestMethod())) {
            error = "POST only";
        } else if (!apiUser.equals(form.get("api_user")) || !apiKey.equals(form.get("api_key"))) {
            error = "Bad username / password";
        } else {
            for (String name : REQUIRED) {
                if (form.getOrDefault(name, "").isEmpty()) {
                    error = "Missing " + name;
                    break;
                }
            }
        }
        if (error == null) {
            String message = "To: " + form.get("to") + "\nFrom: " + form.get("from") + "\nSubject: "
                    + form.get("subject") + "\n\n" + form.get("html") + "\n\n";
            // Accepted messages are appended to the outbox file, whereas the real mail service
            // delivers them.
            Files.write(outbox, message.getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            reply(exchange, 200, "{\"message\":\"success\"}");
        } else {
            reply(exchange, 400, "{\"message\":\"error\",\"errors\":[\"" + error + "\"]}");
        }
    }

    private static Map<String, String> parseForm(String body) throws UnsupportedEncodingException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
