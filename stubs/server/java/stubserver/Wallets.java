// Replacement of the app's backend server for tests and the start command: the users' wallets (balance and handle records), the recharge choices and the invoice addresses.
package stubserver;

import static stubserver.Parking.num;
import static stubserver.Parking.require;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A wallet per user, empty at first. Its balance changes only through paid orders: a paid recharge
 * adds, a wallet payment takes. Invoice addresses come from the seed lines
 * {@code invoice|cityCode|address|manager|telephone}.
 */
public final class Wallets {
    static final int PAGE = 10;
    /** Handle types: 1 top-up, 2 spending (3, refund, is never made here). */
    static final int TOP_UP = 1, SPEND = 2;

    /** One handle record: its order, what it was, the amount and the balance after it. */
    public static final class Entry {
        public final String orderNo, subject, payment;
        public final int type;
        public final long amount, balance, time;

        Entry(String orderNo, String subject, String payment, int type, long amount, long balance, long time) {
            this.orderNo = orderNo;
            this.subject = subject;
            this.payment = payment;
            this.type = type;
            this.amount = amount;
            this.balance = balance;
            this.time = time;
        }
    }

    /** A user's wallet; entries newest first. */
    public static final class Wallet {
        public long balance;
        public final List<Entry> entries = new ArrayList<Entry>();
    }

    private final List<String[]> invoices = new ArrayList<String[]>();
    private final PayMethods methods;
    private final Accounts accounts;
    private final Map<String, Wallet> byUser = new HashMap<String, Wallet>();

    Wallets(List<String> invoiceLines, PayMethods methods, Accounts accounts) {
        for (String line : invoiceLines) {
            invoices.add(Parking.seedFields(line, 5));
        }
        this.methods = methods;
        this.accounts = accounts;
    }

    /** The user's wallet, made empty on first use. */
    public Wallet of(String userId) {
        Wallet w = byUser.get(userId);
        if (w == null) {
            w = new Wallet();
            byUser.put(userId, w);
        }
        return w;
    }

    void topUp(String userId, long amount, String subject, String orderNo, String payment, long now) {
        Wallet w = of(userId);
        w.balance += amount;
        w.entries.add(0, new Entry(orderNo, subject, payment, TOP_UP, amount, w.balance, now));
    }

    /** Takes amount from the wallet; code 402 when the balance is short. */
    void spend(String userId, long amount, String subject, String orderNo, long now) {
        Wallet w = of(userId);
        require(w.balance >= amount, 402, "余额不足");
        w.balance -= amount;
        w.entries.add(0, new Entry(orderNo, subject, PayMethods.WALLET, SPEND, amount, w.balance, now));
    }

    /**
     * get.wallet.handle.records: userId|loginKey|pageIndex → newest first, ten a page:
     * {@code balance&totalCount&recordCount&subject|balanceAfter|yyyy-MM-dd HH:mm:ss|amount|handleType~…}.
     */
    String records(StubServer.Call call) {
        String[] f = call.fields(3);
        Accounts.User u = accounts.session(f[0], f[1]);
        Wallet w = of(u.userId);
        List<Entry> page = Parking.page(w.entries, num(f[2]), PAGE);
        StringBuilder sb = new StringBuilder();
        for (Entry e : page) {
            sb.append(sb.length() > 0 ? "~" : "").append(e.subject).append('|').append(e.balance).append('|')
                    .append(Parking.format("yyyy-MM-dd HH:mm:ss", e.time)).append('|').append(e.amount).append('|')
                    .append(e.type);
        }
        return w.balance + "&" + w.entries.size() + "&" + page.size() + "&" + sb;
    }

    /**
     * get.wallet.recharge.param.config: userId|loginKey →
     * {@code defaultCents&cents,cents,…&paymentId|paymentName|isDefault~…} (the recharge methods).
     */
    String rechargeConfig(StubServer.Call call) {
        String[] f = call.fields(2);
        accounts.session(f[0], f[1]);
        StringBuilder sb = new StringBuilder();
        for (PayMethods.Method m : methods.forRecharge()) {
            sb.append(sb.length() > 0 ? "~" : "").append(m.id).append('|').append(m.name).append('|')
                    .append(m.isDefault ? 1 : 0);
        }
        return methods.defaultRecharge + "&" + methods.rechargeAmounts + "&" + sb;
    }

    /**
     * get.invoice.address: userId|loginKey → the addresses of the client's city (else the user's),
     * or all when that city has none: {@code total&address|manager|telephone~…}.
     */
    String invoiceAddresses(StubServer.Call call) {
        String[] f = call.fields(2);
        Accounts.User u = accounts.session(f[0], f[1]);
        String city = call.city("").isEmpty() ? u.cityCode : call.city("");
        boolean any = false;
        for (String[] i : invoices) {
            any |= i[1].equals(city);
        }
        StringBuilder sb = new StringBuilder();
        int n = 0;
        for (String[] i : invoices) {
            if (!any || i[1].equals(city)) {
                sb.append(sb.length() > 0 ? "~" : "").append(i[2]).append('|').append(i[3]).append('|').append(i[4]);
                n++;
            }
        }
        return n + "&" + sb;
    }
}
