// Replacement of the app's backend server for tests and the start command: the orders (parking fees and wallet recharges), their paid state, and the fee, order, pay and query services.
package stubserver;

import static stubserver.Parking.num;
import static stubserver.Parking.require;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Orders and their paid state. An order is paid only by the app's own calls: a wallet payment
 * (pay password or SMS captcha), or a pay notice for an order of another method (the app sends it
 * after the payment platform said paid), or at creation when nothing is left to pay. Paying a park
 * order adds to its records' paidFee and discountFee and uses its coupons up; paying a recharge
 * adds to the wallet.
 */
public final class Orders {
    static final String PARK = "park", RECHARGE = "recharge";

    /** What an order pays on one record: the money, and what the activity and the coupons take off. */
    static final class Part {
        final ParkingRecords.Record record;
        final long pay, activity, ticket;

        Part(ParkingRecords.Record record, long pay, long activity, long ticket) {
            this.record = record;
            this.pay = pay;
            this.activity = activity;
            this.ticket = ticket;
        }
    }

    /** One order; amount in cents. */
    public static final class Order {
        public final String orderNo, kind, userId, payment, subject;
        public final long amount, created;
        final List<Part> parts;
        final List<Coupons.Ticket> tickets;
        public boolean paid;
        public long paidAt;
        /** The method it was paid with. */
        public String paidBy = "";

        Order(String orderNo, String kind, String userId, String payment, String subject, long amount, long created,
                List<Part> parts, List<Coupons.Ticket> tickets) {
            this.orderNo = orderNo;
            this.kind = kind;
            this.userId = userId;
            this.payment = payment;
            this.subject = subject;
            this.amount = amount;
            this.created = created;
            this.parts = parts;
            this.tickets = tickets;
        }
    }

    /** What paying a record takes now (cents): its fee, net paid, owed, and what comes off. */
    static final class Quote {
        long fee, paid, discounted, owed, activity, ticket;
        final List<Coupons.Ticket> tickets = new ArrayList<Coupons.Ticket>();

        long amount() {
            return owed - activity - ticket;
        }
    }

    private final Accounts accounts;
    private final SmsSender sms;
    private final ParkingRecords records;
    private final Activities activities;
    private final Coupons coupons;
    private final PayMethods methods;
    private final Wallets wallets;
    private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    private int next = 1;

    Orders(Accounts accounts, SmsSender sms, ParkingRecords records, Activities activities, Coupons coupons,
            PayMethods methods, Wallets wallets) {
        this.accounts = accounts;
        this.sms = sms;
        this.records = records;
        this.activities = activities;
        this.coupons = coupons;
        this.methods = methods;
        this.wallets = wallets;
    }

    /** The order with this number, or null. */
    public Order get(String orderNo) {
        return orders.get(orderNo);
    }

    PayMethods methods() {
        return methods;
    }

    Order create(String kind, String userId, String payment, String subject, long amount, List<Part> parts,
            List<Coupons.Ticket> tickets, long now) {
        String no = (RECHARGE.equals(kind) ? "RC" : "PK") + Parking.format("yyyyMMddHHmmss", now)
                + String.format("%04d", next++ % 10000);
        Order o = new Order(no, kind, userId, payment, subject, amount, now, parts, tickets);
        orders.put(no, o);
        return o;
    }

    /** A park order paying what each record owes now, nothing off. */
    Order createDebtOrder(String userId, List<ParkingRecords.Record> rs, String payment, long now) {
        List<Part> parts = new ArrayList<Part>();
        long amount = 0;
        for (ParkingRecords.Record r : rs) {
            require(records.payableOnline(r), 403, "该城市暂不支持线上缴费，请向现场收费员缴费");
            long owed = r.unpaid(now);
            require(owed > 0, 800, "该停车记录无需缴费");
            parts.add(new Part(r, owed, 0, 0));
            amount += owed;
        }
        return create(PARK, userId, payment, subject(rs.get(0)), amount, parts,
                Collections.<Coupons.Ticket>emptyList(), now);
    }

    static String subject(ParkingRecords.Record r) {
        return "停车费-" + r.park.parkName + "-" + r.plateNo;
    }

    /** Marks the order paid and applies it to its records, coupons or wallet. */
    void pay(Order o, String paidBy, long now) {
        for (Coupons.Ticket t : o.tickets) {
            require(!t.used, 409, "优惠券已使用: " + t.ticketNo);
        }
        o.paid = true;
        o.paidAt = now;
        o.paidBy = paidBy;
        for (Part p : o.parts) {
            p.record.paidFee += p.pay;
            p.record.discountFee += p.activity + p.ticket;
        }
        for (Coupons.Ticket t : o.tickets) {
            t.used = true;
        }
        if (RECHARGE.equals(o.kind)) {
            wallets.topUp(o.userId, o.amount, o.subject, o.orderNo, o.payment, now);
        }
    }

    /** Pays the user's unpaid park order from the wallet; code 402 when the balance is short. */
    void payFromWallet(Order o, String userId, long now) {
        require(PARK.equals(o.kind), 400, "充值订单不能用余额支付");
        require(o.userId.equals(userId), 403, "不是您的订单");
        require(!o.paid, 409, "订单已支付");
        for (Coupons.Ticket t : o.tickets) {
            require(!t.used, 409, "优惠券已使用: " + t.ticketNo);
        }
        wallets.spend(userId, o.amount, o.subject, o.orderNo, now);
        pay(o, PayMethods.WALLET, now);
    }

    /** The app says the order's payment platform paid it: it is paid from now on (once). */
    void notice(Order o, long now) {
        require(!PayMethods.isWallet(o.payment), 400, "余额支付的订单请用钱包支付");
        if (!o.paid) {
            pay(o, o.payment, now);
        }
    }

    private Order order(String orderNo) {
        Order o = orders.get(orderNo.trim());
        require(o != null, 404, "订单不存在");
        return o;
    }

    private ParkingRecords.Record record(String recordId) {
        ParkingRecords.Record r = records.get(recordId.trim());
        require(r != null, 404, "停车记录不存在");
        return r;
    }

    /**
     * The coupon numbers of a ticketNo field: "" or "0" none; {@code (no,amount,…)|(no,…)} the
     * first item of each group; else numbers split at ',' or '|'.
     */
    static Set<String> ticketNos(String field) {
        Set<String> nos = new LinkedHashSet<String>();
        String s = field.trim();
        if (s.contains("(")) {
            Matcher m = Pattern.compile("\\(\\s*([^,)]+)").matcher(s);
            while (m.find()) {
                nos.add(m.group(1).trim());
            }
        } else if (!s.equals("0")) {
            for (String no : s.split("[,|]")) {
                if (!no.trim().isEmpty()) {
                    nos.add(no.trim());
                }
            }
        }
        return nos;
    }

    /** What paying the record now takes with these coupons; code 800 when it owes nothing. */
    Quote quote(Accounts.User u, ParkingRecords.Record r, String ticketField, long now) {
        require(records.payableOnline(r), 403, "该城市暂不支持线上缴费，请向现场收费员缴费");
        Quote q = new Quote();
        q.fee = r.fee(now);
        q.paid = r.paidFee - r.refundFee;
        q.discounted = r.discountFee;
        q.owed = r.unpaid(now);
        require(q.owed > 0, 800, "该停车记录无需缴费");
        q.activity = activities.discount(r.park, q.owed, now);
        long left = q.owed - q.activity;
        for (String no : ticketNos(ticketField)) {
            Coupons.Ticket t = coupons.find(u.userId, no);
            require(t != null && Coupons.usable(t, r.park, q.owed, now), 400, "优惠券不可用: " + no);
            long off = Math.min(left, t.discount(q.owed));
            q.ticket += off;
            left -= off;
            q.tickets.add(t);
        }
        return q;
    }

    // ---- services

    /**
     * moblie.get.park.fee: userId|loginKey|busiType|cityCode|parkId|parkRecordId|datasource →
     * {@code activityDiscount&owed&paymentId|name|0|isDefault|hint~…&<usable coupons>&walletBalance}
     * (owed before the discount; coupons in the usable-list layout).
     */
    String parkFee(StubServer.Call call) {
        String[] f = call.fields(7);
        Accounts.User u = accounts.session(f[0], f[1]);
        ParkingRecords.Record r = record(f[5]);
        require(records.payableOnline(r), 403, "该城市暂不支持线上缴费，请向现场收费员缴费");
        long now = System.currentTimeMillis();
        long owed = r.unpaid(now);
        StringBuilder pays = new StringBuilder();
        for (PayMethods.Method m : methods.forPark()) {
            pays.append(pays.length() > 0 ? "~" : "").append(m.id).append('|').append(m.name).append("|0|")
                    .append(m.isDefault ? 1 : 0).append('|').append(methods.hint(m));
        }
        return activities.discount(r.park, owed, now) + "&" + owed + "&" + pays + "&"
                + Coupons.rows(coupons.usable(u.userId, r.park, owed, now)) + "&" + wallets.of(u.userId).balance;
    }

    /**
     * moblie.get.park.discountfee: userId|loginKey|busiType|cityCode|parkId|payMent|ticketNo…|parkRecordId
     * (ticketNo may hold '|') → {@code fee&netPaid&discount&toPay}, discount being the earlier ones plus
     * the activity's and the coupons' now.
     */
    String discountFee(StubServer.Call call) {
        String[] f = call.split();
        require(f.length >= 8, 400, "参数错误");
        Accounts.User u = accounts.session(f[0], f[1]);
        ParkingRecords.Record r = record(f[f.length - 1]);
        Quote q = quote(u, r, String.join("|", java.util.Arrays.copyOfRange(f, 6, f.length - 1)),
                System.currentTimeMillis());
        return q.fee + "&" + q.paid + "&" + (q.discounted + q.activity + q.ticket) + "&" + q.amount();
    }

    /**
     * moblie.create.park.order: userId|loginKey|cityCode|parkId|payMent|ticketNo…|parkRecordId → an
     * order for what the record owes less the activity and coupons:
     * {@code Base64(payment data)&payMent&isPay&orderNo} (isPay 1 when nothing was left to pay).
     */
    String createParkOrder(StubServer.Call call) {
        String[] f = call.split();
        require(f.length >= 7, 400, "参数错误");
        Accounts.User u = accounts.session(f[0], f[1]);
        PayMethods.Method m = methods.method(f[4]);
        require(m != null && methods.forPark().contains(m), 400, "不支持的支付方式");
        ParkingRecords.Record r = record(f[f.length - 1]);
        long now = System.currentTimeMillis();
        Quote q = quote(u, r, String.join("|", java.util.Arrays.copyOfRange(f, 5, f.length - 1)), now);
        List<Part> parts = new ArrayList<Part>();
        parts.add(new Part(r, q.amount(), q.activity, q.ticket));
        Order o = create(PARK, u.userId, m.id, subject(r), q.amount(), parts, q.tickets, now);
        if (o.amount == 0) {
            pay(o, m.id, now);
        }
        return StubServer.base64(o.paid ? "" : methods.postData(o)) + "&" + m.id + "&" + (o.paid ? 1 : 0) + "&"
                + o.orderNo;
    }

    /**
     * public.validate.user.password: userId|loginKey|AES(pwd)|type|orderNo. Checks the pay password
     * (401 when wrong); with an orderNo it then pays that order from the wallet. No data.
     */
    String payByPassword(StubServer.Call call) {
        String[] f = call.fields(5);
        accounts.validatePayPassword(call);
        if (!f[4].trim().isEmpty()) {
            payFromWallet(order(f[4]), accounts.session(f[0], f[1]).userId, System.currentTimeMillis());
        }
        return "";
    }

    /**
     * public.wallet.check.captcha: userId|loginKey|phone|captcha|orderNo; the SMS captcha sent to
     * phone (default the user's mobile) stands for the pay password. No data.
     */
    String payByCaptcha(StubServer.Call call) {
        String[] f = call.fields(5);
        Accounts.User u = accounts.session(f[0], f[1]);
        require(sms.check(f[2].isEmpty() ? u.mobile : f[2], f[3]), 403, "验证码错误");
        payFromWallet(order(f[4]), u.userId, System.currentTimeMillis());
        return "";
    }

    /**
     * moblie.get.parkrecord.pay: userId|loginKey|…|orderNo (the order is the last field): the pay
     * notice of the user's park order paid by Alipay, WeChat or bank. No data.
     */
    String recordPayNotice(StubServer.Call call) {
        String[] f = call.split();
        require(f.length >= 3, 400, "参数错误");
        Accounts.User u = accounts.session(f[0], f[1]);
        Order o = order(f[f.length - 1]);
        require(PARK.equals(o.kind), 400, "不是停车缴费订单");
        require(o.userId.equals(u.userId), 403, "不是您的订单");
        notice(o, System.currentTimeMillis());
        return "";
    }

    /** public.query.single.order: orderNo → code 200 when paid, 402 when not (404 unknown). No data. */
    String queryOrder(StubServer.Call call) {
        require(order(call.data).paid, 402, "订单未支付");
        return "";
    }

    /**
     * public.get.payment.records: userId|loginKey|cityCode|parkrecordId → the number of paid orders
     * of the record and the last one:
     * {@code count&cityCode|cityName|parkId|orderNo|payment|payTimeMs|subject|fee|activityDiscount|couponDiscount|paid}.
     */
    String payList(StubServer.Call call) {
        String[] f = call.fields(4);
        accounts.session(f[0], f[1]);
        ParkingRecords.Record r = record(f[3]);
        int count = 0;
        Order last = null;
        Part part = null;
        for (Order o : orders.values()) {
            for (Part p : o.parts) {
                if (o.paid && p.record == r) {
                    count++;
                    last = o;
                    part = p;
                }
            }
        }
        if (last == null) {
            return "0&";
        }
        return count + "&" + String.join("|", r.park.cityCode, records.parks().cityName(r.park.cityCode),
                r.park.parkId, last.orderNo, last.paidBy, String.valueOf(last.paidAt), last.subject,
                String.valueOf(r.fee(System.currentTimeMillis())), String.valueOf(part.activity),
                String.valueOf(part.ticket), String.valueOf(part.pay));
    }

    /**
     * public.create.recharge.record: userId|loginKey|cityCode|payment|amountCents|openId → an unpaid
     * recharge order: {@code Base64(payment data)&payment&orderNo}.
     */
    String createRecharge(StubServer.Call call) {
        String[] f = call.fields(6);
        Accounts.User u = accounts.session(f[0], f[1]);
        PayMethods.Method m = methods.method(f[3]);
        require(m != null && m.recharge, 400, "不支持的充值方式");
        long amount = num(f[4]);
        require(amount > 0, 400, "充值金额无效");
        Order o = create(RECHARGE, u.userId, m.id, "钱包充值", amount, Collections.<Part>emptyList(),
                Collections.<Coupons.Ticket>emptyList(), System.currentTimeMillis());
        return StubServer.base64(methods.postData(o)) + "&" + m.id + "&" + o.orderNo;
    }
}
