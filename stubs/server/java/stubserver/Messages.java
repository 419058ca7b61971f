// Replacement of the app's backend server for tests and the start command: the messages the server holds for users, their read state, the pushes sent for them and the message services.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Messages for one user, or for everybody (of one city, or of all). Each user gets the welcome
 * message (setting WELCOME_MESSAGE, name|content) when the server first sees their messages.
 * Read state is per reader: the user, or the device when nobody is logged in. Opening a message's
 * detail reads it, as does message.read. A message sent to a user whose push client id is bound
 * (bind.user.clientid) is also pushed: the payload is printed and kept, see {@link #pushes}.
 */
public final class Messages {
    private static final int PAGE = 10;

    /** One message. userId "" is for everybody; cityCode "" is for every city. */
    public static final class Message {
        public final String messageId, userId, cityCode, name, content;
        public final long createMs;
        /** The page the message links to; "" opens the message's own detail. */
        public String url = "";

        Message(String messageId, String userId, String cityCode, String name, String content, long createMs) {
            this.messageId = messageId;
            this.userId = userId;
            this.cityCode = cityCode;
            this.name = name;
            this.content = content;
            this.createMs = createMs;
        }
    }

    private final Settings settings;
    private final Accounts accounts;
    private final List<Message> messages = new ArrayList<Message>();
    /** "reader messageId" pairs; a reader is "u:userId" or "d:deviceNo". */
    private final Set<String> read = new HashSet<String>();
    private final Set<String> welcomed = new HashSet<String>();
    private final List<String> pushes = new ArrayList<String>();
    private int nextId = 1;

    Messages(Settings settings, Accounts accounts) {
        this.settings = settings;
        this.accounts = accounts;
    }

    void register(Map<String, StubServer.Service> services) {
        services.put(StubServer.PREFIX + "public.get.message.v2.0", this::list);
        services.put(StubServer.PREFIX + "public.get.unread.message.count.v2.0", this::unreadCount);
        services.put(StubServer.PREFIX + "public.message.read.v2.0", this::markRead);
        services.put(StubServer.PREFIX + "public.get.message.detail.v2.0", this::detail);
    }

    // ---- messages put by the server's operators

    /** A message to one user (pushed when the user has a push client id); IllegalArgumentException for an unknown user. */
    public synchronized Message send(String userId, String name, String content) {
        Accounts.User u = accounts.user(userId);
        if (u == null) {
            throw new IllegalArgumentException("no user " + userId);
        }
        welcome(u);
        Message m = add(userId, u.cityCode, name, content);
        if (!u.clientId.isEmpty()) {
            String payload = "1&1&1&" + StubServer.base64(plain(m.name, "|") + "|" + plain(m.content, "|") + "|"
                    + m.messageId + "|");
            pushes.add(u.clientId + " " + payload);
            System.out.println("Push to " + u.clientId + ": " + payload);
        }
        return m;
    }

    /** A message to everybody in the city ("" = every city). */
    public synchronized Message broadcast(String cityCode, String name, String content) {
        return add("", cityCode, name, content);
    }

    /** The pushes sent so far, each "clientId payload". */
    public synchronized List<String> pushes() {
        return new ArrayList<String>(pushes);
    }

    private Message add(String userId, String cityCode, String name, String content) {
        Message m = new Message(String.valueOf(nextId++), userId, cityCode, name, content, System.currentTimeMillis());
        messages.add(m);
        return m;
    }

    private void welcome(Accounts.User u) {
        if (welcomed.add(u.userId)) {
            String[] w = settings.fields("WELCOME_MESSAGE", 2);
            add(u.userId, u.cityCode, w[0], w[1]);
        }
    }

    // ---- services

    /**
     * message: deviceNo|userId|cityCode|userType|pageIndex → the reader's messages, newest first,
     * 10 a page: unread&pageCount&count&{messageId|cityCode|name|b64(content)|type|expire|isRead|yyyyMMddHHmmss|b64(remark)|b64(imageUrl)|b64(url)|isClick}~…
     */
    synchronized String list(StubServer.Call call) {
        String[] f = call.fields(5);
        List<Message> mine = visible(f[1], f[2]);
        String reader = reader(f[1], f[0]);
        int page = Math.max(1, toInt(f[4]));
        SimpleDateFormat time = new SimpleDateFormat("yyyyMMddHHmmss");
        StringBuilder sb = new StringBuilder();
        for (int i = (page - 1) * PAGE; i < mine.size() && i < page * PAGE; i++) {
            Message m = mine.get(i);
            if (sb.length() > 0) {
                sb.append('~');
            }
            String remark = m.content.length() > 30 ? m.content.substring(0, 30) + "…" : m.content;
            sb.append(m.messageId).append('|').append(m.cityCode).append('|').append(plain(m.name, "|~&")).append('|')
                    .append(StubServer.base64(m.content)).append("|1||").append(isRead(reader, m) ? 1 : 0).append('|')
                    .append(time.format(new Date(m.createMs))).append('|').append(StubServer.base64(remark))
                    .append('|').append(StubServer.base64("")).append('|').append(StubServer.base64(m.url)).append("|1");
        }
        return unread(reader, mine) + "&" + (mine.size() + PAGE - 1) / PAGE + "&" + mine.size() + "&" + sb;
    }

    /** unread.message.count: deviceNo|userId|cityCode|userType → the number of unread messages. */
    synchronized String unreadCount(StubServer.Call call) {
        String[] f = call.fields(4);
        return String.valueOf(unread(reader(f[1], f[0]), visible(f[1], f[2])));
    }

    /** message.read: deviceNo|userId|messageId; no data. */
    synchronized String markRead(StubServer.Call call) {
        String[] f = call.fields(3);
        Message m = find(f[2], f[1]);
        read.add(reader(f[1], f[0]) + " " + m.messageId);
        return "";
    }

    /** message.detail: messageId|userId → messageId&cityCode&name&content&type&expireMs&createMs (plain text); reads it. */
    synchronized String detail(StubServer.Call call) {
        String[] f = call.fields(2);
        Message m = find(f[0], f[1]);
        if (!f[1].isEmpty()) {
            read.add(reader(f[1], "") + " " + m.messageId);
        }
        return m.messageId + "&" + m.cityCode + "&" + plain(m.name, "&") + "&" + plain(m.content, "&") + "&1&&"
                + m.createMs;
    }

    // ---- helpers

    /** The messages a user ("" = nobody logged in) sees in the city, newest first; 404 for an unknown user. */
    private List<Message> visible(String userId, String cityCode) {
        if (!userId.isEmpty()) {
            Accounts.User u = accounts.user(userId);
            if (u == null) {
                throw new StubServer.Failure(404, "用户不存在");
            }
            welcome(u);
        }
        List<Message> list = new ArrayList<Message>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message m = messages.get(i);
            boolean forAll = m.userId.isEmpty() && (m.cityCode.isEmpty() || cityCode.isEmpty() || m.cityCode.equals(cityCode));
            if (forAll || (!userId.isEmpty() && m.userId.equals(userId))) {
                list.add(m);
            }
        }
        return list;
    }

    /** The message if the user may see it (in any city); else code 404. */
    private Message find(String messageId, String userId) {
        for (Message m : visible(userId, "")) {
            if (m.messageId.equals(messageId)) {
                return m;
            }
        }
        throw new StubServer.Failure(404, "消息不存在");
    }

    private static String reader(String userId, String deviceNo) {
        return userId.isEmpty() ? "d:" + deviceNo : "u:" + userId;
    }

    private boolean isRead(String reader, Message m) {
        return read.contains(reader + " " + m.messageId);
    }

    private int unread(String reader, List<Message> list) {
        int n = 0;
        for (Message m : list) {
            if (!isRead(reader, m)) {
                n++;
            }
        }
        return n;
    }

    /** The text with the given separators, double quotes and backslashes made full-width, and with no line breaks or quotes that would break an H5 call. */
    private static String plain(String s, String separators) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (separators.indexOf(c) >= 0 || c == '"' || c == '\\') {
                sb.append((char) (c + 0xFEE0));
            } else if (c == '\n' || c == '\r') {
                sb.append(' ');
            } else if (c == '\'') {
                sb.append('’');
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
