// Replacement of the app's backend server for tests and the start command: the users' parking coupons (issued from seeded kinds) and the coupon list services.
package stubserver;

import static stubserver.Parking.num;
import static stubserver.Parking.require;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each user gets one coupon of every seeded kind the first time the user's coupons are looked at.
 * Seed lines: {@code ticket|name|type|amount|minFee|maxDiscountFee|validDays|parkId|desc}; type 1 and 2
 * take amount cents off, type 3 leaves amount percent of the fee ("80" = 8折); maxDiscountFee 0 = no
 * cap; parkId "" = any park; a coupon is usable while unused, valid, and the fee owed is at least minFee.
 */
public final class Coupons {
    static final int PAGE = 10;

    /** One coupon of a user. */
    public static final class Ticket {
        public final String ticketNo, userId, name, type, desc, parkId;
        public final long amount, minFee, maxDiscountFee, validUntil;
        public boolean used;

        Ticket(String ticketNo, String userId, String[] kind, long validUntil) {
            this.ticketNo = ticketNo;
            this.userId = userId;
            name = kind[1];
            type = kind[2];
            amount = num(kind[3]);
            minFee = num(kind[4]);
            maxDiscountFee = num(kind[5]);
            parkId = kind[7];
            desc = kind[8];
            this.validUntil = validUntil;
        }

        /** "1" usable, "2" used, "4" expired. */
        public String status(long now) {
            return used ? "2" : now > validUntil ? "4" : "1";
        }

        /** What the coupon takes off an amount owed. */
        public long discount(long owed) {
            long off = "3".equals(type) ? owed * (100 - amount) / 100 : amount;
            if (maxDiscountFee > 0) {
                off = Math.min(off, maxDiscountFee);
            }
            return Math.max(0, Math.min(off, owed));
        }
    }

    private final List<String[]> kinds = new ArrayList<String[]>();
    private final ParkingRecords records;
    private final Accounts accounts;
    private final Map<String, List<Ticket>> byUser = new HashMap<String, List<Ticket>>();
    private int next = 1;

    Coupons(List<String> lines, ParkingRecords records, Accounts accounts) {
        for (String line : lines) {
            kinds.add(Parking.seedFields(line, 9));
        }
        this.records = records;
        this.accounts = accounts;
    }

    /** The user's coupons, issuing one of each kind on the first look. */
    public List<Ticket> of(String userId) {
        List<Ticket> list = byUser.get(userId);
        if (list == null) {
            list = new ArrayList<Ticket>();
            long now = System.currentTimeMillis();
            for (String[] kind : kinds) {
                list.add(new Ticket(String.format("TK%06d", next++), userId, kind,
                        now + num(kind[6]) * Activities.DAY));
            }
            byUser.put(userId, list);
        }
        return list;
    }

    /** The user's coupon with this number, or null. */
    Ticket find(String userId, String ticketNo) {
        for (Ticket t : of(userId)) {
            if (t.ticketNo.equals(ticketNo)) {
                return t;
            }
        }
        return null;
    }

    static boolean usable(Ticket t, Seed.Park park, long owed, long now) {
        return "1".equals(t.status(now)) && (t.parkId.isEmpty() || t.parkId.equals(park.parkId)) && owed > 0
                && owed >= t.minFee;
    }

    /** The user's coupons usable on what is owed at the park. */
    List<Ticket> usable(String userId, Seed.Park park, long owed, long now) {
        List<Ticket> list = new ArrayList<Ticket>();
        for (Ticket t : of(userId)) {
            if (usable(t, park, owed, now)) {
                list.add(t);
            }
        }
        return list;
    }

    /** {@code ticketNo|type|amount|desc|name|validity|maxDiscountFee~…}, the usable-list layout. */
    static String rows(List<Ticket> tickets) {
        StringBuilder sb = new StringBuilder();
        for (Ticket t : tickets) {
            sb.append(sb.length() > 0 ? "~" : "").append(t.ticketNo).append('|').append(t.type).append('|')
                    .append(t.amount).append('|').append(t.desc).append('|').append(t.name).append('|')
                    .append(Parking.format("yyyy-MM-dd", t.validUntil)).append('|').append(t.maxDiscountFee);
        }
        return sb.toString();
    }

    /**
     * moblie.get.my.ticketlist: userId|loginKey|pageIndex → all the user's coupons, ten a page:
     * {@code totalCount&ticketNo|type|status|amount|desc|name|validity|maxDiscountFee~…}.
     */
    String myTickets(StubServer.Call call) {
        String[] f = call.fields(3);
        Accounts.User u = accounts.session(f[0], f[1]);
        long now = System.currentTimeMillis();
        List<Ticket> all = of(u.userId);
        StringBuilder sb = new StringBuilder();
        for (Ticket t : Parking.page(all, num(f[2]), PAGE)) {
            sb.append(sb.length() > 0 ? "~" : "").append(t.ticketNo).append('|').append(t.type).append('|')
                    .append(t.status(now)).append('|').append(t.amount).append('|').append(t.desc).append('|')
                    .append(t.name).append('|').append(Parking.format("yyyy-MM-dd", t.validUntil)).append('|')
                    .append(t.maxDiscountFee);
        }
        return all.size() + "&" + sb;
    }

    /**
     * moblie.get.park.usable.ticketlist: userId|loginKey|busiType|cityCode|parkId|payMent|parkRecordId
     * → the coupons usable on what the record owes (without a record: on payMent cents at parkId):
     * {@code count&ticketNo|type|amount|desc|name|validity|maxDiscountFee~…}.
     */
    String usableTickets(StubServer.Call call) {
        String[] f = call.fields(7);
        Accounts.User u = accounts.session(f[0], f[1]);
        long now = System.currentTimeMillis();
        ParkingRecords.Record r = f[6].isEmpty() ? null : records.get(f[6]);
        Seed.Park park = r != null ? r.park : records.parks().park(f[4]);
        require(park != null, 404, "停车记录不存在");
        List<Ticket> list = usable(u.userId, park, r != null ? r.unpaid(now) : num(f[5]), now);
        return list.size() + "&" + rows(list);
    }
}
