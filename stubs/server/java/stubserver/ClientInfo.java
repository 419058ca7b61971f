// Replacement of the app's backend server for tests and the start command: the parsed "clientinfo" request header.
package stubserver;

/**
 * The header {@code sysType|cityCode|phone~Base64(deviceId)|Base64(model)|osRelease|appVersion|channel},
 * with deviceId and model decoded. Absent slots are "".
 */
public final class ClientInfo {
    public final String raw;
    public final String sysType, cityCode, phone, deviceId, model, osRelease, appVersion, channel;

    private ClientInfo(String raw, String[] f) {
        this.raw = raw;
        sysType = f[0];
        cityCode = f[1];
        phone = f[2];
        deviceId = StubServer.unbase64(f[3]);
        model = StubServer.unbase64(f[4]);
        osRelease = f[5];
        appVersion = f[6];
        channel = f[7];
    }

    /** Parses a header value; missing slots become "". */
    public static ClientInfo parse(String header) {
        int tilde = header.indexOf('~');
        String head = tilde < 0 ? header : header.substring(0, tilde);
        String tail = tilde < 0 ? "" : header.substring(tilde + 1);
        String[] a = head.split("\\|", 3);
        String[] b = tail.split("\\|", 5);
        String[] f = new String[8];
        for (int i = 0; i < 3; i++) {
            f[i] = i < a.length ? a[i] : "";
        }
        for (int i = 0; i < 5; i++) {
            f[3 + i] = i < b.length ? b[i] : "";
        }
        return new ClientInfo(header, f);
    }

    @Override
    public String toString() {
        return raw;
    }
}
