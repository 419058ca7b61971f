// Replacement of the app's backend server for tests and the start command: the multipart/form-data reader used by uploads.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Splits a multipart/form-data body into its parts. It accepts the app's body (which starts with
 * CRLF before the first boundary and has no CRLF after a text value's own line) as well as the usual form.
 */
final class Multipart {
    /** One part: its name, file name (null for a text field), content type and bytes. */
    static final class Part {
        String name, fileName, contentType;
        byte[] bytes;
    }

    private Multipart() {
    }

    static List<Part> parse(byte[] body, String contentType) {
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                boundary = p.substring("boundary=".length());
                if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
            }
        }
        if (boundary == null) {
            throw new StubServer.Failure(400, "multipart 缺少 boundary");
        }
        // With CRLF in front, every boundary line reads "\r\n--boundary".
        byte[] b = new byte[body.length + 2];
        b[0] = '\r';
        b[1] = '\n';
        System.arraycopy(body, 0, b, 2, body.length);
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<Part>();
        int at = indexOf(b, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 2 <= b.length && b[start] == '-' && b[start + 1] == '-') {
                break;
            }
            int headersEnd = indexOf(b, blank, start);
            int next = indexOf(b, delim, start);
            if (headersEnd < 0 || next < 0 || headersEnd > next) {
                break;
            }
            Part part = new Part();
            String headers = new String(b, start, headersEnd - start, StandardCharsets.UTF_8);
            for (String h : headers.split("\r\n")) {
                String lower = h.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    part.name = param(h, "name");
                    part.fileName = param(h, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = h.substring("content-type:".length()).trim();
                }
            }
            int dataStart = headersEnd + blank.length;
            part.bytes = new byte[next - dataStart];
            System.arraycopy(b, dataStart, part.bytes, 0, part.bytes.length);
            parts.add(part);
            at = next;
        }
        return parts;
    }

    /** The quoted value of name="…" in a Content-Disposition line, or null. */
    private static String param(String header, String name) {
        for (String p : header.split(";")) {
            p = p.trim();
            if (p.startsWith(name + "=")) {
                String v = p.substring(name.length() + 1);
                return v.startsWith("\"") && v.endsWith("\"") && v.length() > 1 ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] b, byte[] what, int from) {
        outer:
        for (int i = from; i <= b.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (b[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
