/*
 * Stand-in for a proxy between the device and the internet (part of the backend stand-in): an
 * HTTPS-intercepting proxy on 127.0.0.1 that opens each CONNECT tunnel with the backend
 * stand-in's certificate and passes every request on with an X-Forwarded-For header, as such proxies do.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLSocket;

public final class InterceptingProxy implements Runnable {
    private final ServerSocket serverSocket;
    private final BackendServer backend;

    private InterceptingProxy(BackendServer backend) throws IOException {
        this.backend = backend;
        this.serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    }

    /** Starts a proxy in front of the backend; requests sent through proxy() carry an X-Forwarded-For header. */
    public static InterceptingProxy start(BackendServer backend) throws IOException {
        InterceptingProxy proxy = new InterceptingProxy(backend);
        Thread thread = new Thread(proxy, "intercepting-proxy");
        thread.setDaemon(true);
        thread.start();
        return proxy;
    }

    public Proxy proxy() {
        return new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", serverSocket.getLocalPort()));
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    @Override
    public void run() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                new Thread(() -> tunnel(socket), "intercepting-proxy-tunnel").start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    private void tunnel(Socket socket) {
        try (Socket client = socket) {
            InputStream in = client.getInputStream();
            String connect = readHead(in).split("\r\n")[0];
            String host = connect.split(" ")[1].split(":")[0];
            OutputStream out = client.getOutputStream();
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            SSLSocket tls = (SSLSocket) backend.sslContext.getSocketFactory().createSocket(client, host, 443, false);
            tls.setUseClientMode(false);
            forward(tls, host);
        } catch (Exception error) {
            // the client went away
        }
    }

    private void forward(SSLSocket tls, String host) throws IOException {
        InputStream in = tls.getInputStream();
        String[] head = readHead(in).split("\r\n");
        String[] requestLine = head[0].split(" ");
        HttpURLConnection connection = (HttpURLConnection) new URL("https://" + host + requestLine[1]).openConnection(Proxy.NO_PROXY);
        connection.setRequestMethod(requestLine[0]);
        int length = 0;
        for (int i = 1; i < head.length; i++) {
            String name = head[i].substring(0, head[i].indexOf(':')).trim();
            String value = head[i].substring(head[i].indexOf(':') + 1).trim();
            if (name.equalsIgnoreCase("Content-Length")) {
                length = Integer.parseInt(value);
            } else if (!name.equalsIgnoreCase("Host") && !name.equalsIgnoreCase("Connection")) {
                connection.setRequestProperty(name, value);
            }
        }
        connection.setRequestProperty("X-Forwarded-For", tls.getInetAddress().getHostAddress());
        if (length > 0) {
            byte[] body = in.readNBytes(length);
            connection.setDoOutput(true);
            connection.getOutputStream().write(body);
        }
        int code = connection.getResponseCode();
        InputStream reply = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        byte[] body = reply != null ? BackendServer.readAll(reply) : new byte[0];
        StringBuilder response = new StringBuilder("HTTP/1.1 " + code + " OK\r\n");
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if (header.getKey() != null && header.getKey().equalsIgnoreCase("Content-Type")) {
                response.append("Content-Type: ").append(header.getValue().get(0)).append("\r\n");
            }
        }
        response.append("Content-Length: ").append(body.length).append("\r\nConnection: close\r\n\r\n");
        OutputStream out = tls.getOutputStream();
        out.write(response.toString().getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
        tls.close();
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        for (int b; matched < 4 && (b = in.read()) >= 0; ) {
            head.write(b);
            matched = (b == '\r' || b == '\n') ? matched + 1 : 0;
        }
        return head.toString(StandardCharsets.US_ASCII.name());
    }
}
