// Replacement of the app's backend server for tests and the start command: uploaded files, kept in memory and served back by GET.
package stubserver;

import java.util.HashMap;
import java.util.Map;

/** Files received by user.upload.file; each gets an id and the URL {@code <base>/files/<id>}. */
public final class Uploads {
    /** One stored file. */
    public static final class Upload {
        public final String id, fileName, contentType;
        public final byte[] bytes;

        Upload(String id, String fileName, String contentType, byte[] bytes) {
            this.id = id;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private final String baseUrl;
    private final Map<String, Upload> files = new HashMap<String, Upload>();
    private int next = 1;

    Uploads(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** Stores the bytes and returns the new file's id. */
    public synchronized String put(String fileName, String contentType, byte[] bytes) {
        String id = "F" + next++;
        files.put(id, new Upload(id, fileName, contentType, bytes));
        return id;
    }

    /** The stored file with this id, or null. */
    public synchronized Upload get(String id) {
        return files.get(id);
    }

    /** The URL that serves the file with this id. */
    public String url(String id) {
        return baseUrl + "/files/" + id;
    }
}
