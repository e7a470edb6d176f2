/*
 * Stand-in for the outside servers that the app talks to (they can't be had here): the config
 * server, the download host and the IP-to-country service, in one small HTTP server on
 * 127.0.0.1. A run points the JVM's http.proxyHost/http.proxyPort at it, so the app's fixed
 * addresses reach it unchanged; the download address it hands out is its own, which needs no proxy.
 *
 * It holds one game file (a .zip holding the image, or a plain image) and the app's key, and
 * answers:
 * - the config request (the path of SmartUtils.URL_ALLOW, any code): enable 1, zipped 1 for a
 *   .zip, and data = the file's address encrypted for the key as CryptoUtil.decrypt reads it;
 * - that address: the file's bytes with their length, or 404 when the file is gone;
 * - /country: the machine's locale country, lower case;
 * - anything else: 404.
 */
package example.config;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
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

public final class ConfigServer implements Closeable {

    private static final String CONFIG_PATH = "/budokai/index.php";
    private static final String FILES_PATH = "/files/";

    /** The code of each config request, in the order they came. */
    public final List<String> configCodes = new CopyOnWriteArrayList<>();

    private final File game;
    private final String appKey;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public ConfigServer(File game, String appKey) throws IOException {
        this.game = game;
        this.appKey = appKey;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Sends the JVM's plain HTTP requests to this server. */
    public void proxyThisJvm() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            if (CONFIG_PATH.equals(path)) {
                configCodes.add(query(exchange.getRequestURI().getRawQuery(), "code"));
                String address = "http://127.0.0.1:" + port() + FILES_PATH + game.getName();
                String json = "{\"enable\":1,\"zipped\":" + (game.getName().endsWith(".zip") ? 1 : 0)
                        + ",\"data\":\"" + encrypt(address) + "\"}";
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
        executor.shutdownNow();
    }
}
