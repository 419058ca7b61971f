// Replacement of the app's backend server for tests and the start command: the H5 pages and their images, served by GET from the class path.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** GET {@code /h5/2.3/<name>} answers the resource {@code /stubserver/h5/2.3/<name>}; anything else is 404. */
final class H5Pages {
    static final String PATH = "/h5/2.3/";

    private H5Pages() {
    }

    static void serve(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(PATH.length());
        InputStream in = "GET".equals(ex.getRequestMethod()) && name.matches("[A-Za-z0-9_-]+\\.[a-z]+")
                ? H5Pages.class.getResourceAsStream("/stubserver" + PATH + name) : null;
        byte[] body;
        String type;
        if (in == null) {
            body = "not found".getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=UTF-8";
        } else {
            try (InputStream i = in) {
                body = StubServer.readAll(i);
            }
            type = type(name);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(in == null ? 404 : 200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String type(String name) {
        if (name.endsWith(".html")) {
            return "text/html; charset=UTF-8";
        } else if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".js")) {
            return "application/javascript; charset=UTF-8";
        } else if (name.endsWith(".css")) {
            return "text/css; charset=UTF-8";
        }
        return "application/octet-stream";
    }
}
