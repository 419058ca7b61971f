// Replacement of the app's backend server for tests and the start command: the SMS sender stand-in (prints each captcha and keeps it per mobile).
package stubserver;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends mobile captchas by printing them to System.out. The last code sent to a mobile stays
 * readable with {@link #lastCode}; it is accepted once by {@link #check}, until a newer one is sent.
 */
public final class SmsSender {
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> sent = new HashMap<String, String>();
    private final Map<String, String> pending = new HashMap<String, String>();

    /** Makes a 6-digit code for the mobile, prints the message and returns the code. */
    public synchronized String send(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        sent.put(mobile, code);
        pending.put(mobile, code);
        System.out.println("SMS to " + mobile + ": 【好停车】您的验证码是" + code + "，请勿告诉他人。");
        return code;
    }

    /** The last code sent to this mobile (also after it was used), or null. */
    public synchronized String lastCode(String mobile) {
        return sent.get(mobile);
    }

    /** True when code is the unused code last sent to mobile; a match uses it up. */
    public synchronized boolean check(String mobile, String code) {
        String expected = pending.get(mobile);
        if (expected == null || !expected.equals(code)) {
            return false;
        }
        pending.remove(mobile);
        return true;
    }
}
