// Stands in for the app's web services: the ATDW "Atlas" product search, the visitor-centre tips
// service, the queensland.com account service, WordPress, Twitter (token endpoint and timeline) and
// the YouTube Data API, plus the product images and tracking pixels they point at. One plain HTTP
// server on 127.0.0.1 at the port src/main/resources/settings.properties names, serving from the
// data files in stubs/server/data. It starts and stops the other replacements the app calls with
// it: the Facebook Graph (FacebookGraph) and the beacon SDK's cloud API (SdkApiServer), each on the
// port of its setting.
package localservices;

import com.sun.net.httpserver.Filter;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Start it with {@code new LocalServices().start()} and stop it with {@link #stop()}. Each start
 * loads the data files again, so accounts, tokens and bookmarks changed by one run do not leak into
 * the next.
 */
public final class LocalServices {

    /** The port the app's settings (src/main/resources/settings.properties) point at. */
    public static final int PORT = 8765;

    private final Data data;
    private final int port;
    private HttpServer server;
    private ExecutorService executor;
    private AccountHandler accounts;
    private FacebookGraph facebook;
    private final File sdkData;
    private SdkApiServer sdkApi;
    private final Map<String, Integer> requests = new ConcurrentHashMap<>();

    public LocalServices() {
        this(new File(System.getProperty("localservices.data", "stubs/server/data")), PORT);
    }

    public LocalServices(File dataDirectory, int port) {
        this.data = new Data(dataDirectory);
        this.sdkData = new File(dataDirectory, "sdk");
        this.port = port;
    }

    public synchronized LocalServices start() throws IOException {
        if (server != null) {
            return this;
        }
        InetAddress loopback = InetAddress.getLoopbackAddress();
        String base = "http://" + loopback.getHostAddress() + ":" + port;
        accounts = new AccountHandler(data);
        InetSocketAddress address = new InetSocketAddress(loopback, port);
        HttpServer s = bind(() -> HttpServer.create(address, 0));
        s.createContext("/atdw/api/atlas", new AtlasHandler(data, base));
        s.createContext("/vic", new TipsHandler(data, base));
        s.createContext("/account", accounts);
        s.createContext("/wordpress/rest/v1.1/sites", new WordPressHandler(data, base));
        counted(s.createContext("/twitter", new TwitterHandler(data, base)));
        s.createContext("/youtube/v3", new YouTubeHandler(data, base));
        s.createContext("/images", new ImageHandler());
        counted(s.createContext("/pixel", new ImageHandler()));
        executor = Executors.newCachedThreadPool();
        s.setExecutor(executor);
        s.start();
        server = s;
        facebook = new FacebookGraph(data).start();
        sdkApi = bind(() -> new SdkApiServer(sdkData, SdkApiServer.PORT).start());
        return this;
    }

    /**
     * The ports are fixed, so test runs of other worktrees on the same machine take turns: while
     * another process holds one, this waits (up to two minutes).
     */
    private static <T> T bind(Binding<T> binding) throws IOException {
        long deadline = System.currentTimeMillis() + 120000;
        while (true) {
            try {
                return binding.bind();
            } catch (BindException e) {
                if (System.currentTimeMillis() > deadline) {
                    throw e;
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException interrupted) {
                    Thread.currentThread().interrupt();
                    throw e;
                }
            }
        }
    }

    private interface Binding<T> {
        T bind() throws IOException;
    }

    public synchronized void stop() {
        if (server != null) {
            sdkApi.stop();
            facebook.stop();
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /**
     * Mounts another service (for example a test's own answer to one path) on this server.
     */
    public synchronized void handle(String path, HttpHandler handler) {
        server.createContext(path, handler);
    }

    /**
     * How many requests have reached this path of the Twitter service (such as "/twitter/oauth2/token")
     * or of the products' tracking pixels ("/pixel/<product id>.png") since the start.
     */
    public int requestCount(String path) {
        Integer count = requests.get(path);
        return count == null ? 0 : count;
    }

    private HttpContext counted(HttpContext context) {
        context.getFilters().add(new Filter() {
            @Override
            public void doFilter(HttpExchange exchange, Chain chain) throws IOException {
                requests.merge(exchange.getRequestURI().getPath(), 1, Integer::sum);
                chain.doFilter(exchange);
            }

            @Override
            public String description() {
                return "counts the requests of each path";
            }
        });
        return context;
    }

    /** The Facebook Graph stand-in (HTTPS, see FacebookGraph), started and stopped with these services. */
    public FacebookGraph facebook() {
        return facebook;
    }

    /** The beacon SDK's cloud API replacement (HTTPS, see SdkApiServer), started and stopped with these services. */
    public SdkApiServer sdkApi() {
        return sdkApi;
    }

    /**
     * The code a password reset request last sent to this address, or null.
     */
    public String resetCode(String email) {
        return accounts.resetCode(email);
    }

    /**
     * A copy of the stored account with this address (details, bookmarks, trips), or null.
     */
    public JsonObject account(String email) {
        return accounts.copyOfAccount(email);
    }
}
