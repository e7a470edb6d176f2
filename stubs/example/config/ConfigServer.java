/*
 * Stand-in for the outside servers that the app talks to (they can't be had here): the config
 * server, the download host and the IP-to-country service, in small servers on 127.0.0.1.
 * The config server and download host speak HTTPS with a certificate for config.example and
 * 127.0.0.1 that keytool makes once for the run; the country service speaks plain HTTP. A run points
 * the JVM's http and https proxies at them and trusts that certificate (proxyThisJvm), so the
 * app's fixed addresses reach them unchanged; the download address is the server's own, which
 * needs no proxy.
 *
 * It holds one game file (a .zip holding the image, or a plain image) and the app's key, and
 * answers:
 * - the config request (the path of SmartUtils.URL_ALLOW, any code): enable 1, zipped 1 for a
 *   .zip, and data = downloadAddress encrypted for the key as CryptoUtil.decrypt reads it;
 * - the file's address: the file's bytes with their length, or 404 when the file is gone;
 * - /country (plain HTTP): the machine's locale country, lower case;
 * - anything else: 404.
 */
package example.config;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class ConfigServer implements Closeable {

    private static final String CONFIG_PATH = "/budokai/index.php";
    private static final String FILES_PATH = "/files/";

    private static final char[] STORE_PASSWORD = "config-server".toCharArray();

    /** The code of each config request, in the order they came. */
    public final List<String> configCodes = new CopyOnWriteArrayList<>();

    /** The download address that the config hands out: the game file's, until it is set. */
    public volatile String downloadAddress;

    private final File game;
    private final String appKey;
    private final HttpServer server;
    private final HttpsServer secureServer;
    private final ServerSocket tunnel;
    private final SSLContext tls;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public ConfigServer(File game, String appKey) throws IOException, GeneralSecurityException, InterruptedException {
        this.game = game;
        this.appKey = appKey;
        tls = tlsContext();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/country", this::handle);
        server.setExecutor(executor);
        server.start();
        secureServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        secureServer.setHttpsConfigurator(new HttpsConfigurator(tls));
        secureServer.createContext("/", this::handle);
        secureServer.setExecutor(executor);
        secureServer.start();
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        executor.execute(this::acceptTunnels);
        downloadAddress = "https://127.0.0.1:" + secureServer.getAddress().getPort() + FILES_PATH + game.getName();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Sends the JVM's HTTP and HTTPS requests to these servers and trusts their certificate. */
    public void proxyThisJvm() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    }

    /** Made once per run: every server of the run uses the same certificate. */
    private static SSLContext sharedTls;

    /** A key and certificate for config.example and 127.0.0.1, made by the JDK's keytool. */
    private static synchronized SSLContext tlsContext() throws IOException, GeneralSecurityException, InterruptedException {
        if (sharedTls != null) {
            return sharedTls;
        }
        File store = File.createTempFile("config-server", ".p12");
        store.deleteOnExit();
        store.delete();
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", new String(STORE_PASSWORD),
                "-alias", "config", "-keyalg", "EC", "-dname", "CN=config.example",
                "-ext", "SAN=dns:config.example,ip:127.0.0.1", "-validity", "2").inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, STORE_PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, STORE_PASSWORD);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(keys);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        sharedTls = context;
        return context;
    }

    /** The HTTPS proxy: each CONNECT request is joined to the HTTPS server. */
    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                executor.execute(() -> join(client));
            } catch (IOException closed) {
                return;
            }
        }
    }

    private void join(Socket client) {
        try (client; Socket secure = new Socket(InetAddress.getLoopbackAddress(), secureServer.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            // the CONNECT request's head ends with an empty line
            String end = "\r\n\r\n";
            for (int matched = 0; matched < end.length(); ) {
                int b = in.read();
                if (b == -1) {
                    return;
                }
                matched = b == end.charAt(matched) ? matched + 1 : b == '\r' ? 1 : 0;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            executor.execute(() -> {
                try {
                    secure.getInputStream().transferTo(client.getOutputStream());
                    client.shutdownOutput();
                } catch (IOException closed) {
                    // the other direction ended first
                }
            });
            in.transferTo(secure.getOutputStream());
        } catch (IOException closed) {
            // the client went away
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            if (CONFIG_PATH.equals(path)) {
                configCodes.add(query(exchange.getRequestURI().getRawQuery(), "code"));
                String json = "{\"enable\":1,\"zipped\":" + (game.getName().endsWith(".zip") ? 1 : 0)
                        + ",\"data\":\"" + encrypt(downloadAddress) + "\"}";
                send(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
            } else if ("/country".equals(path)) {
                send(exchange, 200, Locale.getDefault().getCountry().toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals(FILES_PATH + game.getName()) && game.isFile()) {
                send(exchange, 200, Files.readAllBytes(game.toPath()));
            } else {
                send(exchange, 404, new byte[0]);
            }
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static String query(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return "";
    }

    /** The server's half of the config protocol: the inverse of CryptoUtil.decrypt. */
    private String encrypt(String text) throws GeneralSecurityException {
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        byte[] secret = MessageDigest.getInstance("SHA-256").digest(appKey.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secret, "AES"), new GCMParameterSpec(128, iv));
        byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + sealed.length).put(iv).put(sealed).array());
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
        secureServer.stop(0);
        try {
            tunnel.close();
        } catch (IOException ignored) {
            // already closed
        }
        executor.shutdownNow();
    }
}
