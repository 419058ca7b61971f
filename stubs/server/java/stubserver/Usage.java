// Replacement of the app's backend server for tests and the start command: the usage the app uploads (screen and click statistics, daily action counters) and those upload services.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Usage uploads, kept and counted. Statistics: each record is a handle (a screen name or a click
 * id) with its trigger and stay seconds; {@link #count} tells how often a handle came. User
 * actions: seven counters per device, user and day, summed over the uploads.
 */
public final class Usage {
    /** The counter names of user.action, in request order. */
    public static final String[] ACTIONS = {"personalInfo", "walletUse", "pay", "book", "msgUse", "setup", "search"};

    /** One statistics record. */
    public static final class Record {
        public final String userId, handleId, triggerSec, staySec;

        Record(String userId, String handleId, String triggerSec, String staySec) {
            this.userId = userId;
            this.handleId = handleId;
            this.triggerSec = triggerSec;
            this.staySec = staySec;
        }
    }

    private final List<Record> records = new ArrayList<Record>();
    private final Map<String, long[]> actions = new LinkedHashMap<String, long[]>();

    void register(Map<String, StubServer.Service> services) {
        services.put(StubServer.PREFIX + "public.app.use.path.statistic", this::statistics);
        services.put(StubServer.PREFIX + "public.upload.user.action.v2.0", this::userActions);
    }

    /** The statistics records received so far. */
    public synchronized List<Record> records() {
        return new ArrayList<Record>(records);
    }

    /** How many statistics records had this handle. */
    public synchronized int count(String handleId) {
        int n = 0;
        for (Record r : records) {
            if (r.handleId.equals(handleId)) {
                n++;
            }
        }
        return n;
    }

    /** The summed counters (in {@link #ACTIONS} order) of a device, user and day; zeros when none came. */
    public synchronized long[] actions(String deviceNo, String userId, String day) {
        long[] a = actions.get(deviceNo + "|" + userId + "|" + day);
        return a == null ? new long[ACTIONS.length] : a.clone();
    }

    /** path.statistic: b64(userId&handleId|triggerSec|staySec~…); no data. */
    synchronized String statistics(StubServer.Call call) {
        String text = StubServer.unbase64(call.data);
        int amp = text.indexOf('&');
        if (amp < 0) {
            throw new StubServer.Failure(400, "统计数据格式不正确");
        }
        String userId = text.substring(0, amp);
        for (String rec : text.substring(amp + 1).split("~")) {
            if (!rec.isEmpty()) {
                String[] f = (rec + "||").split("\\|", -1);
                records.add(new Record(userId, f[0], f[1], f[2]));
            }
        }
        return "";
    }

    /** user.action: deviceNo|userId|day|personalInfo|walletUse|pay|book|msgUse|setup|search; no data. */
    synchronized String userActions(StubServer.Call call) {
        String[] f = call.fields(3 + ACTIONS.length);
        if (f[0].isEmpty() || f[2].isEmpty()) {
            throw new StubServer.Failure(400, "设备号和日期不能为空");
        }
        String key = f[0] + "|" + f[1] + "|" + f[2];
        long[] sum = actions.get(key);
        if (sum == null) {
            sum = new long[ACTIONS.length];
            actions.put(key, sum);
        }
        for (int i = 0; i < ACTIONS.length; i++) {
            try {
                sum[i] += Long.parseLong(f[3 + i].trim());
            } catch (NumberFormatException e) {
                // a counter the app did not fill counts 0
            }
        }
        return "";
    }
}
