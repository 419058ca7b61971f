// Replacement of the app's backend server for tests and the start command: users' shares of the share activities, their outcome, the share score and the share services.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shares of the share activities (setting SHARE_&lt;activityShareId&gt;: name|desc|link|image|tickets;
 * 1 is "recommend" after registering, 2 the share after a payment). A share is pending until the
 * app notifies its outcome: "200" shared, "100" failed or cancelled. Each completed share earns the
 * activity's tickets. The score counts, for one user: shares submitted, shares completed, completed
 * shares of the recommend activity, and the tickets earned.
 */
public final class Shares {

    /** One share; status "" pending, "200" shared, "100" failed. */
    public static final class Share {
        public final String userShareId, userId, activityShareId, source, orderNo;
        public final int tickets;
        public String status = "";

        Share(String userShareId, String userId, String activityShareId, String source, String orderNo, int tickets) {
            this.userShareId = userShareId;
            this.userId = userId;
            this.activityShareId = activityShareId;
            this.source = source;
            this.orderNo = orderNo;
            this.tickets = tickets;
        }
    }

    private final Settings settings;
    private final Accounts accounts;
    private final List<Share> shares = new ArrayList<Share>();
    private int nextId = 1;

    Shares(Settings settings, Accounts accounts) {
        this.settings = settings;
        this.accounts = accounts;
    }

    void register(Map<String, StubServer.Service> services) {
        services.put(StubServer.PREFIX + "public.activity.submit.share", this::submit);
        services.put(StubServer.PREFIX + "public.activity.share.notify", this::notifyResult);
        services.put(StubServer.PREFIX + "public.activity.find.usersharescore", this::score);
    }

    /** The user's shares, oldest first. */
    public synchronized List<Share> of(String userId) {
        List<Share> list = new ArrayList<Share>();
        for (Share s : shares) {
            if (s.userId.equals(userId)) {
                list.add(s);
            }
        }
        return list;
    }

    /**
     * submit.share: loginKey|activityShareId|userId|userAccount|source(1–5)|orderNo →
     * userShareId&b64(name)&b64(desc)&b64(link)&b64(image)&tickets.
     */
    synchronized String submit(StubServer.Call call) {
        String[] f = call.fields(6);
        Accounts.User u = accounts.session(f[2], f[0]);
        String[] a = activity(f[1]);
        if (!f[4].matches("[1-5]")) {
            throw new StubServer.Failure(400, "不支持的分享渠道");
        }
        Share s = new Share(String.valueOf(nextId++), u.userId, f[1], f[4], f[5], Integer.parseInt(a[4].trim()));
        shares.add(s);
        return s.userShareId + "&" + StubServer.base64(a[0]) + "&" + StubServer.base64(a[1]) + "&" + StubServer.base64(settings.url(a[2]))
                + "&" + StubServer.base64(settings.url(a[3])) + "&" + s.tickets;
    }

    /** share.notify: userShareId|status("200"/"100"); no data. A share's outcome is told once. */
    synchronized String notifyResult(StubServer.Call call) {
        String[] f = call.fields(2);
        Share share = null;
        for (Share s : shares) {
            if (s.userShareId.equals(f[0])) {
                share = s;
            }
        }
        if (share == null) {
            throw new StubServer.Failure(404, "分享记录不存在");
        }
        if (!f[1].equals("200") && !f[1].equals("100")) {
            throw new StubServer.Failure(400, "分享结果不正确");
        }
        if (!share.status.isEmpty()) {
            throw new StubServer.Failure(409, "分享结果已通知");
        }
        share.status = f[1];
        return "";
    }

    /** find.usersharescore: userId|loginKey → shareCount&userCount&sucUserCount&ticketCount (see the class note). */
    synchronized String score(StubServer.Call call) {
        String[] f = call.fields(2);
        Accounts.User u = accounts.session(f[0], f[1]);
        int submitted = 0, completed = 0, recommended = 0, tickets = 0;
        for (Share s : of(u.userId)) {
            submitted++;
            if (s.status.equals("200")) {
                completed++;
                tickets += s.tickets;
                if (s.activityShareId.equals("1")) {
                    recommended++;
                }
            }
        }
        return submitted + "&" + completed + "&" + recommended + "&" + tickets;
    }

    /** The activity's name|desc|link|image|tickets; code 404 for an unknown activity. */
    private String[] activity(String activityShareId) {
        if (!activityShareId.matches("[0-9]+")) {
            throw new StubServer.Failure(404, "分享活动不存在");
        }
        try {
            return settings.fields("SHARE_" + activityShareId, 5);
        } catch (IllegalStateException e) {
            throw new StubServer.Failure(404, "分享活动不存在");
        }
    }
}
