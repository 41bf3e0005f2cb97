// Stand-in for the theme server: serves target/www on 127.0.0.1:16070 (stubs/hosts maps the code's host names here).
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ThemeServer {
    public static final String LOCKSCREEN_PKG = "com.dotools.flashlockscreen";
    public static final File ROOT = new File("target/www");
    private static HttpServer sServer;
    /** When set, a file's body stops halfway until it is counted down, as on a slow network. */
    public static volatile CountDownLatch hold;

    /** Starts the server once for this process. */
    public static synchronized void start() throws IOException {
        if (sServer != null) {
            return;
        }
        sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 16070), 0);
        sServer.createContext("/", ThemeServer::handle);
        sServer.start();
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        if (path.equals("/getLockScreen") && query != null && query.contains("publishType=googleplay")) {
            send(exchange, 200, "application/json",
                    ("{\"status\":\"ok\",\"text\":\"" + LOCKSCREEN_PKG + "\"}").getBytes(StandardCharsets.UTF_8));
            return;
        }
        File file = new File(ROOT, path.equals("/getLockScreen") ? "flashlockscreen.apk" : path.substring(1));
        if (path.contains("..") || !file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, path.equals("/themes") ? "text/html" : "application/vnd.android.package-archive",
                Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        CountDownLatch latch = hold;
        int half = latch == null ? body.length : body.length / 2;
        out.write(body, 0, half);
        out.flush();
        try {
            if (latch != null) {
                latch.await(15, TimeUnit.SECONDS);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        out.write(body, half, body.length - half);
        out.close();
    }
}
