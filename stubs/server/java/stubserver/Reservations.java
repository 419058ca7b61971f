// Replacement of the app's backend server for tests and the start command: reservations of the bookable parks, their fees, payment orders and the reservation services.
package stubserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reservations ("subs") of the seeded bookable parks, known by their parkCode. A reservation holds
 * one of the park's bookable spaces (its remainBookableNum) from submit until it is cancelled,
 * void or complete.
 * <p>
 * Fees are cents: the booking fee (setting SUBS_FEE) plus the park fee, the park's hourly rate for
 * each begun hour of the reserved time (dayRate from 07:00 to 21:00, nightRate otherwise, as the parks' records charge), plus
 * the same for the time parked after the reserved end. Every payment is an Alipay order of what is
 * owed at that moment; {@link #paid} applies one.
 * <p>
 * Status: 0 booked (the app shows "unpaid" while paidFee is 0), 1 arrived, 2 left owing,
 * 3 cancelled, 4 void (the reserved end passed before arrival), 5 complete. handlesubs settles:
 * something owed gives a payment order (isPaid 0); nothing owed departs an arrived car (isPaid 2,
 * complete) or completes a car that left (isPaid 1); a booked one owing nothing gets isPaid 1.
 */
public final class Reservations {
    public static final int BOOKED = 0, ARRIVED = 1, LEFT = 2, CANCELLED = 3, VOID = 4, COMPLETE = 5;
    private static final long MINUTE = 60000L, HOUR = 60 * MINUTE;
    private static final int PAGE = 10;

    /** One reservation. */
    public static final class Reservation {
        public final long orderId;
        public final String subsCode, userId, userAccount, phone, plate;
        public final Seed.Park park;
        public final long startMs, endMs, createMs;
        public int status = BOOKED;
        public long subsFee, parkFee, overtimeFee, paidFee, breakFee, refundFee;
        public long arriveMs, departMs, refundMs;
        /** The last payment order made for it ("" before the first) and how many were paid. */
        public String orderNo = "";
        public int payments;
        private boolean released;

        Reservation(long orderId, String userId, String userAccount, String phone, String plate, Seed.Park park,
                long startMs, long endMs, long createMs) {
            this.orderId = orderId;
            this.subsCode = "S" + orderId;
            this.userId = userId;
            this.userAccount = userAccount;
            this.phone = phone;
            this.plate = plate;
            this.park = park;
            this.startMs = startMs;
            this.endMs = endMs;
            this.createMs = createMs;
        }

        public long totalFee() {
            return subsFee + parkFee + overtimeFee;
        }

        /** What is still owed: 0 once cancelled or void. */
        public long unpaidFee() {
            return status == CANCELLED || status == VOID ? 0 : Math.max(0, totalFee() - paidFee);
        }
    }

    /** A payment order: the amount owed when it was made. */
    private static final class Order {
        final Reservation reservation;
        final long amount;
        boolean paid;

        Order(Reservation reservation, long amount) {
            this.reservation = reservation;
            this.amount = amount;
        }
    }

    private final Seed seed;
    private final Settings settings;
    private final Accounts accounts;
    private final List<Reservation> reservations = new ArrayList<Reservation>();
    private final Map<String, Order> orders = new HashMap<String, Order>();
    private long nextId = 100001;
    private long nextOrder = 1;

    Reservations(Seed seed, Settings settings, Accounts accounts) {
        this.seed = seed;
        this.settings = settings;
        this.accounts = accounts;
    }

    void register(Map<String, StubServer.Service> services) {
        services.put(StubServer.PREFIX + "moblie.get.subs.timeparamesync", this::timeParams);
        services.put(StubServer.PREFIX + "moblie.get.subs.querysubsfee", this::queryFee);
        services.put(StubServer.PREFIX + "moblie.get.subs.submitorder", this::submit);
        services.put(StubServer.PREFIX + "moblie.get.subs.queryorder", this::list);
        services.put(StubServer.PREFIX + "moblie.get.subs.queryorderdetail", this::detail);
        services.put(StubServer.PREFIX + "moblie.get.subs.handlesubs", this::handle);
        services.put(StubServer.PREFIX + "moblie.get.subs.cancelorder", this::cancel);
    }

    // ---- state changes not asked for by the app (the park's gate, the payment platform)

    /** The reservation with this code, or null. */
    public synchronized Reservation get(String subsCode) {
        for (Reservation r : reservations) {
            if (r.subsCode.equals(subsCode)) {
                return r;
            }
        }
        return null;
    }

    /** The car of a booked reservation entered the park at ms. */
    public synchronized void arrive(String subsCode, long ms) {
        Reservation r = existing(subsCode);
        refresh(r, ms);
        require(r.status == BOOKED, 409, "预约不是待入场状态");
        r.status = ARRIVED;
        r.arriveMs = ms;
    }

    /** The car of an arrived reservation left the park at ms: complete, or left owing the overtime. */
    public synchronized void leave(String subsCode, long ms) {
        Reservation r = existing(subsCode);
        require(r.status == ARRIVED, 409, "车辆不在场内");
        r.overtimeFee = ms > r.endMs ? parkFee(r.park, r.endMs, ms) : 0;
        r.departMs = ms;
        r.status = r.unpaidFee() > 0 ? LEFT : COMPLETE;
        release(r);
    }

    /** The payment order was paid; true when it was a new payment of a reservation's order. */
    public synchronized boolean paid(String orderNo) {
        Order o = orders.get(orderNo);
        if (o == null || o.paid) {
            return false;
        }
        o.paid = true;
        Reservation r = o.reservation;
        r.paidFee += o.amount;
        r.payments++;
        if (r.status == LEFT && r.unpaidFee() == 0) {
            r.status = COMPLETE;
        }
        return true;
    }

    // ---- services

    /** timeparamesync: cityCode|timestamp → cityCode&cityName&createTime&minStart&maxStart&defaultDuration&durations (minutes). */
    synchronized String timeParams(StubServer.Call call) {
        String city = call.city(call.fields(2)[0]);
        String name = settings.cityName(city);
        require(!name.isEmpty(), 404, "该城市未开通预约");
        String[] t = settings.fields("SUBS_TIME", 4);
        return city + "&" + name + "&" + System.currentTimeMillis() + "&" + t[0] + "&" + t[1] + "&" + t[2] + "&" + t[3];
    }

    /**
     * querysubsfee: cityCode|parkCode|startMs|endMs → a JSON object (passed to subspay.html as is):
     * parkCode, parkName, startTime, endTime, minutes, subsFee, parkFee, totalFee, remainBookableNum.
     */
    synchronized String queryFee(StubServer.Call call) {
        String[] f = call.fields(4);
        Seed.Park park = bookablePark(call.city(f[0]), f[1]);
        long start = toLong(f[2]), end = toLong(f[3]);
        checkTimes(start, end, System.currentTimeMillis());
        long subsFee = settings.number("SUBS_FEE"), parkFee = parkFee(park, start, end);
        return "{\"parkCode\":\"" + park.parkCode + "\",\"parkName\":\"" + jsonText(park.parkName)
                + "\",\"startTime\":" + start + ",\"endTime\":" + end + ",\"minutes\":" + (end - start) / MINUTE
                + ",\"subsFee\":" + subsFee + ",\"parkFee\":" + parkFee + ",\"totalFee\":" + (subsFee + parkFee)
                + ",\"remainBookableNum\":" + remain(park) + "}";
    }

    /** submitorder: cityCode|phone|parkCode|plate|startMs|endMs|userAccount → cityCode&cityName&subsCode&parkCode&b64(parkName)&b64(alipayOrder). */
    synchronized String submit(StubServer.Call call) {
        String[] f = call.fields(7);
        Accounts.User user = user(f[6]);
        Seed.Park park = bookablePark(call.city(f[0]), f[2]);
        String plate = f[3].trim().toUpperCase();
        require(!plate.isEmpty(), 400, "预约车牌号不能为空");
        long now = System.currentTimeMillis(), start = toLong(f[4]), end = toLong(f[5]);
        checkTimes(start, end, now);
        for (Reservation r : reservations) {
            refresh(r, now);
            boolean holding = r.status == BOOKED || r.status == ARRIVED;
            require(!(holding && r.plate.equals(plate) && r.startMs < end && start < r.endMs), 409,
                    "该车牌在此时段已有预约");
        }
        require(remain(park) > 0, 409, "该停车场已无可预约车位");
        Reservation r = new Reservation(nextId++, user.userId, f[6], f[1].isEmpty() ? user.mobile : f[1], plate, park,
                start, end, now);
        r.subsFee = settings.number("SUBS_FEE");
        r.parkFee = parkFee(park, start, end);
        reservations.add(r);
        addRemain(park, -1);
        String order = newOrder(r, r.unpaidFee());
        return park.cityCode + "&" + settings.cityName(park.cityCode) + "&" + r.subsCode + "&" + park.parkCode + "&"
                + StubServer.base64(park.parkName) + "&" + StubServer.base64(order);
    }

    /**
     * queryorder: cityCode|subsStatus|plateNo|isComplete|pageIndex|userType|userAccount → the user's
     * reservations in the city ("" = all), newest first, 10 a page:
     * cityCode&cityName&count&{cityCode|cityName|b64(subsCode)|b64(parkCode)|b64(parkName)|plate|status|startMs|endMs|arriveMs|departMs|parkTime|paid|unpaid|total|b64(userAccount)}~…
     * (count is of all pages). subsStatus and plateNo filter when given; isComplete "1" keeps
     * statuses 3–5, "0" keeps 0–2.
     */
    synchronized String list(StubServer.Call call) {
        String[] f = call.fields(7);
        Accounts.User user = user(f[6]);
        String city = f[0];
        long now = System.currentTimeMillis();
        List<Reservation> mine = new ArrayList<Reservation>();
        for (int i = reservations.size() - 1; i >= 0; i--) {
            Reservation r = reservations.get(i);
            refresh(r, now);
            boolean complete = r.status >= CANCELLED;
            if (r.userId.equals(user.userId) && (city.isEmpty() || r.park.cityCode.equals(city))
                    && (f[1].isEmpty() || f[1].equals(String.valueOf(r.status)))
                    && (f[2].isEmpty() || f[2].equalsIgnoreCase(r.plate))
                    && (f[3].isEmpty() || f[3].equals(complete ? "1" : "0"))) {
                mine.add(r);
            }
        }
        int page = Math.max(1, (int) toLong(f[4]));
        StringBuilder sb = new StringBuilder();
        for (int i = (page - 1) * PAGE; i < mine.size() && i < page * PAGE; i++) {
            Reservation r = mine.get(i);
            if (sb.length() > 0) {
                sb.append('~');
            }
            sb.append(r.park.cityCode).append('|').append(settings.cityName(r.park.cityCode)).append('|')
                    .append(StubServer.base64(r.subsCode)).append('|').append(StubServer.base64(r.park.parkCode))
                    .append('|').append(StubServer.base64(r.park.parkName)).append('|').append(r.plate).append('|')
                    .append(r.status).append('|').append(r.startMs).append('|').append(r.endMs).append('|')
                    .append(ms(r.arriveMs)).append('|').append(ms(r.departMs)).append('|')
                    .append(duration(r.endMs - r.startMs)).append('|').append(r.paidFee).append('|')
                    .append(r.unpaidFee()).append('|').append(r.totalFee()).append('|')
                    .append(StubServer.base64(r.userAccount));
        }
        return city + "&" + settings.cityName(city) + "&" + mine.size() + "&" + sb;
    }

    /**
     * queryorderdetail: cityCode|subsCode|userAccount → the 31 fields
     * cityCode&cityName&userAccount&orderId&orderNo&subsCode&parkCode&b64(parkName)&plate&startMs&endMs&paidFee&unpaidFee&b64(subsTitle)&amount&subsFee&parkTotalFee&status&arriveMs&departMs&notifyUrl&isRefund&refundFee&refundMs&isDiscount&discount&payableSubsFee&payableParkFee&isActivity&activityName&detailCount
     * (amount = all fees, detailCount = payments made).
     */
    synchronized String detail(StubServer.Call call) {
        String[] f = call.fields(3);
        Reservation r = mine(f[1], f[2]);
        refresh(r, System.currentTimeMillis());
        String city = r.park.cityCode;
        long parkTotal = r.parkFee + r.overtimeFee;
        String[] d = {city, settings.cityName(city), r.userAccount, String.valueOf(r.orderId), r.orderNo, r.subsCode,
                r.park.parkCode, StubServer.base64(r.park.parkName), r.plate, String.valueOf(r.startMs),
                String.valueOf(r.endMs), String.valueOf(r.paidFee), String.valueOf(r.unpaidFee()),
                StubServer.base64("预约停车(" + r.subsCode + ")"), String.valueOf(r.totalFee()), String.valueOf(r.subsFee),
                String.valueOf(parkTotal), String.valueOf(r.status), ms(r.arriveMs), ms(r.departMs),
                settings.url("/gateway.do"), r.refundFee > 0 ? "1" : "0", String.valueOf(r.refundFee), ms(r.refundMs),
                "0", "0", String.valueOf(r.subsFee), String.valueOf(parkTotal), "0", "", String.valueOf(r.payments)};
        return String.join("&", d);
    }

    /** handlesubs: cityCode|subsCode|handleType(2)|userAccount → cityCode&cityName&subsCode&isPaid&b64(alipayOrder or ""). */
    synchronized String handle(StubServer.Call call) {
        String[] f = call.fields(4);
        require("2".equals(f[2]), 400, "不支持的预约操作");
        Reservation r = mine(f[1], f[3]);
        long now = System.currentTimeMillis();
        refresh(r, now);
        require(r.status == BOOKED || r.status == ARRIVED || r.status == LEFT, 409, "订单已失效");
        if (r.status == ARRIVED) {
            r.overtimeFee = now > r.endMs ? parkFee(r.park, r.endMs, now) : 0;
        }
        int isPaid;
        String order = "";
        if (r.unpaidFee() > 0) {
            isPaid = 0;
            order = newOrder(r, r.unpaidFee());
        } else if (r.status == ARRIVED) {
            isPaid = 2;
            r.departMs = now;
            r.status = COMPLETE;
            release(r);
        } else {
            isPaid = 1;
            if (r.status == LEFT) {
                r.status = COMPLETE;
            }
        }
        String city = r.park.cityCode;
        return city + "&" + settings.cityName(city) + "&" + r.subsCode + "&" + isPaid + "&"
                + (order.isEmpty() ? "" : StubServer.base64(order));
    }

    /**
     * cancelorder: cityCode|subsCode|userAccount → cityCode&cityName&breakFee&b64(note). Only a booked
     * reservation can be cancelled; from SUBS_FREE_CANCEL minutes before its start the booking fee
     * paid is kept as the break fee, and the rest paid is refunded.
     */
    synchronized String cancel(StubServer.Call call) {
        String[] f = call.fields(3);
        Reservation r = mine(f[1], f[2]);
        long now = System.currentTimeMillis();
        refresh(r, now);
        require(r.status == BOOKED, 409, r.status == CANCELLED ? "预约已取消" : "当前状态不能取消预约");
        boolean late = now >= r.startMs - settings.number("SUBS_FREE_CANCEL") * MINUTE;
        r.breakFee = late ? Math.min(r.paidFee, r.subsFee) : 0;
        r.refundFee = r.paidFee - r.breakFee;
        if (r.refundFee > 0) {
            r.refundMs = now;
        }
        r.status = CANCELLED;
        release(r);
        String note = "预约已取消" + (r.breakFee > 0 ? "，违约金" + yuan(r.breakFee) + "元" : "")
                + (r.refundFee > 0 ? "，退款" + yuan(r.refundFee) + "元" : "");
        String city = r.park.cityCode;
        return city + "&" + settings.cityName(city) + "&" + r.breakFee + "&" + StubServer.base64(note);
    }

    // ---- helpers

    private static void require(boolean ok, int code, String msg) {
        if (!ok) {
            throw new StubServer.Failure(code, msg);
        }
    }

    private Accounts.User user(String account) {
        Accounts.User u = account.isEmpty() ? null : accounts.userByAccount(account);
        require(u != null, 404, "用户不存在");
        return u;
    }

    private Reservation existing(String subsCode) {
        Reservation r = get(subsCode);
        require(r != null, 404, "预约不存在");
        return r;
    }

    /** The reservation, if it is the account's; else code 404. */
    private Reservation mine(String subsCode, String account) {
        Reservation r = existing(subsCode);
        require(r.userId.equals(user(account).userId), 404, "预约不存在");
        return r;
    }

    /** The bookable park with this code in the city ("" = any). */
    private Seed.Park bookablePark(String cityCode, String parkCode) {
        for (Seed.Park p : seed.parks) {
            if (p.parkCode.equals(parkCode) && (cityCode.isEmpty() || p.cityCode.equals(cityCode))) {
                require("1".equals(p.isBookable) && toLong(p.bookableNum) > 0, 409, "该停车场不支持预约");
                return p;
            }
        }
        throw new StubServer.Failure(404, "停车场不存在");
    }

    /** The reserved time must end after it starts, within a day, and start between a little ago and maxStart minutes ahead. */
    private void checkTimes(long start, long end, long now) {
        require(start > 0 && end > start, 400, "预约时间不正确");
        require(end - start <= 24 * HOUR, 400, "预约时长不能超过24小时");
        require(start >= now - 10 * MINUTE, 400, "预约开始时间已过");
        long maxStart = toLong(settings.fields("SUBS_TIME", 4)[1]);
        require(start <= now + (maxStart + 10) * MINUTE, 400, "预约开始时间超出可预约范围");
    }

    /** The park's fee from start to end: its hourly rate for each begun hour, by the hour it begins in. */
    static long parkFee(Seed.Park park, long start, long end) {
        Calendar c = Calendar.getInstance();
        long fee = 0;
        for (long t = start; t < end; t += HOUR) {
            c.setTimeInMillis(t);
            int h = c.get(Calendar.HOUR_OF_DAY);
            fee += toLong(h >= 7 && h < 21 ? park.dayRate : park.nightRate);
        }
        return fee;
    }

    private String newOrder(Reservation r, long amount) {
        String orderNo = "SO" + String.format("%08d", nextOrder++);
        orders.put(orderNo, new Order(r, amount));
        r.orderNo = orderNo;
        String content = "partner=\"" + seed.appId + "\"&seller_id=\"" + seed.appId + "\"&out_trade_no=\"" + orderNo
                + "\"&subject=\"预约停车(" + r.subsCode + ")\"&body=\"" + r.park.parkName + " " + r.plate
                + "\"&total_fee=\"" + yuan(amount) + "\"&notify_url=\"" + settings.url("/gateway.do")
                + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
        return content + "&sign=\"" + StubServer.md5Hex(content + seed.key) + "\"&sign_type=\"MD5\"";
    }

    /** A booked reservation whose reserved end has passed becomes void. */
    private void refresh(Reservation r, long now) {
        if (r.status == BOOKED && now > r.endMs) {
            r.status = VOID;
            release(r);
        }
    }

    /** Gives the reservation's space back to the park, once. */
    private void release(Reservation r) {
        if (!r.released) {
            r.released = true;
            addRemain(r.park, 1);
        }
    }

    private static long remain(Seed.Park p) {
        synchronized (p) {
            return toLong(p.remainBookableNum);
        }
    }

    private static void addRemain(Seed.Park p, int n) {
        synchronized (p) {
            long v = Math.max(0, Math.min(toLong(p.bookableNum), toLong(p.remainBookableNum) + n));
            p.remainBookableNum = String.valueOf(v);
        }
    }

    private static long toLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String ms(long ms) {
        return ms > 0 ? String.valueOf(ms) : "";
    }

    static String yuan(long cents) {
        return String.format("%d.%02d", cents / 100, cents % 100);
    }

    /** "2小时", "1小时30分钟", "45分钟". */
    static String duration(long ms) {
        long min = ms / MINUTE, h = min / 60, m = min % 60;
        return h == 0 ? m + "分钟" : m == 0 ? h + "小时" : h + "小时" + m + "分钟";
    }

    private static String jsonText(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "’");
    }
}
