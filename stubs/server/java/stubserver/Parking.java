// Replacement of the app's backend server for tests and the start command: the parks, parking records, payments and wallets part, which builds its pieces and registers their services.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Builds the parks, records, discount activities, coupons, payment methods, wallets, orders and
 * the XML gateway from the seed and registers their services. Every one of them answers under this
 * object's lock, so a call sees and changes their state alone.
 */
public final class Parking {
    private final Parks parks;
    private final ParkingRecords records;
    private final Coupons coupons;
    private final Wallets wallets;
    private final Orders orders;
    private final LegacyGateway legacy;

    Parking(Seed seed, Accounts accounts, SmsSender sms, String baseUrl) {
        long now = System.currentTimeMillis();
        parks = new Parks(seed);
        Activities activities = new Activities(seed.lines("activity"), now);
        records = new ParkingRecords(parks, activities, accounts, seed.lines("record"), now);
        coupons = new Coupons(seed.lines("ticket"), records, accounts);
        PayMethods methods = new PayMethods(seed, baseUrl);
        wallets = new Wallets(seed.lines("invoice"), methods, accounts);
        orders = new Orders(accounts, sms, records, activities, coupons, methods, wallets);
        legacy = new LegacyGateway(parks, activities, records, orders, wallets, accounts, sms);
    }

    public Parks parks() {
        return parks;
    }

    public ParkingRecords records() {
        return records;
    }

    public Orders orders() {
        return orders;
    }

    public Wallets wallets() {
        return wallets;
    }

    /** What the old feedback screen sent (retroaction), oldest first, each "userPhone|contactPhone|content". */
    public synchronized List<String> suggestions() {
        List<String> list = new ArrayList<String>();
        for (LegacyGateway.Suggestion s : legacy.suggestions) {
            list.add(s.userPhone + "|" + s.contactPhone + "|" + s.content);
        }
        return list;
    }

    /**
     * The payment platform's own notice that it paid the order (Alipay's, WeChat's or the bank's call
     * to the order's notify URL, which tests play): the order is paid from now on, a recharge adds to
     * the wallet. False when there is no such order, it is paid already, or it is a wallet payment.
     */
    public synchronized boolean platformPaid(String orderNo) {
        Orders.Order o = orders.get(orderNo);
        if (o == null || o.paid || PayMethods.isWallet(o.payment)) {
            return false;
        }
        orders.notice(o, System.currentTimeMillis());
        return true;
    }

    /**
     * Joins the complaints: a record's detail shows its complaint's status and id, a complaint's
     * detail shows its record (read under the complaints' lock; the server serves one request at a
     * time, on its dispatcher thread).
     */
    void connect(Complaints complaints) {
        records.useComplaints(id -> {
            Complaints.Complaint c = complaints.ofRecord(id);
            return c == null ? null : new String[] {String.valueOf(c.status), c.complainId};
        });
        complaints.useRecords(records::describe);
    }

    /**
     * Puts this part's services into the two maps: gateway.do names into services, park.do (XML)
     * names into xmlServices. It also answers public.validate.user.password, replacing the
     * account-only check there: with an orderNo that call pays the order from the wallet.
     */
    void register(Map<String, StubServer.Service> services, Map<String, StubServer.Service> xmlServices) {
        put(services, "public.get.park.data.v2.1", parks::parkData);
        put(services, "public.get.park.data.v2.2", parks::parkData);
        put(services, "public.get.bookable.parklot.data.v2.0", parks::bookableLots);
        put(services, "public.park.search.v2.0", parks::search);
        put(services, "public.get.park.detail.v2.1", parks::detail);

        put(services, "mobile.get.park.records.v2.0", records::list);
        put(services, "moblie.get.parkrecord.detail.v2.0", records::detail);
        put(services, "public.get.parking.record.detail.v2", records::detail);

        put(services, "moblie.get.park.fee.v2.4", orders::parkFee);
        put(services, "moblie.get.park.discountfee.v2.0", orders::discountFee);
        put(services, "moblie.get.my.ticketlist", coupons::myTickets);
        put(services, "moblie.get.park.usable.ticketlist", coupons::usableTickets);
        put(services, "moblie.create.park.order.v2.0", orders::createParkOrder);
        put(services, "public.validate.user.password", orders::payByPassword);
        put(services, "public.wallet.check.captcha", orders::payByCaptcha);
        put(services, "moblie.get.parkrecord.pay.v2.0", orders::recordPayNotice);
        put(services, "public.query.single.order", orders::queryOrder);
        put(services, "public.get.payment.records.v2.0", orders::payList);
        put(services, "public.create.recharge.record", orders::createRecharge);

        put(services, "public.get.wallet.handle.records", wallets::records);
        put(services, "public.get.wallet.recharge.param.config", wallets::rechargeConfig);
        put(services, "public.get.invoice.address", wallets::invoiceAddresses);

        put(xmlServices, "login", legacy::login);
        put(xmlServices, "login.captcha", legacy::captcha);
        put(xmlServices, "user.remainsum", legacy::balance);
        put(xmlServices, "user.remainsum.list", legacy::balanceList);
        put(xmlServices, "user.recharge", legacy::recharge);
        put(xmlServices, "pay.notify", legacy::payNotify);
        put(xmlServices, "debt.order.create", legacy::debtOrder);
        put(xmlServices, "order.create", legacy::scanOrder);
        put(xmlServices, "disaccount.list", legacy::activities);
        put(xmlServices, "retroaction", legacy::feedback);
    }

    private void put(Map<String, StubServer.Service> map, String name, StubServer.Service service) {
        map.put(StubServer.PREFIX + name, call -> {
            synchronized (this) {
                return service.answer(call);
            }
        });
    }

    // ---- helpers shared by the part's classes

    static void require(boolean ok, int code, String msg) {
        if (!ok) {
            throw new StubServer.Failure(code, msg);
        }
    }

    /** The whole number s holds, or 0. */
    static long num(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The decimal number s holds, or NaN. */
    static double dbl(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    /** A seed line split into exactly n fields (the last keeps the rest). */
    static String[] seedFields(String line, int n) {
        String[] f = line.split("\\|", n);
        if (f.length != n) {
            throw new IllegalStateException("seed file: " + n + " fields expected: " + line);
        }
        return f;
    }

    /** A plate as compared: upper case, without the display dot and spaces. */
    static String plate(String s) {
        return s.replace("·", "").replace(" ", "").toUpperCase();
    }

    /** Cents as yuan with two decimals, e.g. 1205 → "12.05". */
    static String yuan(long cents) {
        return (cents < 0 ? "-" : "") + Math.abs(cents) / 100 + "." + String.format("%02d", Math.abs(cents) % 100);
    }

    static String format(String pattern, long ms) {
        return new SimpleDateFormat(pattern).format(new Date(ms));
    }

    /** The items of the 1-based page of the given size (none past the end). */
    static <T> List<T> page(List<T> all, long page, int size) {
        int from = (int) Math.min(all.size(), (Math.max(1, page) - 1) * size);
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** The number of pages of the given size that hold n items. */
    static int pages(int n, int size) {
        return (n + size - 1) / size;
    }
}
