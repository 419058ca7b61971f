// Replacement of the app's backend server for tests and the start command: users, login sessions and bound plates, and the account services.
package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The account part of the server. Every method answering a service gets the call and returns the
 * reply data, or throws {@link StubServer.Failure}. Requests holding userId|loginKey must carry the
 * user's current key (a new login or register replaces it), else code 350.
 */
public final class Accounts {

    /** A registered user. Passwords are kept as the app sends them. */
    public static final class User {
        public final String userId;
        public String account, mobile, password, nickName = "", portraitUrl = "", payPassword;
        public String cityCode = "", loginKey, deviceNo = "", clientId = "";
        public final List<Plate> plates = new ArrayList<Plate>();

        User(String userId) {
            this.userId = userId;
        }

        /** The default plate, or null. */
        public Plate defaultPlate() {
            for (Plate p : plates) {
                if (p.isDefault) {
                    return p;
                }
            }
            return null;
        }
    }

    /** A plate bound to a user (color 0 blue, 1 yellow, 2 white, 3 black). */
    public static final class Plate {
        public final String plateId;
        public String plateNo;
        public int color;
        public boolean isDefault;

        Plate(String plateId) {
            this.plateId = plateId;
        }
    }

    static final int SESSION_INVALID = 350;

    private final SmsSender sms;
    private final Uploads uploads;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private int nextUserId = 10001;
    private int nextPlateId = 1;

    Accounts(SmsSender sms, Uploads uploads) {
        this.sms = sms;
        this.uploads = uploads;
    }

    /** The user with this id, or null. */
    public synchronized User user(String userId) {
        return users.get(userId);
    }

    /** The user whose account or mobile is this, or null. */
    public synchronized User userByAccount(String account) {
        for (User u : users.values()) {
            if (u.account.equals(account) || u.mobile.equals(account)) {
                return u;
            }
        }
        return null;
    }

    /** The user of a userId|loginKey pair; code 350 when the pair is not a current session. */
    synchronized User session(String userId, String loginKey) {
        User u = users.get(userId);
        if (u == null || loginKey.isEmpty() || !loginKey.equals(u.loginKey)) {
            throw new StubServer.Failure(SESSION_INVALID, "登录已失效，请重新登录");
        }
        return u;
    }

    private String newLoginKey(User u) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        u.loginKey = sb.toString();
        return u.loginKey;
    }

    private static void require(boolean ok, int code, String msg) {
        if (!ok) {
            throw new StubServer.Failure(code, msg);
        }
    }

    private void checkCaptcha(String mobile, String captcha) {
        require(sms.check(mobile, captcha), 403, "验证码错误");
    }

    /** get.mobile.captcha: mobile|reason → sends a code; no data. */
    synchronized String mobileCaptcha(StubServer.Call call) {
        String mobile = call.fields(2)[0];
        require(mobile.matches("1[0-9]{10}"), 400, "手机号码格式不正确");
        sms.send(mobile);
        return "";
    }

    /** register: account|pwd|mobile|captcha|email|plate|cityCode|deviceId|version|resource → userId&loginKey. */
    synchronized String register(StubServer.Call call) {
        String[] f = call.fields(10);
        String account = f[0], password = f[1], mobile = f[2].isEmpty() ? f[0] : f[2];
        require(!account.isEmpty() && !password.isEmpty(), 400, "账号和密码不能为空");
        require(userByAccount(account) == null && userByAccount(mobile) == null, 409, "该手机号已注册");
        checkCaptcha(mobile, f[3]);
        User u = new User(String.valueOf(nextUserId++));
        u.account = account;
        u.mobile = mobile;
        u.password = password;
        u.cityCode = call.city(f[6]);
        u.deviceNo = f[7];
        users.put(u.userId, u);
        if (!f[5].isEmpty()) {
            Plate p = new Plate("P" + nextPlateId++);
            p.plateNo = f[5];
            p.isDefault = true;
            u.plates.add(p);
        }
        return u.userId + "&" + newLoginKey(u);
    }

    /** login: account|type(1 pwd,0 captcha)|captcha|pwd|deviceNo|version|model|os|cityCode → userId&loginKey. */
    synchronized String login(StubServer.Call call) {
        String[] f = call.fields(9);
        User u = userByAccount(f[0]);
        require(u != null, 404, "该账号未注册");
        if ("1".equals(f[1])) {
            require(f[3].equals(u.password), 401, "密码错误");
        } else if ("0".equals(f[1])) {
            checkCaptcha(u.mobile, f[2]);
        } else {
            throw new StubServer.Failure(400, "不支持的登录方式");
        }
        u.deviceNo = f[4];
        u.cityCode = call.city(f[8]);
        return u.userId + "&" + newLoginKey(u);
    }

    /** reset.password: account|captcha|newPwd; no data. */
    synchronized String resetPassword(StubServer.Call call) {
        String[] f = call.fields(3);
        User u = userByAccount(f[0]);
        require(u != null, 404, "该账号未注册");
        require(!f[2].isEmpty(), 400, "新密码不能为空");
        checkCaptcha(u.mobile, f[1]);
        u.password = f[2];
        return "";
    }

    /** modify.password: userId|loginKey|oldPwd|newPwd; no data. */
    synchronized String modifyPassword(StubServer.Call call) {
        String[] f = call.fields(4);
        User u = session(f[0], f[1]);
        require(f[2].equals(u.password), 401, "原密码错误");
        require(!f[3].isEmpty(), 400, "新密码不能为空");
        u.password = f[3];
        return "";
    }

    /** get.userinfo: userId|loginKey → account&b64(portrait)&nickName&mobile&defaultPlate&hasPayPassword. */
    synchronized String userInfo(StubServer.Call call) {
        String[] f = call.fields(2);
        User u = session(f[0], f[1]);
        Plate p = u.defaultPlate();
        return u.account + "&" + StubServer.base64(u.portraitUrl) + "&" + u.nickName + "&" + u.mobile + "&"
                + (p == null ? "" : p.plateNo) + "&" + (u.payPassword == null ? "0" : "1");
    }

    /** set.nickname: userId|loginKey|nickName; no data. */
    synchronized String setNickName(StubServer.Call call) {
        String[] f = call.fields(3);
        User u = session(f[0], f[1]);
        String nick = f[2].trim();
        require(!nick.isEmpty(), 400, "昵称不能为空");
        require(!nick.matches(".*[&|~].*"), 400, "昵称含有非法字符");
        u.nickName = nick;
        return "";
    }

    /** user.upload.file: cityCode|userId|busiType|identityCode + file → id&identityCode&b64(url); busiType 1 = avatar. */
    synchronized String uploadFile(StubServer.Call call) {
        String[] f = call.fields(4);
        User u = users.get(f[1]);
        require(u != null, 404, "用户不存在");
        require(call.file != null, 400, "没有收到文件");
        String id = uploads.put(call.fileName, call.fileType, call.file);
        String url = uploads.url(id);
        if ("1".equals(f[2])) {
            u.portraitUrl = url;
        }
        return id + "&" + f[3] + "&" + StubServer.base64(url);
    }

    /** get.bindplateno: userId|loginKey → plateNo|isDefault|color|plateId~… ("" when none). */
    synchronized String plates(StubServer.Call call) {
        String[] f = call.fields(2);
        User u = session(f[0], f[1]);
        StringBuilder sb = new StringBuilder();
        for (Plate p : u.plates) {
            if (sb.length() > 0) {
                sb.append('~');
            }
            sb.append(p.plateNo).append('|').append(p.isDefault ? 1 : 0).append('|').append(p.color).append('|')
                    .append(p.plateId);
        }
        return sb.toString();
    }

    /**
     * bind.licenseplate.v2.2: userId|loginKey|plateId|plateNo|color|isDefault|handle (or userId|loginKey||handle
     * without a plate); handle 1 add, 2 update (isDefault 1 makes it the default), 3 delete. No data.
     */
    synchronized String bindPlate(StubServer.Call call) {
        String[] f = call.split();
        require(f.length >= 4, 400, "参数错误");
        User u = session(f[0], f[1]);
        String handle = f[f.length - 1];
        boolean withPlate = f.length >= 7;
        String plateId = withPlate ? f[2] : "", plateNo = withPlate ? f[3].trim() : "";
        String color = withPlate ? f[4] : "", isDefault = withPlate ? f[5] : "";
        if ("1".equals(handle)) {
            require(!plateNo.isEmpty(), 400, "车牌号不能为空");
            require(plateByNo(u, plateNo, null) == null, 409, "该车牌已绑定");
            Plate p = new Plate("P" + nextPlateId++);
            p.plateNo = plateNo;
            p.color = toInt(color);
            u.plates.add(p);
            if (u.plates.size() == 1 || "1".equals(isDefault)) {
                makeDefault(u, p);
            }
        } else if ("2".equals(handle)) {
            Plate p = find(u, plateId, plateNo);
            if (!plateNo.isEmpty()) {
                require(plateByNo(u, plateNo, p) == null, 409, "该车牌已绑定");
                p.plateNo = plateNo;
            }
            if (!color.isEmpty()) {
                p.color = toInt(color);
            }
            if ("1".equals(isDefault)) {
                makeDefault(u, p);
            } else if ("0".equals(isDefault)) {
                p.isDefault = false;
            }
        } else if ("3".equals(handle)) {
            Plate p = find(u, plateId, plateNo);
            u.plates.remove(p);
            if (p.isDefault && !u.plates.isEmpty()) {
                u.plates.get(0).isDefault = true;
            }
        } else {
            throw new StubServer.Failure(400, "不支持的车牌操作");
        }
        return "";
    }

    private static Plate plateByNo(User u, String plateNo, Plate except) {
        for (Plate p : u.plates) {
            if (p != except && p.plateNo.equalsIgnoreCase(plateNo)) {
                return p;
            }
        }
        return null;
    }

    /** The user's plate by id, else by number; code 404 when neither matches. */
    private static Plate find(User u, String plateId, String plateNo) {
        for (Plate p : u.plates) {
            if (p.plateId.equals(plateId)) {
                return p;
            }
        }
        Plate p = plateByNo(u, plateNo, null);
        require(p != null, 404, "车牌不存在");
        return p;
    }

    private static void makeDefault(User u, Plate d) {
        for (Plate p : u.plates) {
            p.isDefault = p == d;
        }
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** bind.user.clientid: userAccount|userId|deviceNo|clientId; no data. Without a userId nothing is bound. */
    synchronized String bindClientId(StubServer.Call call) {
        String[] f = call.fields(4);
        if (f[1].isEmpty()) {
            return "";
        }
        User u = users.get(f[1]);
        require(u != null, 404, "用户不存在");
        u.deviceNo = f[2];
        u.clientId = f[3];
        return "";
    }

    /** set.user.password: userId|loginKey|AES(pwd)|type; stores the pay password as given. No data. */
    synchronized String setPayPassword(StubServer.Call call) {
        String[] f = call.fields(4);
        User u = session(f[0], f[1]);
        require(!f[2].isEmpty(), 400, "支付密码不能为空");
        u.payPassword = f[2];
        return "";
    }

    /** validate.user.password: userId|loginKey|AES(pwd)|type|orderNo; compares as given. No data. */
    synchronized String validatePayPassword(StubServer.Call call) {
        String[] f = call.fields(5);
        User u = session(f[0], f[1]);
        require(u.payPassword != null, 404, "未设置支付密码");
        require(u.payPassword.equals(f[2]), 401, "支付密码错误");
        return "";
    }

    /** validate.user.chptcha: userId|loginKey|captcha|phone|type; phone defaults to the user's mobile. No data. */
    synchronized String checkUserCaptcha(StubServer.Call call) {
        String[] f = call.fields(5);
        User u = session(f[0], f[1]);
        checkCaptcha(f[3].isEmpty() ? u.mobile : f[3], f[2]);
        return "";
    }
}
