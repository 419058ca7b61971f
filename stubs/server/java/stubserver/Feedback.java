// Replacement of the app's backend server for tests and the start command: the feedback users send and the feedback service.
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Feedback entries, kept in the order received. The sender may be logged out (userId ""). */
public final class Feedback {

    /** One feedback entry. */
    public static final class Entry {
        public final String userId, cityCode, plateNo, contact, phone, type, content, deviceId, machineType,
                appVersion;
        public final long ms;

        Entry(String[] f, String content, long ms) {
            userId = f[0];
            cityCode = f[1];
            plateNo = f[2];
            contact = f[3];
            phone = f[4];
            type = f[5];
            this.content = content;
            deviceId = f[f.length - 4];
            machineType = f[f.length - 2];
            appVersion = f[f.length - 1];
            this.ms = ms;
        }
    }

    private final Accounts accounts;
    private final List<Entry> entries = new ArrayList<Entry>();

    Feedback(Accounts accounts) {
        this.accounts = accounts;
    }

    void register(Map<String, StubServer.Service> services) {
        services.put(StubServer.PREFIX + "public.get.user.feedback.v2.0", this::submit);
    }

    /** The feedback received so far. */
    public synchronized List<Entry> entries() {
        return new ArrayList<Entry>(entries);
    }

    /**
     * user.feedback: userId|cityCode|plateNo|contact|phone|type|content|deviceId|deviceType|machineType|appVersion;
     * no data. The content is what lies between the first six and the last four fields, so it may hold '|'.
     */
    synchronized String submit(StubServer.Call call) {
        String[] f = call.split();
        if (f.length < 11) {
            throw new StubServer.Failure(400, "参数错误");
        }
        String content = String.join("|", Arrays.copyOfRange(f, 6, f.length - 4)).trim();
        if (content.isEmpty()) {
            throw new StubServer.Failure(400, "反馈内容不能为空");
        }
        if (f[3].length() > 30) {
            throw new StubServer.Failure(400, "联系方式输入长度在30个字符以内");
        }
        if (!f[0].isEmpty() && accounts.user(f[0]) == null) {
            throw new StubServer.Failure(404, "用户不存在");
        }
        entries.add(new Entry(f, content, System.currentTimeMillis()));
        return "";
    }
}
