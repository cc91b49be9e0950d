/*
 * Stand-in for the server of the app's licence-style check, which cannot be had: a small HTTP
 * server on this machine's loopback address that refuses every check, answering in the form
 * ProfileCallbacks.onResponse reads.
 */
package checkserver;

import com.panda912.muddy.ObfuscatedString;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public final class CheckServer implements Closeable {
    private final ServerSocket serverSocket;

    public CheckServer() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try (Socket client = serverSocket.accept()) {
                        answer(client);
                    } catch (IOException ignored) {
                    }
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    public String url() {
        return "http://localhost:" + serverSocket.getLocalPort() + "/check";
    }

    private static void answer(Socket client) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.isEmpty()) {
            // the request head is read and not looked at: every check is refused
        }
        String result = new ObfuscatedString(new long[]{-4621348815497057500L, 2848085368358746102L, -3023152158689773447L}).toString();
        String refused = new ObfuscatedString(new long[]{549796208484771000L, -3071392168264831564L}).toString();
        byte[] body = ("{\"" + result + "\":\"" + refused + "\"}").getBytes(StandardCharsets.UTF_8);
        OutputStream out = client.getOutputStream();
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
    }
}
