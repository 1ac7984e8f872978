// Stands in for the Aliyun OSS storage service, which can't be had: an in-memory HTTP server on 127.0.0.1 that takes the OSS SDK's PutObject and serves each object back.
package server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

/**
 * A PUT stores its body under the request path, leading slashes dropped, as the object's key and answers 200 with an
 * ETag; a GET of a stored key answers its bytes, any other 404. Plain sockets, not the JDK's HttpServer: the SDK puts
 * to an IP endpoint at "//key" (bucket left out of the path), a request target that HttpServer refuses.
 */
public class Storage {
    private final ServerSocket socket;
    private final Map<String, byte[]> objects = new LinkedHashMap<>();

    private Storage(ServerSocket socket) {
        this.socket = socket;
    }

    /** Binds 127.0.0.1 on a free port and serves each connection on its own thread. */
    public static Storage start() {
        try {
            Storage storage = new Storage(new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1")));
            Thread accept = new Thread(() -> {
                while (!storage.socket.isClosed()) {
                    try {
                        Socket s = storage.socket.accept();
                        new Thread(() -> storage.handle(s)).start();
                    } catch (IOException e) {
                        // closed by stop()
                    }
                }
            });
            accept.setDaemon(true);
            accept.start();
            return storage;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The endpoint, without a trailing "/", to store as the app's "ossEndpoint" preference. */
    public String url() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The bytes stored under an object's URL, or null. */
    public synchronized byte[] object(String url) {
        return url.startsWith(url() + "/") ? objects.get(url.substring(url().length() + 1)) : null;
    }

    private void handle(Socket s) {
        try (s; InputStream in = new BufferedInputStream(s.getInputStream()); OutputStream out = s.getOutputStream()) {
            String[] request = line(in).split(" ");
            int length = 0;
            for (String h = line(in); !h.isEmpty(); h = line(in)) {
                if (h.toLowerCase(Locale.US).startsWith("content-length:")) {
                    length = Integer.parseInt(h.substring(15).trim());
                }
            }
            byte[] body = in.readNBytes(length), reply = new byte[0];
            String key = request[1].replaceFirst("^/+", "").replaceFirst("\\?.*", ""), status = "200 OK";
            synchronized (this) {
                if (request[0].equals("PUT")) {
                    objects.put(key, body);
                } else if (objects.containsKey(key)) {
                    reply = objects.get(key);
                } else {
                    status = "404 Not Found";
                }
            }
            String head = "HTTP/1.1 " + status + "\r\nETag: \"" + Integer.toHexString(Arrays.hashCode(body)) + "\"\r\nx-oss-request-id: "
                    + Long.toHexString(System.nanoTime()) + "\r\nContent-Length: " + reply.length + "\r\nConnection: close\r\n\r\n";
            out.write(head.getBytes(ISO_8859_1));
            out.write(reply);
        } catch (IOException e) {
            // the client went away
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(ISO_8859_1);
    }
}
