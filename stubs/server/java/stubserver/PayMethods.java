// Replacement of the app's backend server for tests and the start command: the payment methods (seeded) and the payment data each one hands the app for an order.
package stubserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Payment methods from the seed lines {@code payment|id|name|isDefault|forRecharge|forPark} (ids: 1
 * Alipay, 2 WeChat, 4 wallet, 5 bank), the recharge choices {@code recharge|defaultCents|cents,cents,…},
 * and per method the hint of system param APP_PAYMENT_&lt;id&gt;. The wallet pays parking only while
 * IS_SUPPORT_WALLET_PAY is "1". The payment data are what the app's payment stand-ins take; nothing
 * here pays anything.
 */
final class PayMethods {
    static final String ALIPAY = "1", WECHAT = "2", WALLET = "4", BANK = "5";
    /** The legacy XML API's "balance" payment. */
    static final String LEGACY_BALANCE = "3";
    /** Where the bank page goes back to when done; NetPathActivity watches for it. */
    static final String BANK_RETURN_URL = "http://test.payment-host.example/fragrans/CmbPayJump.do";

    /** One payment method. */
    static final class Method {
        final String id, name;
        final boolean isDefault, recharge, park;

        Method(String[] f) {
            id = f[1];
            name = f[2];
            isDefault = "1".equals(f[3]);
            recharge = "1".equals(f[4]);
            park = "1".equals(f[5]);
        }
    }

    private final Seed seed;
    private final String baseUrl;
    private final List<Method> methods = new ArrayList<Method>();
    final String defaultRecharge, rechargeAmounts;

    PayMethods(Seed seed, String baseUrl) {
        this.seed = seed;
        this.baseUrl = baseUrl;
        for (String line : seed.lines("payment")) {
            methods.add(new Method(Parking.seedFields(line, 6)));
        }
        List<String> recharge = seed.lines("recharge");
        String[] r = recharge.isEmpty() ? new String[] {"recharge", "5000", "5000"}
                : Parking.seedFields(recharge.get(0), 3);
        defaultRecharge = r[1];
        rechargeAmounts = r[2];
    }

    /** The value of the app's system param, or "". */
    String param(String name) {
        for (Seed.Param p : seed.params) {
            if (p.appType.equals("11") && p.name.equals(name)) {
                return p.value;
            }
        }
        return "";
    }

    String hint(Method m) {
        return param("APP_PAYMENT_" + m.id);
    }

    /** The method with this id, or null. */
    Method method(String id) {
        for (Method m : methods) {
            if (m.id.equals(id)) {
                return m;
            }
        }
        return null;
    }

    List<Method> forRecharge() {
        List<Method> list = new ArrayList<Method>();
        for (Method m : methods) {
            if (m.recharge) {
                list.add(m);
            }
        }
        return list;
    }

    List<Method> forPark() {
        List<Method> list = new ArrayList<Method>();
        for (Method m : methods) {
            if (m.park && (!WALLET.equals(m.id) || "1".equals(param("IS_SUPPORT_WALLET_PAY")))) {
                list.add(m);
            }
        }
        return list;
    }

    static boolean isWallet(String payment) {
        return WALLET.equals(payment) || LEGACY_BALANCE.equals(payment);
    }

    /** Where the payment platforms would post their results; nothing listens there. */
    String notifyUrl(String payment) {
        return baseUrl + "/notify/" + payment;
    }

    /**
     * The payment data of an order: 1 an Alipay order string; 2 the WeChat fields
     * {@code appid|noncestr|out_trade_no|package|partnerid|prepayid|retcode|retmsg|sign|timestamp};
     * 5 {@code <bank URL ending in P>?<form>}; the wallet none.
     */
    String postData(Orders.Order o) {
        String sign = StubServer.md5Hex(o.orderNo + "&" + o.amount + "&" + seed.key);
        if (ALIPAY.equals(o.payment)) {
            return "partner=\"2088000000000000\"&seller_id=\"pay@goodparking.example\"&out_trade_no=\"" + o.orderNo
                    + "\"&subject=\"" + o.subject + "\"&body=\"" + o.subject + "\"&total_fee=\"" + Parking.yuan(o.amount)
                    + "\"&notify_url=\"" + notifyUrl(o.payment) + "\"&service=\"mobile.securitypay.pay\""
                    + "&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"&sign=\"" + sign
                    + "\"&sign_type=\"MD5\"";
        }
        if (WECHAT.equals(o.payment)) {
            return String.join("|", "wxgoodparkingstub", sign.substring(0, 16), o.orderNo, "Sign=WXPay", "1900000000",
                    "wx" + sign.substring(16), "0", "OK", sign, String.valueOf(o.created / 1000));
        }
        if (BANK.equals(o.payment)) {
            return baseUrl + "/netpay/MB_EUserP?BranchID=0571&CoNo=000000&BillNo=" + o.orderNo + "&Amount="
                    + Parking.yuan(o.amount) + "&Date=" + Parking.format("yyyyMMdd", o.created)
                    + "&ExpireTimeSpan=30&MerchantUrl=" + notifyUrl(o.payment) + "&MerchantPara=" + o.orderNo
                    + "&MerchantRetUrl=" + BANK_RETURN_URL;
        }
        return "";
    }
}
