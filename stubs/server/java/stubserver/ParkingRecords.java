// Replacement of the app's backend server for tests and the start command: the parking records of plates (seeded), their fees, and the record list and detail services.
package stubserver;

import static stubserver.Parking.num;
import static stubserver.Parking.require;

import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parking records are kept by plate, so a user sees the records of the plates bound to the
 * account. Seed lines: {@code record|recordId|parkId|plateNo|berthNo|arrivedMinutesAgo|stayMinutes|paid|refund}
 * (stayMinutes "" = still parked; paid in cents, or "*" for the whole fee, "*+N" for N more than it).
 * A record's fee follows from its park's rates and its times; what it owes is
 * {@code fee − discountFee − (paidFee − refundFee)}; only paid orders change paidFee and discountFee.
 */
public final class ParkingRecords {
    static final int PAGE = 10;
    /** A stay of up to this many minutes is free. */
    static final long FREE_MINUTES = 15;
    /** List statuses the app asks for. */
    static final String ALL = "0", UNPAID = "3", BY_PLATE = "4", PAID = "5";
    static final String MASK = "******";

    /** Where a record's detail reads its complaint from. */
    public interface ComplaintLookup {
        /** {complainStatus, complainId} of the record's complaint, or null when it has none. */
        String[] of(String parkRecordId);
    }

    /** One stay of a plate at a park berth; money in cents, times in epoch ms. */
    public static final class Record {
        public final String recordId, plateNo, berthCode;
        public final Seed.Park park;
        public final long arrival;
        /** 0 while the car is still parked. */
        public long departure;
        public long paidFee, discountFee, refundFee;

        Record(String recordId, Seed.Park park, String plateNo, String berthCode, long arrival, long departure) {
            this.recordId = recordId;
            this.park = park;
            this.plateNo = plateNo;
            this.berthCode = berthCode;
            this.arrival = arrival;
            this.departure = departure;
        }

        public boolean parked() {
            return departure == 0;
        }

        public long end(long now) {
            return parked() ? now : departure;
        }

        public long fee(long now) {
            return ParkingRecords.fee(park, arrival, end(now));
        }

        public long unpaid(long now) {
            return fee(now) - discountFee - (paidFee - refundFee);
        }

        /** "1" still parked, "3" gone and owing, "2" settled (the app shows no pay button). */
        public String status(long now) {
            return parked() ? "1" : unpaid(now) > 0 ? "3" : "2";
        }
    }

    private final Parks parks;
    private final Activities activities;
    private final Accounts accounts;
    private final Map<String, Record> records = new LinkedHashMap<String, Record>();
    private ComplaintLookup complaints = id -> null;

    ParkingRecords(Parks parks, Activities activities, Accounts accounts, List<String> lines, long now) {
        this.parks = parks;
        this.activities = activities;
        this.accounts = accounts;
        for (String line : lines) {
            String[] f = Parking.seedFields(line, 9);
            Seed.Park park = parks.park(f[2]);
            if (park == null) {
                throw new IllegalStateException("seed file: record of an unknown park: " + line);
            }
            long arrival = now - num(f[5]) * 60000;
            long departure = f[6].isEmpty() ? 0 : arrival + num(f[6]) * 60000;
            Record r = new Record(f[1], park, Parking.plate(f[3]), park.parkCode + "-" + f[4], arrival, departure);
            long fee = r.fee(now);
            r.paidFee = f[7].startsWith("*") ? fee + (f[7].length() > 1 ? num(f[7].substring(2)) : 0) : num(f[7]);
            r.refundFee = num(f[8]);
            records.put(r.recordId, r);
        }
    }

    /**
     * The fee of a stay: nothing up to FREE_MINUTES, else each begun hour at the park's day rate
     * (07:00–21:00) or night rate, by the hour it begins in.
     */
    static long fee(Seed.Park park, long from, long to) {
        long minutes = (to - from) / 60000;
        if (minutes <= FREE_MINUTES) {
            return 0;
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(from);
        long fee = 0;
        for (long h = 0; h * 60 < minutes; h++) {
            int hour = c.get(Calendar.HOUR_OF_DAY);
            fee += hour >= 7 && hour < 21 ? num(park.dayRate) : num(park.nightRate);
            c.add(Calendar.HOUR_OF_DAY, 1);
        }
        return fee;
    }

    /** "1天2小时5分钟", "2小时5分钟" or "5分钟". */
    static String duration(long ms) {
        long minutes = ms / 60000, days = minutes / 1440, hours = minutes % 1440 / 60;
        return (days > 0 ? days + "天" : "") + (days > 0 || hours > 0 ? hours + "小时" : "") + minutes % 60 + "分钟";
    }

    /** The record with this id, or null. */
    public Record get(String recordId) {
        return records.get(recordId);
    }

    /** The newest record at the berth, or null. */
    public Record atBerth(String berthCode) {
        Record found = null;
        for (Record r : records.values()) {
            if (r.berthCode.equalsIgnoreCase(berthCode) && (found == null || r.arrival > found.arrival)) {
                found = r;
            }
        }
        return found;
    }

    public void useComplaints(ComplaintLookup complaints) {
        this.complaints = complaints;
    }

    /**
     * What a complaint shows of the record: {parkName, address, arrivalMs, departureMs ("" while
     * parked), duration, chargeRate, parkFee, parkStatus}, or null for an unknown record.
     */
    public String[] describe(String recordId) {
        Record r = records.get(recordId);
        if (r == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        return new String[] {r.park.parkName, r.park.address, String.valueOf(r.arrival),
                r.parked() ? "" : String.valueOf(r.departure), duration(r.end(now) - r.arrival), chargeRate(r.park),
                String.valueOf(r.fee(now)), r.status(now)};
    }

    Parks parks() {
        return parks;
    }

    /** True when one of the user's plates is the record's. */
    static boolean owns(Accounts.User u, Record r) {
        for (Accounts.Plate p : u.plates) {
            if (Parking.plate(p.plateNo).equals(r.plateNo)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the record's city takes payments in the app (its isSupportPay is not "0"). */
    boolean payableOnline(Record r) {
        Seed.City c = parks.city(r.park.cityCode);
        return c == null || !"0".equals(c.isSupportPay);
    }

    /** "白天5.00元/小时,夜间2.00元/小时". */
    static String chargeRate(Seed.Park p) {
        return "白天" + Parking.yuan(num(p.dayRate)) + "元/小时,夜间" + Parking.yuan(num(p.nightRate)) + "元/小时";
    }

    /**
     * mobile.get.park.records: userId|loginKey|pageIndex|cityCode|parkStatus|plateNo. Status "0"
     * all, "3" owing, "5" settled (gone, owing nothing) records of the user's plates (of plateNo
     * alone when given); "4" the owing records of any plateNo, the park name masked unless the plate
     * is the user's. Newest first, ten a page:
     * {@code totalCount&recordCount&cityCode|parkRecordId|parkId|parkName|parkModel|parkStatus|plateNo|arrivalMs|departureMs|parkTimes|parkFee|paidFee|unpaidFee|refundFee|cityName~…}
     * (departure "" while parked).
     */
    String list(StubServer.Call call) {
        String[] f = call.fields(6);
        Accounts.User u = accounts.session(f[0], f[1]);
        String status = f[4], plate = Parking.plate(f[5]);
        require(!BY_PLATE.equals(status) || !plate.isEmpty(), 400, "请输入车牌号");
        long now = System.currentTimeMillis();
        List<Record> found = new ArrayList<Record>();
        for (Record r : records.values()) {
            boolean ofPlate = plate.isEmpty() || r.plateNo.equals(plate);
            boolean match;
            if (BY_PLATE.equals(status)) {
                match = ofPlate && r.unpaid(now) > 0;
            } else {
                match = ofPlate && owns(u, r) && (UNPAID.equals(status) ? r.unpaid(now) > 0
                        : PAID.equals(status) ? !r.parked() && r.unpaid(now) <= 0 : true);
            }
            if (match) {
                found.add(r);
            }
        }
        found.sort((a, b) -> Long.compare(b.arrival, a.arrival));
        List<Record> page = Parking.page(found, num(f[2]), PAGE);
        StringBuilder list = new StringBuilder();
        for (Record r : page) {
            boolean masked = BY_PLATE.equals(status) && !owns(u, r);
            list.append(list.length() > 0 ? "~" : "").append(r.park.cityCode).append('|').append(r.recordId)
                    .append('|').append(r.park.parkId).append('|').append(masked ? MASK : r.park.parkName).append('|')
                    .append(r.park.parkType).append('|').append(r.status(now)).append('|').append(r.plateNo).append('|')
                    .append(r.arrival).append('|').append(r.parked() ? "" : String.valueOf(r.departure)).append('|')
                    .append(duration(r.end(now) - r.arrival)).append('|').append(r.fee(now)).append('|')
                    .append(r.paidFee).append('|').append(r.unpaid(now)).append('|').append(r.refundFee).append('|')
                    .append(parks.cityName(r.park.cityCode));
        }
        return found.size() + "&" + page.size() + "&" + list;
    }

    /**
     * The berth code a scanned text names: the last path segment of an {@code https://qr.alipay.com/…}
     * text, else the uuid of a {@code …?version=1&uuid=…} URL; null for anything else.
     */
    static String berthOf(String qr) {
        if (qr.startsWith("https://qr.alipay.com/")) {
            return qr.substring(qr.lastIndexOf('/') + 1);
        }
        try {
            String query = new URI(qr).getRawQuery();
            String version = null, uuid = null;
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2 && kv[0].equals("version")) {
                    version = kv[1];
                } else if (kv.length == 2 && kv[0].equals("uuid")) {
                    uuid = java.net.URLDecoder.decode(kv[1], "UTF-8");
                }
            }
            return "1".equals(version) && uuid != null && !uuid.isEmpty() && !uuid.equals("0") ? uuid : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * parkrecord.detail: userId|loginKey|cityCode|type|parkrecordId|scanData. Type "1" (login
     * needed) finds the record by id, its park name and address masked unless the plate is the
     * user's; type "2" (no login) by the berth named in Base64(scanned text). 25 fields:
     * {@code cityCode&parkId&parkName&parkRecordId&address&parkModel&lon&lat&berthCode&plateNo&chargeRate&parkFee&paidFee&discountFee&unpaidFee&arrivalMs&departureMs&parkTimes&parkStatus&complainStatus&complainId&parkRecordType&parkRecordDesc&activityDesc&refundFee}
     * (parkRecordType "1" = not payable in the app).
     */
    String detail(StubServer.Call call) {
        String[] f = call.fields(6);
        Record r;
        boolean masked;
        if ("2".equals(f[3])) {
            String berth = berthOf(StubServer.unbase64(f[5]).trim());
            require(berth != null, 400, "二维码无效");
            r = atBerth(berth);
            require(r != null, 404, "该泊位暂无停车记录");
            masked = false;
        } else {
            Accounts.User u = accounts.session(f[0], f[1]);
            r = records.get(f[4]);
            require(r != null, 404, "停车记录不存在");
            masked = !owns(u, r);
        }
        long now = System.currentTimeMillis();
        Activities.Activity a = activities.running(r.park, now);
        boolean online = payableOnline(r);
        String[] complaint = complaints.of(r.recordId);
        return String.join("&", r.park.cityCode, r.park.parkId, masked ? MASK : r.park.parkName, r.recordId,
                masked ? MASK : r.park.address, r.park.parkType, r.park.lon, r.park.lat, r.berthCode, r.plateNo,
                chargeRate(r.park), String.valueOf(r.fee(now)), String.valueOf(r.paidFee),
                String.valueOf(r.discountFee), String.valueOf(r.unpaid(now)), String.valueOf(r.arrival),
                r.parked() ? "" : String.valueOf(r.departure), duration(r.end(now) - r.arrival), r.status(now),
                complaint == null ? "" : complaint[0], complaint == null ? "" : complaint[1], online ? "0" : "1",
                online ? "" : "该城市暂不支持线上缴费，请向现场收费员缴费", a == null ? "" : a.name + "：" + a.content,
                String.valueOf(r.refundFee));
    }
}
