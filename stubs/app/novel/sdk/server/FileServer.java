// Stand-in for the servers the novel SDK downloads plain files from (the filter-word text, web
// images): a small HTTP server on 127.0.0.1 that serves the files of one folder by path, with
// their Last-Modified time. Tests start it and hand its address to the code.
package app.novel.sdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class FileServer {
    private final File root;
    private HttpServer server;

    public FileServer(File root) {
        this.root = root;
    }

    /** Starts the server and returns its base address, e.g. http://127.0.0.1:40123 */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(root, exchange.getRequestURI().getPath());
                if (!"GET".equals(exchange.getRequestMethod()) || !file.isFile()
                        || !file.getCanonicalPath().startsWith(root.getCanonicalPath())) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("GMT"));
                exchange.getResponseHeaders().set("Last-Modified", format.format(new Date(file.lastModified())));
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
