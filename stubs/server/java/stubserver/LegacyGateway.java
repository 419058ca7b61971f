// Replacement of the app's backend server for tests and the start command: the services of the older XML gateway (park.do): balance, recharge, orders, pay notice, discount activities, feedback, debug login.
package stubserver;

import static stubserver.Parking.num;
import static stubserver.Parking.require;

import java.io.StringReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Each request's data is a {@code <BizContent>} element; each service returns the reply's
 * {@code <response>} element (with its BizContent when there is one), which StubServer wraps with
 * code, msg, sign and sign_type. Users are named by account or mobile (this API has no login key).
 * Money is in cents, except the recharge amount, which the app sends and gets back in yuan.
 */
final class LegacyGateway {
    /** One suggestion sent from the old feedback screen. */
    static final class Suggestion {
        final String deviceId, userPhone, plateNo, contactPhone, content;
        final long time;

        Suggestion(Element b, long time) {
            deviceId = text(b, "DeviceId");
            userPhone = text(b, "UserPhone");
            plateNo = text(b, "PlateNo");
            contactPhone = text(b, "ContactPhone");
            content = text(b, "Content");
            this.time = time;
        }
    }

    private static final String EMPTY = "<response/>";

    private final Parks parks;
    private final Activities activities;
    private final ParkingRecords records;
    private final Orders orders;
    private final Wallets wallets;
    private final Accounts accounts;
    private final SmsSender sms;
    final List<Suggestion> suggestions = new ArrayList<Suggestion>();

    LegacyGateway(Parks parks, Activities activities, ParkingRecords records, Orders orders, Wallets wallets,
            Accounts accounts, SmsSender sms) {
        this.parks = parks;
        this.activities = activities;
        this.records = records;
        this.orders = orders;
        this.wallets = wallets;
        this.accounts = accounts;
        this.sms = sms;
    }

    // ---- XML in and out

    /** The request's BizContent element; code 400 when the data is no XML. */
    static Element body(StubServer.Call call) {
        require(!call.data.trim().isEmpty(), 400, "缺少请求内容");
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return factory.newDocumentBuilder().parse(new InputSource(new StringReader(call.data)))
                    .getDocumentElement();
        } catch (Exception e) {
            throw new StubServer.Failure(400, "请求内容不是有效的XML");
        }
    }

    /** The trimmed text of the first element named tag below e, or "". */
    static String text(Element e, String tag) {
        NodeList l = e.getElementsByTagName(tag);
        return l.getLength() == 0 ? "" : l.item(0).getTextContent().trim();
    }

    static String esc(Object value) {
        return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** {@code <name>value</name>} for each name, value pair. */
    static String els(Object... nameValues) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < nameValues.length; i += 2) {
            sb.append('<').append(nameValues[i]).append('>').append(esc(nameValues[i + 1])).append("</")
                    .append(nameValues[i]).append('>');
        }
        return sb.toString();
    }

    static String reply(String bizContent) {
        return "<response><BizContent>" + bizContent + "</BizContent></response>";
    }

    private Accounts.User user(String account) {
        Accounts.User u = accounts.userByAccount(account);
        require(u != null, 404, "用户不存在");
        return u;
    }

    // ---- services

    /** login (InterfaceDebug): UserAccount, Type ("1" UserPwd, "0" Captcha), … → checks them; no BizContent. */
    String login(StubServer.Call call) {
        Element b = body(call);
        Accounts.User u = user(text(b, "UserAccount"));
        if ("1".equals(text(b, "Type"))) {
            require(text(b, "UserPwd").equals(u.password), 401, "密码错误");
        } else {
            require(sms.check(u.mobile, text(b, "Captcha")), 403, "验证码错误");
        }
        return EMPTY;
    }

    /** login.captcha (InterfaceDebug): CityCode, CityName, UserAccount (a mobile) → sends it a code; no BizContent. */
    String captcha(StubServer.Call call) {
        String mobile = text(body(call), "UserAccount");
        require(mobile.matches("1[0-9]{10}"), 400, "手机号码格式不正确");
        sms.send(mobile);
        return EMPTY;
    }

    /** user.remainsum: CityCode, UserAccount → UserAccount, UserId, CityName, CityCode, Balance. */
    String balance(StubServer.Call call) {
        Element b = body(call);
        Accounts.User u = user(text(b, "UserAccount"));
        String city = text(b, "CityCode");
        return reply(els("UserAccount", u.account, "UserId", u.userId, "CityName", parks.cityName(city), "CityCode",
                city, "Balance", wallets.of(u.userId).balance));
    }

    /**
     * user.remainsum.list: CityCode, UserAccount, RecordStatus ("1" top-ups, "2" payments, else
     * all), PageIndex, PageLength → CityName, CityCode, TotalCount, BalanceList of Balance entries
     * (Orderno, BuyerAccount, Ordertype, Status, Payment, Amount, balance, remark, Title, Createtime).
     */
    String balanceList(StubServer.Call call) {
        Element b = body(call);
        Accounts.User u = user(text(b, "UserAccount"));
        String city = text(b, "CityCode"), status = text(b, "RecordStatus");
        List<Wallets.Entry> found = new ArrayList<Wallets.Entry>();
        for (Wallets.Entry e : wallets.of(u.userId).entries) {
            if (!("1".equals(status) || "2".equals(status)) || String.valueOf(e.type).equals(status)) {
                found.add(e);
            }
        }
        long length = num(text(b, "PageLength"));
        StringBuilder list = new StringBuilder();
        for (Wallets.Entry e : Parking.page(found, num(text(b, "PageIndex")), length > 0 ? (int) length : 10)) {
            list.append("<Balance>").append(els("Orderno", e.orderNo, "BuyerAccount", u.account, "Ordertype", e.type,
                    "Status", "1", "Payment", e.payment, "Amount", e.amount, "balance", e.balance, "remark", "",
                    "Title", e.subject, "Createtime", e.time)).append("</Balance>");
        }
        return reply(els("CityName", parks.cityName(city), "CityCode", city, "TotalCount", found.size())
                + "<BalanceList>" + list + "</BalanceList>");
    }

    /**
     * user.recharge: CityCode, UserAccount, Amount (yuan), CzType (the payment) → an unpaid recharge
     * order: OrderNo, Amount (yuan), Title, CityCode, CityName, NotifyUrl.
     */
    String recharge(StubServer.Call call) {
        Element b = body(call);
        Accounts.User u = user(text(b, "UserAccount"));
        long cents;
        try {
            cents = new BigDecimal(text(b, "Amount")).movePointRight(2).longValueExact();
        } catch (RuntimeException e) {
            cents = 0;
        }
        require(cents > 0, 400, "充值金额无效");
        String payment = text(b, "CzType"), city = text(b, "CityCode");
        require(!PayMethods.isWallet(payment), 400, "不支持的充值方式");
        Orders.Order o = orders.create(Orders.RECHARGE, u.userId, payment, "钱包充值", cents,
                new ArrayList<Orders.Part>(), new ArrayList<Coupons.Ticket>(), System.currentTimeMillis());
        return reply(els("OrderNo", o.orderNo, "Amount", Parking.yuan(cents), "Title", o.subject, "CityCode", city,
                "CityName", parks.cityName(city), "NotifyUrl", orders.methods().notifyUrl(payment)));
    }

    /**
     * pay.notify: CityCode, NotifyType ("1" a recharge, "2" a parking order), OrderNo → the order is
     * paid from now on: CityCode, CityName, OrderNo.
     */
    String payNotify(StubServer.Call call) {
        Element b = body(call);
        Orders.Order o = orders.get(text(b, "OrderNo"));
        require(o != null, 404, "订单不存在");
        String type = text(b, "NotifyType");
        require(("1".equals(type) ? Orders.RECHARGE : Orders.PARK).equals(o.kind), 400, "通知类型与订单不符");
        orders.notice(o, System.currentTimeMillis());
        String city = text(b, "CityCode");
        return reply(els("CityCode", city, "CityName", parks.cityName(city), "OrderNo", o.orderNo));
    }

    /**
     * debt.order.create: ParkRecordId (a list of longs), CityName, CityCode, UserAccount, Amount,
     * PayMent → an order for what the records owe, which Amount must equal; PayMent "3" pays it from
     * the balance at once (402 when short).
     */
    String debtOrder(StubServer.Call call) {
        Element b = body(call);
        Accounts.User u = user(text(b, "UserAccount"));
        List<ParkingRecords.Record> rs = new ArrayList<ParkingRecords.Record>();
        Element ids = (Element) b.getElementsByTagName("ParkRecordId").item(0);
        require(ids != null, 400, "缺少停车记录");
        NodeList longs = ids.getElementsByTagName("long");
        for (int i = 0; i < Math.max(1, longs.getLength()); i++) {
            String id = longs.getLength() == 0 ? ids.getTextContent().trim() : longs.item(i).getTextContent().trim();
            ParkingRecords.Record r = records.get(id);
            require(r != null, 404, "停车记录不存在: " + id);
            rs.add(r);
        }
        long now = System.currentTimeMillis(), owed = 0;
        for (ParkingRecords.Record r : rs) {
            owed += r.unpaid(now);
        }
        require(owed == num(text(b, "Amount")), 400, "缴费金额与欠费不符");
        String payment = text(b, "PayMent");
        Orders.Order o = orders.createDebtOrder(u.userId, rs, payment, now);
        if (PayMethods.isWallet(payment)) {
            orders.payFromWallet(o, u.userId, now);
        }
        return orderReply(o, text(b, "CityCode"));
    }

    /**
     * order.create (scan): BerthCode, CityCode, Timestamp, Phone, ParkRecordId (0 = the berth's
     * newest record), PayMent → as debt.order.create; 805 when there is no such record, 800 when it
     * owes nothing; PayMent "3" needs Phone to be a user's.
     */
    String scanOrder(StubServer.Call call) {
        Element b = body(call);
        String id = text(b, "ParkRecordId");
        ParkingRecords.Record r = num(id) > 0 ? records.get(id) : records.atBerth(text(b, "BerthCode"));
        require(r != null, 805, "没有找到该泊位的停车记录");
        String payment = text(b, "PayMent");
        Accounts.User u = accounts.userByAccount(text(b, "Phone"));
        require(u != null || !PayMethods.isWallet(payment), 404, "余额支付需要登录");
        List<ParkingRecords.Record> rs = new ArrayList<ParkingRecords.Record>();
        rs.add(r);
        long now = System.currentTimeMillis();
        Orders.Order o = orders.createDebtOrder(u == null ? "" : u.userId, rs, payment, now);
        if (PayMethods.isWallet(payment)) {
            orders.payFromWallet(o, u.userId, now);
        }
        return orderReply(o, text(b, "CityCode"));
    }

    /**
     * CityName, CityCode, OrderNo, NotifyUrl, Subject, Price, CreateTime, OrderDetails of OrderDetail
     * (DepartureTime is now while the car is still parked: the order pays up to it).
     */
    private String orderReply(Orders.Order o, String city) {
        StringBuilder details = new StringBuilder();
        long now = System.currentTimeMillis();
        for (Orders.Part p : o.parts) {
            ParkingRecords.Record r = p.record;
            details.append("<OrderDetail>").append(els("ArrivalTime", r.arrival, "DepartureTime", r.end(now),
                    "Address", r.park.address, "PlateNo", r.plateNo, "Price", r.fee(now), "UnpaidFee", p.pay,
                    "BerthCode", r.berthCode, "ParkCode", r.park.parkCode, "ChargeRate", ParkingRecords.chargeRate(r.park))).append("</OrderDetail>");
        }
        return reply(els("CityName", parks.cityName(city), "CityCode", city, "OrderNo", o.orderNo, "NotifyUrl",
                orders.methods().notifyUrl(o.payment), "Subject", o.subject, "Price", o.amount, "CreateTime",
                o.created) + "<OrderDetails>" + details + "</OrderDetails>");
    }

    /**
     * disaccount.list: AppType → all discount activities: Activities of Activity (ActivityName,
     * ActivityId, Address, StartTime, EndTime, Content, Status "1" running / "0" over / "2" to come,
     * CityCode), ActivityCount.
     */
    String activities(StubServer.Call call) {
        body(call);
        long now = System.currentTimeMillis();
        StringBuilder list = new StringBuilder();
        for (Activities.Activity a : activities.all()) {
            Seed.Park p = parks.park(a.parkId);
            list.append("<Activity>").append(els("ActivityName", a.name, "ActivityId", a.activityId, "Address",
                    p == null ? "" : p.address, "StartTime", Parking.format("yyyy-MM-dd", a.start), "EndTime",
                    Parking.format("yyyy-MM-dd", a.end - 1), "Content", a.content, "Status", a.status(now),
                    "CityCode", a.cityCode)).append("</Activity>");
        }
        return reply("<Activities>" + list + "</Activities>" + els("ActivityCount", activities.all().size()));
    }

    /** retroaction: DeviceId, UserPhone, PlateNo, ContactPhone, Content (not blank) → kept; no BizContent. */
    String feedback(StubServer.Call call) {
        Suggestion s = new Suggestion(body(call), System.currentTimeMillis());
        require(!s.content.isEmpty(), 400, "反馈内容不能为空");
        suggestions.add(s);
        return EMPTY;
    }
}
