/*
 * Stand-in for the broadcaster's server, which can't be had here. It answers the day's schedule
 * (GET /ws/api/gettvschedulebydate?date=yyyy-MM-dd) from the data file it ships, schedule.json
 * beside this file, the same list for every day, and serves a live HLS playlist (any path ending
 * in .m3u8) of small packed-audio segments made of silent frames. Reach it as an HTTP proxy:
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT keeps the app's http://broadcaster.example URLs.
 */
package broadcaster;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BroadcasterServer {
    public static final String SCHEDULE_FILE = "stubs/broadcaster/schedule.json";
    private static final int SEGMENT_SECONDS = 2;
    private static final int FRAMES_PER_SEGMENT = 86; // 1024 samples a frame at 44.1 kHz

    private final HttpServer server;
    private final byte[] schedule;
    private final List<String> requestLog = new CopyOnWriteArrayList<>();

    public BroadcasterServer(int port, String scheduleFile) throws IOException {
        schedule = Files.readAllBytes(Paths.get(scheduleFile));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        new BroadcasterServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : SCHEDULE_FILE).start();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The path of every request served, oldest first. */
    public List<String> getRequestLog() {
        return requestLog;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requestLog.add(path);
        if (path.equals("/ws/api/gettvschedulebydate")) {
            String query = exchange.getRequestURI().getQuery();
            try {
                if (query == null || !query.startsWith("date=")) {
                    throw new DateTimeParseException("no date", "", 0);
                }
                LocalDate.parse(query.substring(5));
                reply(exchange, 200, "application/json", schedule);
            } catch (DateTimeParseException e) {
                reply(exchange, 400, "application/json",
                        "{\"error\":\"date must be yyyy-MM-dd\"}".getBytes(StandardCharsets.UTF_8));
            }
        } else if (path.endsWith(".m3u8")) {
            reply(exchange, 200, "application/vnd.apple.mpegurl", playlist().getBytes(StandardCharsets.UTF_8));
        } else if (path.endsWith(".aac")) {
            reply(exchange, 200, "audio/aac", segment());
        } else {
            reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A live window of three segments that moves on with the clock. */
    private static String playlist() {
        long sequence = System.currentTimeMillis() / 1000 / SEGMENT_SECONDS;
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:"
                + SEGMENT_SECONDS + "\n#EXT-X-MEDIA-SEQUENCE:" + sequence + "\n");
        for (long i = sequence; i < sequence + 3; i++) {
            playlist.append("#EXTINF:").append(SEGMENT_SECONDS).append(".0,\nsegment").append(i).append(".aac\n");
        }
        return playlist.toString();
    }

    /** ADTS frames (AAC LC, 44.1 kHz, stereo) whose payload is zeros. */
    private static byte[] segment() {
        int payload = 10;
        int length = 7 + payload;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int frame = 0; frame < FRAMES_PER_SEGMENT; frame++) {
            out.write(0xFF);
            out.write(0xF1);
            out.write(0x50);
            out.write(0x80 | (length >> 11));
            out.write((length >> 3) & 0xFF);
            out.write(((length & 7) << 5) | 0x1F);
            out.write(0xFC);
            out.write(new byte[payload], 0, payload);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
