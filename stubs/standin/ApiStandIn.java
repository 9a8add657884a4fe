// Stands in for the app's remote servers (manga API, club API, sub-account / wallet, pay centre, ads
// and log centre, image hosts): a small local HTTP server on 127.0.0.1 that answers the paths the
// app's jobs call, in the app's envelope, from an in-memory state (StandInState) that starts from
// stubs/standin/data.json and changes with the requests.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * All of the app's base addresses (base, manga, club, sub-account, pay, ads, log, file server, post
 * image) may point at the one root {@link #baseUrl()}: the paths of the different servers do not
 * overlap. Start it with {@link #start(int)} in the same JVM, or alone with {@link #main(String[])}.
 */
public final class ApiStandIn {

    /** One path's answer: the object put under "response", or an ApiError for the error envelope. */
    interface Route {
        Object answer(Call call) throws ApiError;
    }

    private static HttpServer server;
    private static ExecutorService executor;
    private static StandInState state;
    private static final Map<String, Route> ROUTES = new HashMap<String, Route>();
    private static final Map<String, byte[]> IMAGES = new HashMap<String, byte[]>();

    private ApiStandIn() {
    }

    /**
     * Starts the stand-in on 127.0.0.1:port (0 = any free port) with a fresh state loaded from the
     * data set, and returns the bound port. A running stand-in is stopped first.
     */
    public static synchronized int start(int port) throws IOException {
        return start(port, null);
    }

    /** As {@link #start(int)}, with the data set read from the given file (null = the default). */
    public static synchronized int start(int port, File dataFile) throws IOException {
        stop();
        state = StandInState.load(dataFile);
        if (ROUTES.isEmpty()) {
            PublicRoutes.register(ROUTES);
            MangaRoutes.register(ROUTES);
            AccountRoutes.register(ROUTES);
            WalletRoutes.register(ROUTES);
            CommentRoutes.register(ROUTES);
            ClubRoutes.register(ROUTES);

        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "api-stand-in");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        int bound = server.getAddress().getPort();
        state.baseUrl = "http://127.0.0.1:" + bound + "/";
        return bound;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /** The root address every base URL of the app can be set to ("http://127.0.0.1:PORT/"), or null. */
    public static synchronized String baseUrl() {
        return server == null ? null : state.baseUrl;
    }

    /**
     * The last verification code the stand-in "sent" by SMS to a phone number (areaCode without
     * '+'), or null; what the phone would receive. Also written to the console when sent.
     */
    public static synchronized String sentCode(String areaCode, String phone) {
        if (state == null) {
            return null;
        }
        synchronized (state) {
            return state.sentCodes.get(AccountRoutes.phoneKey(areaCode, phone));
        }
    }

    /**
     * The digits drawn in the picture code the stand-in answered with this key, or null once it
     * was used; what the user reads off the picture.
     */
    public static synchronized String pictureCode(String key) {
        if (state == null) {
            return null;
        }
        synchronized (state) {
            return state.sentCodes.get("captcha:" + key);
        }
    }

    /** The bytes of the file the stand-in stored last from an upload (picture, avatar), or null. */
    public static synchronized byte[] lastUpload() {
        if (state == null) {
            return null;
        }
        synchronized (state) {
            byte[] last = null;
            for (byte[] bytes : state.uploads.values()) {
                last = bytes;
            }
            return last;
        }
    }

    /** Credits coins to a registered user (login name, e-mail or phone): a test's own call, which no route reaches. */
    public static synchronized void credit(String name, int coins) {
        synchronized (state) {
            state.credit(name, coins);
        }
    }

    /** Alone: java standin.ApiStandIn [port [data.json]] (port 0 or none = any free one). */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File data = args.length > 1 ? new File(args[1]) : null;
        int bound = start(port, data);
        System.out.println("API stand-in listening on http://127.0.0.1:" + bound + "/");
        Thread.currentThread().join();
    }

    // ---- serving ----

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            if (path.startsWith("img/")) {
                serveImage(exchange, path);
                return;
            }
            if (path.startsWith("dl/")) {
                serveDownload(exchange, path);
                return;
            }
            StandInState current;
            synchronized (ApiStandIn.class) {
                current = state;
            }
            Call call = new Call(exchange, path, current);
            Route route = ROUTES.get(path);
            if (route == null) {
                send(exchange, 404, error(40400, "Not found: /" + path));
                return;
            }
            Object answer;
            try {
                synchronized (current) {
                    answer = route.answer(call);
                }
            } catch (ApiError e) {
                JSONObject err = new JSONObject(true);
                err.put("code", e.code);
                err.put("subCode", e.subCode);
                err.put("message", e.getMessage());
                JSONObject envelope = new JSONObject();
                envelope.put("errorResponse", err);
                send(exchange, 200, envelope);
                return;
            }
            if (answer instanceof Raw) {
                sendBytes(exchange, 200, "application/json; charset=UTF-8",
                        ((Raw) answer).text.getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject envelope = new JSONObject();
            envelope.put("response", answer == null ? "" : answer);
            send(exchange, 200, envelope);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, error(50000, String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    /** An answer sent as it is, without the envelope (the log centre, third-party formats). */
    static final class Raw {
        final String text;

        Raw(String text) {
            this.text = text;
        }
    }

    private static JSONObject error(int code, String message) {
        JSONObject err = new JSONObject(true);
        err.put("code", code);
        err.put("subCode", "");
        err.put("message", message);
        JSONObject envelope = new JSONObject();
        envelope.put("errorResponse", err);
        return envelope;
    }

    private static void send(HttpExchange exchange, int status, JSONObject body) throws IOException {
        String text = JSON.toJSONString(body, SerializerFeature.DisableCircularReferenceDetect);
        sendBytes(exchange, status, "application/json; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("X-Yq-Date", String.valueOf(System.currentTimeMillis()));
        exchange.getResponseHeaders().set("X-Yq-TimeZone", "0");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    /**
     * Files to download (dl/game-ID.apk: a game's package), whole or from a byte range
     * ("Range: bytes=FROM-" or "bytes=FROM-TO", answered 206 with Content-Range).
     */
    private static void serveDownload(HttpExchange exchange, String path) throws IOException {
        StandInState current;
        synchronized (ApiStandIn.class) {
            current = state;
        }
        byte[] file;
        synchronized (current) {
            file = ClubRoutes.gamePackage(current, path);
        }
        if (file == null) {
            sendBytes(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = 0;
        int to = file.length - 1;
        if (range != null && range.trim().startsWith("bytes=")) {
            String[] fromTo = range.trim().substring(6).split("-", -1);
            try {
                from = Integer.parseInt(fromTo[0].trim());
                if (fromTo.length > 1 && !fromTo[1].trim().isEmpty()) {
                    to = Math.min(to, Integer.parseInt(fromTo[1].trim()));
                }
            } catch (NumberFormatException e) {
                from = 0;
            }
            if (from > to) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
                sendBytes(exchange, 416, "text/plain", new byte[0]);
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
        }
        byte[] part = new byte[to - from + 1];
        System.arraycopy(file, from, part, 0, part.length);
        sendBytes(exchange, range == null ? 200 : 206, "application/vnd.android.package-archive", part);
    }

    /**
     * Placeholder images: img/cover/..., img/page/..., img/head/..., img/banner/..., any name
     * ending in .png; one solid colour picked from the path, sized by kind.
     */
    private static void serveImage(HttpExchange exchange, String path) throws IOException {
        if (!path.endsWith(".png")) {
            sendBytes(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            exchange.close();
            return;
        }
        byte[] png = null;
        StandInState current;
        synchronized (ApiStandIn.class) {
            current = state;
        }
        if (current != null) {
            synchronized (current) {
                png = current.uploads.get(path);
            }
        }
        if (png != null) {
            sendBytes(exchange, 200, "image/png", png);
            exchange.close();
            return;
        }
        synchronized (IMAGES) {
            png = IMAGES.get(path);
            if (png == null) {
                int w = 300, h = 400;
                if (path.startsWith("img/page/")) {
                    w = 720;
                    h = 1024;
                } else if (path.startsWith("img/head/")) {
                    w = 96;
                    h = 96;
                } else if (path.startsWith("img/banner/")) {
                    w = 720;
                    h = 300;
                } else if (path.startsWith("img/icon/")) {
                    w = 128;
                    h = 128;
                }
                int hash = path.hashCode();
                int rgb = ((0x40 + ((hash >> 16) & 0x7f)) << 16) | ((0x40 + ((hash >> 8) & 0x7f)) << 8)
                        | (0x40 + (hash & 0x7f));
                png = Png.solid(w, h, rgb);
                IMAGES.put(path, png);
            }
        }
        sendBytes(exchange, 200, "image/png", png);
        exchange.close();
    }
}
