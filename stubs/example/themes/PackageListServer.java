/*
 * Stand-in for the package-list server at https://themes.example/theme_apply/package_list.php: a
 * small HTTPS server on this machine's loopback address that answers a GET of that path with the
 * JSON in its data file, read anew at each request. Its certificate, for themes.example, is in
 * stubs/themes.p12; stubs/hosts points the name at this machine.
 *
 * By itself: java -cp target/classes example.themes.PackageListServer [port] [data file]
 */
package example.themes;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PackageListServer {
    public static final String PATH = "/theme_apply/package_list.php";
    private static final char[] PASSWORD = "changeit".toCharArray();

    private final HttpsServer server;

    public PackageListServer(int port, Path keyStoreFile, final Path dataFile) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStoreFile)) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagers.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if ("GET".equals(exchange.getRequestMethod())) {
                    byte[] body = Files.readAllBytes(dataFile);
                    exchange.getResponseHeaders().set("Content-Type", "application/json");
                    exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
                    exchange.getResponseBody().write(body);
                } else {
                    exchange.sendResponseHeaders(HttpURLConnection.HTTP_BAD_METHOD, -1);
                }
                exchange.close();
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        Path dataFile = Paths.get(args.length > 1 ? args[1] : "stubs/package_list.json");
        new PackageListServer(port, Paths.get("stubs/themes.p12"), dataFile).start();
        System.out.println("Serving " + dataFile + " at https://themes.example:" + port + PATH);
    }
}
