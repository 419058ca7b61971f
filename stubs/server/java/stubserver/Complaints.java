// Replacement of the app's backend server for tests and the start command: users' complaints about parking orders, their handling progress and the complaint services.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Complaints about parking records, one per record. A complaint starts "not accepted" (status 0)
 * with a "submitted" event; {@link #accept} (1, in progress) and {@link #finish} (2, done) add
 * events. The parking records are known through the {@link Records} plugged in with
 * {@link #useRecords} by whoever keeps them: only a known record can be complained about, and the
 * detail shows what they tell of it.
 */
public final class Complaints {

    /** What a complaint's detail shows of its parking record. */
    public interface Records {
        /** {parkName, address, arriveMs, departureMs ("" while parked), duration, chargeRate, parkFee, orderStatus}, or null. */
        String[] describe(String parkRecordId);
    }

    /** One step of a complaint's handling. */
    public static final class Event {
        public final String handler, desc;
        public final long ms;

        Event(String handler, String desc, long ms) {
            this.handler = handler;
            this.desc = desc;
            this.ms = ms;
        }
    }

    /** One complaint; type 1 fee, 2 duration, else other; status 0 not accepted, 1 in progress, 2 done. */
    public static final class Complaint {
        public final String complainId, userId, cityCode, parkRecordId, plateNo, type, desc;
        public final long createMs;
        public int status;
        public final List<Event> events = new ArrayList<Event>();

        Complaint(String complainId, String userId, String cityCode, String parkRecordId, String plateNo, String type,
                String desc, long createMs) {
            this.complainId = complainId;
            this.userId = userId;
            this.cityCode = cityCode;
            this.parkRecordId = parkRecordId;
            this.plateNo = plateNo;
            this.type = type;
            this.desc = desc;
            this.createMs = createMs;
        }
    }

    private static final int PAGE = 10;
    private static final String SYSTEM = "系统";

    private final Accounts accounts;
    private final List<Complaint> complaints = new ArrayList<Complaint>();
    private volatile Records records = id -> null;
    private int nextId = 1;

    Complaints(Accounts accounts) {
        this.accounts = accounts;
    }

    void register(Map<String, StubServer.Service> services) {
        services.put(StubServer.PREFIX + "moblie.user.order.complain.v2.0", this::submit);
        services.put(StubServer.PREFIX + "moblie.user.my.complain.v2.0", this::list);
        services.put(StubServer.PREFIX + "moblie.user.my.complaindetail.v2.0", this::detail);
    }

    /** Where the detail reads the parking record from. */
    public void useRecords(Records records) {
        this.records = records;
    }

    /** The complaint about this parking record, or null (its status and id go to the record's detail). */
    public synchronized Complaint ofRecord(String parkRecordId) {
        for (Complaint c : complaints) {
            if (c.parkRecordId.equals(parkRecordId)) {
                return c;
            }
        }
        return null;
    }

    /** The complaint is accepted by the handler: in progress. */
    public synchronized void accept(String complainId, String handler, String note) {
        progress(complainId, 1, handler, note);
    }

    /** The complaint is settled by the handler: done. */
    public synchronized void finish(String complainId, String handler, String note) {
        progress(complainId, 2, handler, note);
    }

    private void progress(String complainId, int status, String handler, String note) {
        Complaint c = find(complainId);
        if (c == null || c.status >= status) {
            throw new IllegalStateException("complaint " + complainId + " cannot go to status " + status);
        }
        c.status = status;
        c.events.add(new Event(handler, note, System.currentTimeMillis()));
    }

    private Complaint find(String complainId) {
        for (Complaint c : complaints) {
            if (c.complainId.equals(complainId)) {
                return c;
            }
        }
        return null;
    }

    // ---- services

    /** order.complain: userId|cityCode|parkRecordId|plateNo|type|isComplateOrder|b64(desc); no data. */
    synchronized String submit(StubServer.Call call) {
        String[] f = call.fields(7);
        require(accounts.user(f[0]) != null, 404, "用户不存在");
        require(!f[2].isEmpty() && records.describe(f[2]) != null, 404, "停车记录不存在");
        require(!f[4].isEmpty(), 400, "请选择申诉类型");
        String desc = StubServer.unbase64(f[6]).trim();
        require(!desc.isEmpty(), 400, "申诉内容不能为空");
        require(ofRecord(f[2]) == null, 409, "该订单已申诉");
        Complaint c = new Complaint(String.valueOf(nextId++), f[0], call.city(f[1]), f[2], f[3], f[4], desc,
                System.currentTimeMillis());
        c.events.add(new Event(SYSTEM, "申诉已提交，等待受理", c.createMs));
        complaints.add(c);
        return "";
    }

    /** my.complain: userId|loginKey|pageIndex → count&{complainId|plateNo|type|createMs|status}~… (newest first, 10 a page). */
    synchronized String list(StubServer.Call call) {
        String[] f = call.fields(3);
        Accounts.User u = accounts.session(f[0], f[1]);
        List<Complaint> mine = new ArrayList<Complaint>();
        for (int i = complaints.size() - 1; i >= 0; i--) {
            if (complaints.get(i).userId.equals(u.userId)) {
                mine.add(complaints.get(i));
            }
        }
        int page = Math.max(1, toInt(f[2]));
        StringBuilder sb = new StringBuilder();
        for (int i = (page - 1) * PAGE; i < mine.size() && i < page * PAGE; i++) {
            Complaint c = mine.get(i);
            if (sb.length() > 0) {
                sb.append('~');
            }
            sb.append(c.complainId).append('|').append(c.plateNo).append('|').append(c.type).append('|')
                    .append(c.createMs).append('|').append(c.status);
        }
        return mine.size() + "&" + sb;
    }

    /**
     * my.complaindetail: userId|complainId → b64(parkName)&b64(address)&arriveMs&departureMs&duration&chargeRate&parkFee&orderStatus&plateNo&type&status&b64(desc)&eventCount&{handler|b64(desc)|ms}~…
     */
    synchronized String detail(StubServer.Call call) {
        String[] f = call.fields(2);
        Complaint c = find(f[1]);
        require(c != null && c.userId.equals(f[0]), 404, "申诉不存在");
        String[] r = records.describe(c.parkRecordId);
        if (r == null) {
            r = new String[] {"", "", "", "", "", "", "", ""};
        }
        StringBuilder events = new StringBuilder();
        for (Event e : c.events) {
            if (events.length() > 0) {
                events.append('~');
            }
            events.append(e.handler.replaceAll("[|~&]", " ")).append('|').append(StubServer.base64(e.desc)).append('|')
                    .append(e.ms);
        }
        return StubServer.base64(r[0]) + "&" + StubServer.base64(r[1]) + "&" + r[2] + "&" + r[3] + "&" + r[4] + "&"
                + r[5] + "&" + r[6] + "&" + r[7] + "&" + c.plateNo + "&" + c.type + "&" + c.status + "&"
                + StubServer.base64(c.desc) + "&" + c.events.size() + "&" + events;
    }

    private static void require(boolean ok, int code, String msg) {
        if (!ok) {
            throw new StubServer.Failure(code, msg);
        }
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
