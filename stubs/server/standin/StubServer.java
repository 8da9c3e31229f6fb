/*
 * Stand-in for the servers the app reads over HTTPS and that cannot be reached here: the SWPC
 * products (services.swpc.noaa.gov), the links file (swpc-links.example), the mirror
 * (api.mirror.example) and the chart images (solar-lab.example). Their real work is handing out
 * files, so this serves whatever its folder holds, one subfolder per host, on 127.0.0.1; a query
 * string is part of the file name ("kp?resolution=1m"). A missing file is a 404.
 *
 * redirect() points the app at it from outside the app's code: every https://HOST/PATH opens
 * http://127.0.0.1:PORT/HOST/PATH. Start and test support only.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
    /** JVM-wide, so every class loader (Robolectric makes its own) finds the one server. */
    private static final String PORT = "standin.port";
    private static final String ROOT = "standin.root";
    /** {{d:DAYS:PATTERN}} is the date DAYS days from today, {{m:MINUTES:PATTERN}} the time MINUTES minutes from now (UTC). */
    private static final Pattern DATE = Pattern.compile("\\{\\{([dm]):(-?\\d+):([^}]*)}}");

    private StubServer() {
    }

    /** Starts the server once per JVM, with an empty folder, and redirects https to it. */
    public static synchronized int start() throws IOException {
        if (System.getProperty(PORT) == null) {
            Path root = Files.createTempDirectory("standin");
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                String query = exchange.getRequestURI().getRawQuery();
                Path file = root().resolve(exchange.getRequestURI().getPath().substring(1) + (query == null ? "" : "?" + query)).normalize();
                boolean found = file.startsWith(root()) && Files.isRegularFile(file);
                byte[] body = found ? Files.readAllBytes(file) : "Not found\n".getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", found ? contentType(file.getFileName().toString(), body) : "text/plain");
                exchange.sendResponseHeaders(found ? 200 : 404, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
                exchange.close();
            });
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "standin");
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
            System.setProperty(ROOT, root.toString());
            System.setProperty(PORT, String.valueOf(server.getAddress().getPort()));
        }
        redirect();
        return Integer.parseInt(System.getProperty(PORT));
    }

    public static Path root() {
        return Paths.get(System.getProperty(ROOT));
    }

    /** Writes one served file, HOST/PATH under the root, with its dates filled in. */
    public static void put(String hostPath, String content) throws IOException {
        put(hostPath, fillDates(content).getBytes(StandardCharsets.UTF_8));
    }

    public static void put(String hostPath, byte[] content) throws IOException {
        Path file = root().resolve(hostPath);
        Files.createDirectories(file.getParent());
        Files.write(file, content);
    }

    public static void remove(String hostPath) throws IOException {
        Files.deleteIfExists(root().resolve(hostPath));
    }

    /** Lays out the sample data set (stubs/data, on the test class path as /stubdata). */
    public static void layOutSampleData() throws IOException {
        for (String name : read("/stubdata/files.txt").split("\n")) {
            if (name.trim().isEmpty()) continue;
            byte[] content = readBytes("/stubdata/" + name.trim());
            put(name.trim(), name.endsWith(".png") ? content : fillDates(new String(content, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
        }
    }

    public static String fillDates(String content) {
        Matcher matcher = DATE.matcher(content);
        StringBuffer out = new StringBuffer();
        long now = System.currentTimeMillis();
        while (matcher.find()) {
            long offset = Long.parseLong(matcher.group(2)) * (matcher.group(1).equals("d") ? 86400000L : 60000L);
            SimpleDateFormat format = new SimpleDateFormat(matcher.group(3), Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            matcher.appendReplacement(out, Matcher.quoteReplacement(format.format(new Date(now - now % 60000 + offset))));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    private static String contentType(String name, byte[] body) {
        if (name.endsWith(".png")) return "image/png";
        String start = new String(body, 0, Math.min(body.length, 64), StandardCharsets.UTF_8).trim();
        if (start.startsWith("<")) return "text/html";
        if (name.endsWith(".json") || start.startsWith("[") || start.startsWith("{")) return "application/json";
        return "text/plain";
    }

    private static String read(String resource) throws IOException {
        return new String(readBytes(resource), StandardCharsets.UTF_8);
    }

    private static byte[] readBytes(String resource) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream(resource)) {
            if (in == null) throw new IOException("missing " + resource);
            return in.readAllBytes();
        }
    }

    private static void redirect() {
        try {
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    String file = url.getFile().isEmpty() ? "/" : url.getFile();
                    return new URL("http://127.0.0.1:" + System.getProperty(PORT) + "/" + url.getHost() + file).openConnection();
                }
            });
        } catch (Error alreadySet) {
            // another class loader installed it; it reads the port from the system property
        }
    }
}
