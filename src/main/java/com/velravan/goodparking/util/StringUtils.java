/*
 * Static helpers for null-tolerant string checks, regex checks of ports, IPs, plates and phone
 * numbers, timestamp and ID strings, price and number conversion, and conversion between ASCII and
 * full-width characters. Most helpers hold no state; isFastClick alone keeps a timestamp shared
 * across calls. The null handling is layered: isNotBlank and clearNullString reuse isNullOrEmpty
 * and clearNull. Several parsers catch any exception and fall back to an empty string, zero or a
 * caller default. isMobileNumber first asks SystemParamsConfig for a pattern and uses its built-in
 * one only when that is blank.
 */
package com.velravan.goodparking.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.velravan.goodparking.config.SystemParamsConfig;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("SimpleDateFormat")
public class StringUtils {

    /**
     * 判断字符串是否为空
     */
    public static boolean isNullOrEmpty(String strText) {
        // trim() makes a string of only whitespace count as empty too, so "  " returns true.
        return strText == null || strText.trim().equals("");
    }

    /**
     * 清理因null导致的空异常
     */
    public static Object clearNull(Object obj) {
        return obj == null ? "" : obj;
    }

    /**
     * 字符串不为空
     */
    public static boolean isNotBlank(String str) {
        return !isNullOrEmpty(str);
    }

    /**
     * 清除字符串中的空字符串，null
     */
    public static String clearNullString(Object obj) {
        // Both a real null and the literal text "null" become "", and anything else becomes its
        // toString().
        return "null".equals(obj) ? "" : clearNull(obj).toString();
    }

    /**
     * 判断字符串是否满足正则表达式
     */
    public static boolean isMatches(String s, String regx) {
        // matches() needs the whole string to fit the pattern, not just part of it.
        return s == null ? false : s.matches(regx);
    }


    /**
     * 判断是否为端口号格式
     */
    public static boolean isPort(String s) {
        // Accepts 1 to 5 digits with no leading zero, up to 65535.
        String regx = "[1-9]\\d{0,4}";
        // The regex runs first, so parseInt only ever sees at most five digits and cannot
        // overflow; "0" fails the regex and "65536" fails the range check.
        return isMatches(s, regx) && Integer.parseInt(s) <= 65535;
    }

    /**
     * 判断是否为Ip格式
     */
    public static boolean isIp(String s) {
        String pattern = "\\b((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\b";
        Pattern p = Pattern.compile(pattern);
        return s == null ? false : p.matcher(s).matches();
    }

    /**
     * 获取当前时间戳+4位随机数
     */
    public static String getOnlyID() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        // num falls in [0, 100000); the loop redraws anything under 1000, so num always has four
        // or five integer digits.
        double num = Math.random() * 100000;

        while (num < 1000) { // 说明产生的是个4位以下的数字，需要重新产生
            num = Math.random() * 100000;
        }

        // With four or five integer digits the first four characters are always digits, e.g.
        // 56789.12 gives "5678" and 1234.5 gives "1234".
        String randomNum = String.valueOf(num).substring(0, 4);// 获取4位随机数

        // The result is 14 timestamp digits followed by 4 random digits, 18 characters in all.
        String onlyID = format.format(new Date()) + randomNum;
        return onlyID;
    }

    /**
     * 返回指定格式的日期
     */
    public static String getTimeStr() {
        // Formats the current time in the device's default time zone as 14 digits, from year down
        // to second.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String strTime = format.format(new Date());
        return strTime;
    }

    public static String getTimeStr(String strFormat) {
        // An invalid pattern makes the SimpleDateFormat constructor throw
        // IllegalArgumentException, which is not caught here.
        SimpleDateFormat format = new SimpleDateFormat(strFormat);
        String strTime = format.format(new Date());
        return strTime;
    }

    /**
     * 车牌号正则表达式判断
     */
    public static boolean isNormalPlateNo(String str) {
        if (str == null) {
            return false;
        }

        String reg = "^[\u4e00-\u9fa5][A-Za-z](-)?[A-HJ-NP-Za-hj-np-z0-9]{5}[\u4e00-\u9fa5]?$";
        return Pattern.compile(reg).matcher(str).matches();
    }

    public static boolean isMobileNumber(String num) {
        /**
         * 判断手机号是否合法''
         */
        String MOBILE_FORMAT = SystemParamsConfig.getSystemParams(SystemParamsConfig.MOBILE_FORMAT);
        // A blank configured pattern falls back to the built-in one: 11 digits whose first three
        // fall in the listed prefixes.
        if (isNullOrEmpty(MOBILE_FORMAT)) {
            MOBILE_FORMAT = "^(13[0-9]|15[012356789]|17[0678]|18[0-9]|14[57])[0-9]{8}$";
        }

        Pattern p = Pattern.compile(MOBILE_FORMAT);
        Matcher m = p.matcher(num);
        return m.matches();
    }

    public static String saleCalculate(String sale) {
        String result = "";
        try {
            // Divides by ten, so "85" gives "8.5" and "100" gives "10.0"; null or non-numeric text
            // gives "".
            double d = Double.parseDouble(sale)/10.0;
            result = d+"";
        } catch (Exception e) {
        }
        return result;
    }

    public static String priceChangeForInt(String toChangePrice) {
        String result = "";
        try {
            // Removes every minus sign so the value is never negative, then drops any fraction, so
            // "-1234.9" is read as 1234.
            toChangePrice = toChangePrice.replace("-", "");
            int point = toChangePrice.indexOf(".");
            if (point != -1) {
                toChangePrice = toChangePrice.substring(0, point);
            }
            long tempPrice = Long.valueOf(toChangePrice);
            // The value is taken as hundredths: its last two digits become the decimals.
            long priceNum = tempPrice % 100;

            // Whole amounts drop the decimals, e.g. "1200" gives "12", "1205" gives "12.05" and
            // "1234" gives "12.34"; unparsable input gives "".
            if (priceNum == 0) {
                result = tempPrice / 100 + "";
            } else if (priceNum < 10) {
                result = tempPrice / 100 + ".0" + priceNum;
            } else {
                result = tempPrice / 100 + "." + priceNum;
            }

        } catch (Exception e) {
        }
        return result;
    }

    public static String priceChange(String toChangePrice) {
        // Unparsable input leaves this "0".
        String result = "0";
        try {
            toChangePrice = toChangePrice.replace("-", "");
            int point = toChangePrice.indexOf(".");
            if (point != -1) {
                toChangePrice = toChangePrice.substring(0, point);
            }
            long tempPrice = Long.valueOf(toChangePrice);
            long priceNum = tempPrice % 100;
            StringBuilder stringBuilder = new StringBuilder();
            // Same hundredths conversion as priceChangeForInt but always with two decimals, e.g.
            // "1200" gives "12.00" and "5" gives "0.05".
            if (priceNum < 10) {
                stringBuilder.append(tempPrice / 100).append(".0").append(priceNum);
                result = stringBuilder.toString();
            } else {
                stringBuilder.append(tempPrice / 100).append(".").append(priceNum);
                result = stringBuilder.toString();
            }

        } catch (Exception e) {
        }

        return result;
    }

    public static Map<String, String> getURIParams(URI uri) {
        Map<String, String> map = new HashMap<String, String>();
        // Each pair is split on "=". Only the text between the first and second "=" is kept as the
        // value ("" when there is none), and a later duplicate key overwrites an earlier one. A URI
        // with no query gives an empty map.
        if (uri.getQuery() == null) {
            return map;
        }
        String[] params = uri.getQuery().split("&");
        // split drops trailing empty strings, so a query made only of "&" characters yields no
        // elements.
        if (params.length == 0) {
            return map;
        }
        for (String p : params) {
            String[] pair = p.split("=", -1);
            map.put(pair[0], pair.length > 1 ? pair[1] : "");
        }
        return map;
    }


    /**
     * 半角转全角
     */
    public static String ToDBC(String input) {
        // null and "" both return "".
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        char[] c = input.toCharArray();
        for (int i = 0; i< c.length; i++) {
            // Space (32) maps to 12288, and other printable ASCII from 33 to 126 shifts up by
            // 65248, e.g. 'A' (65) becomes 65313; all other characters stay as they are.
            if (c[i] == 32) {
                c[i] = (char) 12288;
                continue;
            }if (c[i]> 32&& c[i]< 127)
                c[i] = (char) (c[i] + 65248);
        }
        return new String(c);
    }

    public static String[] clearNullstr(String[] strs) {
        // Rewrites the caller's array in place and returns that same array; null entries become
        // "".
        for (int i = 0; i < strs.length; i++) {
            strs[i] = clearNullString(strs[i]);
        }
        return strs;
    }

    /**
     * 判断是否是数字
     */
    public static boolean isNumber(String str) {
        boolean check = true;
        // A null or blank string skips the check and returns true; otherwise only ASCII digits 0-9
        // pass, so "12a" returns false.
        if(isNotBlank(str)){
            Pattern pattern = Pattern.compile("[0-9]*");
            Matcher match = pattern.matcher(str);
            if (match.matches() == false) {
                check = false;
            }
        }
        return check;
    }

    /**
     * 获取软件版本号
     */
    public static String getVersionName(Context pContext) {
        // Returns null when the package cannot be found, after printing the stack trace.
        String verName = null;
        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionName
            PackageManager packageManager = pContext.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(pContext.getPackageName(), 0);
            verName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    /**
     * 获取软件版本号
     */
    public static String getVersionCode(Context pContext) {
        String result = null;
        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
            PackageManager packageManager = pContext.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(pContext.getPackageName(), 0);
            // versionCode is an int here and is returned as its decimal text, or null if the
            // package is not found.
            result = String.valueOf(packInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 给名字中间加一个·号
     */
    public static String insertCenterPoint(String str) {
        StringBuilder stringBuilder = new StringBuilder(str);
        // The string needs at least two characters or insert throws, e.g. "ABCD" becomes "AB·CD".
        stringBuilder.insert(2, "·");
        return stringBuilder.toString();

    }

    /**
     * 全角转半角
     */
    public static String charDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // Reverses ToDBC: 12288 becomes a space and chars strictly between 0xFF00 and 0xFF5F
            // shift down by 65248, e.g. 65313 back to 'A' (65); input must not be null.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * 转换Int数
     */
    public static int toInt(String value, int def) {
        try {
            // Any parse failure, null included, returns def, e.g. toInt("12a", 0) returns 0.
            return Integer.parseInt(value);
        } catch (Exception e) {
        }
        return def;
    }

    /**
     * Time of the last click that was let through, shared by every caller of isFastClick.
     */
    private static long lastClickTime;

    public synchronized static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // A rejected click does not move lastClickTime, so the 500 ms window counts from the last
        // accepted click: accepted at 1000, a call at 1400 returns true and one at 1600 returns
        // false.
        if (time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 安全地转换为double
     */
    public static double toDouble(String str) {
        double val = 0;
        try {
            // Null or unparsable input leaves val at 0.
            val = Double.parseDouble(str);
        } catch (Exception e) {
        }
        return val;
    }

}
