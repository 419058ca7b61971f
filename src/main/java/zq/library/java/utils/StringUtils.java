/*
 * Static string helpers in three groups: negative-index slicing and masking, size and duration
 * formatting, and hex encoding and decoding. Slicing and masking pass both positions through
 * handleStringPosition, which wraps negative values by adding the length and then clamps them into
 * [0, length]. The hex methods share two static tables that setHexChars builds together: HEX_CHARS
 * maps a nibble to a character, and CHAR_CODES maps a character back to its nibble. Decoding
 * therefore only reverses text written with the alphabet that is currently installed.
 */
package zq.library.java.utils;

import java.util.Arrays;

/**
 * 常用工具类
 */
public class StringUtils {

    /** 数据存储容量单位转化 */
    public static final String[] SIZE_UNITS =
            {"B", "KB", "MB", "GB", "TB", "PB", "EB"};
    /** 时间单位转化 */
    public static final String[] TIME_UNITS =
            {"ms", "s", "min", "hr", "day"};

    /** byte转hex字符 */
    private static char[] HEX_CHARS;
    /** hex字符串转byte, 字符数组下标表示字符, 下标所在的值为该字符所代表的值 */
    private static char[] CHAR_CODES;

    static {
        // Runs before any conversion so that HEX_CHARS and CHAR_CODES are never null when the hex
        // methods index them.
        setHexChars("0123456789ABCDEF".toCharArray());
    }


    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }


    ///////////////////////////////////////////////////////////////////////////
    // String
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 字符串生成
     *
     * @param rep     重复内容字符串
     * @param repeats 重复次数
     */
    public static String repeatString(String rep, int repeats) {
        char[] repChars = rep.toCharArray();

        // When rep is empty the array has length zero and the loop never runs; a negative repeats
        // value with a non-empty rep fails here with NegativeArraySizeException. For example, "ab"
        // repeated 3 times fills 6 chars in steps of 2.
        char[] str = new char[rep.length() * repeats];
        for (int offset = 0; offset < str.length; offset += repChars.length) {
            for (int i = 0; i < repChars.length; i++) {
                str[offset + i] = repChars[i];
            }
        }

        return new String(str);
    }

    /**
     * 截取字符串
     *
     * [begin, end), 左闭右开
     *
     * @param str   字符串
     * @param begin 起始坐标, 可以为负数
     * @param end   结束坐标, 可以为负数
     * @return 返回截取的字符串
     */
    public static String subString(String str, int begin, int end) {
        // Example: for a string of length 5, begin -3 becomes 2 and end -1 becomes 4, so the
        // result is the characters at indexes 2 and 3.
        int length = str.length();
        begin = handleStringPosition(length, begin);
        end = handleStringPosition(length, end);

        if (begin >= end) {
            return "";
        }

        return str.substring(begin, end);
    }

    /**
     * 位置标准化处理
     *
     * @param totalSize 总长度
     * @param position  坐标
     * @return 返回处理后的坐标
     */
    private static int handleStringPosition(int totalSize, int position) {
        // Wraps once, then clamps: with totalSize 5, position -7 becomes -2 and then 0, and
        // position 9 becomes 5.
        if (position < 0) {
            position += totalSize;
        }

        if (position < 0) {
            position = 0;
        } else if (position > totalSize) {
            position = totalSize;
        }

        return position;
    }

    /**
     * 字符串掩盖
     *
     * @param str   字符串
     * @param begin 起始坐标, 可以为负数
     * @param end   结束坐标, 可以为负数
     * @param mask  掩盖字符
     * @return 返回处理后的字符串
     */
    public static String maskString(String str, int begin, int end, char mask) {
        int length = str.length();
        begin = handleStringPosition(length, begin);
        end = handleStringPosition(length, end);

        // Returns the input unchanged when the normalized range is empty.
        if (begin >= end) {
            return str;
        }

        // Keeps the length unchanged: "13812345678" with begin 3, end -4 and '*' masks indexes 3
        // to 6, giving "138****5678".
        StringBuilder builder = new StringBuilder(str.substring(0, begin));
        for (int i = begin; i < end; i++) {
            builder.append(mask);
        }
        builder.append(str.substring(end, length));
        return builder.toString();
    }

    /**
     * 字符串掩盖
     *
     * @param str   字符串
     * @param begin 起始坐标, 可以为负数
     * @param end   结束坐标, 可以为负数
     * @param mask  掩盖字符
     * @return 返回处理后的字符串
     */
    public static String maskString(String str, int begin, int end, String mask) {
        int length = str.length();
        begin = handleStringPosition(length, begin);
        end = handleStringPosition(length, end);

        if (begin >= end) {
            return str;
        }

        StringBuilder builder = new StringBuilder(str.substring(0, begin));
        // Unlike the char overload, the whole range is replaced by a single copy of mask, so the
        // result length can change.
        builder.append(mask);
        builder.append(str.substring(end, length));
        return builder.toString();
    }

    public static String toUnitString(long size, String[] units, int unit) {
        // Uses one factor for each step between adjacent units, so there are units.length - 1
        // copies of the same divisor.
        int[] units_ = new int[units.length - 1];
        Arrays.fill(units_, unit);
        return toUnitString(size, units, units_);
    }

    public static String toUnitString(long size, String[] units, int[] unit) {
        int count = Math.min(units.length - 1, unit.length);
        int i = 0;
        double temp = size;
        // Divides only while the quotient is strictly above 1. With SIZE_UNITS and 1024, 1536
        // gives 1.5 and "1.500KB", while exactly 1024 gives a quotient of 1 and stays "1024B".
        // count stops i at the last unit.
        for (; i < count && temp / unit[i] > 1; i++) {
            temp /= unit[i];
        }

        // When no division happened, the original integer is printed without decimals.
        return i == 0 ? String.format("%d%s", size, units[i]) :
                String.format("%.3f%s", temp, units[i]);
    }

    public static String toUnitDetailString(long size, String[] units, int unit) {
        int[] units_ = new int[units.length - 1];
        Arrays.fill(units_, unit);
        return toUnitDetailString(size, units, units_);
    }

    /**
     * Splits size into mixed-radix digits, least significant first. 3723000 with TIME_UNITS and
     * {1000, 60, 60, 24} yields sizes [0, 3, 2, 1, 0] and prints "1hr2min3s".
     */
    public static String toUnitDetailString(long size, String[] units, int[] unit) {
        int count = Math.min(units.length - 1, unit.length);
        long[] sizes = new long[count + 1];
        int i = 0;
        for (; i < count; i++) {
            sizes[i] = size % unit[i];
            size /= unit[i];
            if (size == 0) {
                break;
            }
        }

        // Only reached with a positive remainder when the loop ran out of factors without
        // breaking; that quotient goes into the top unit slot.
        if (size > 0) {
            sizes[i] = size;
        }

        StringBuilder builder = new StringBuilder();
        for (i = sizes.length - 1; i >= 0; i--) {
            // Zero components are skipped, so an input of 0 produces an empty string.
            if (units[i] != null && sizes[i] > 0) {
                builder.append(sizes[i]);
                builder.append(units[i]);
            }
        }
        return builder.toString();
    }

    /**
     * 设置hex字符数组
     *
     * @param chars 新的hex字符数组
     * @return 新字符数组是否有效
     */
    public static boolean setHexChars(char[] chars) {
        boolean valid = true;
        // Space, newline and NUL are excluded because the encoder inserts space and newline as
        // separators and the decoder treats them, or the NUL sentinel, as format markers. An
        // invalid array leaves both tables untouched.
        if (chars == null || chars.length != 16) {
            valid = false;
        } else {
            int maxIndex = 0;
            // 新字符数组需要满足以下条件:
            // 1. 个数为16
            // 2. 不含空格_,换行\n,结束符\0
            for (char c : chars) {
                if (c == ' ' || c == '\n' || c == '\0') {
                    valid = false;
                    break;
                }

                maxIndex = Math.max(maxIndex, c);
            }

            if (valid) {
                HEX_CHARS = chars;
                // Sized to the highest character code so that a character indexes the table
                // directly; if a character appears twice, its later position wins.
                CHAR_CODES = new char[maxIndex + 1];
                for (int i = 0; i < 16; i++) {
                    CHAR_CODES[HEX_CHARS[i]] = (char) i;
                }
            }
        }

        return valid;
    }

    public static String byteArray2hexString(byte[] bytes) {
        return byteArray2hexString(bytes, -1);
    }

    public static String byteArray2hexString(byte[] bytes, int char_in_one_line) {
        if (bytes == null) {
            return null;
        }

        if (bytes.length == 0) {
            return "";
        }

        // 每个字节对应两个十六进制字符, 再加上n-1个单字符间隔
        int len = (bytes.length << 1) + (char_in_one_line >= 0 ? bytes.length - 1 : 0);
        // With separators there are 2 chars per byte plus one char between each pair of bytes; for
        // example, 3 bytes need 8 chars.
        char[] chars = new char[len];
        if (char_in_one_line >= 0) {
            // >> sign-extends negative bytes, but & 0xF keeps only the shifted high nibble.
            chars[0] = HEX_CHARS[bytes[0] >> 4 & 0xF];
            chars[1] = HEX_CHARS[bytes[0] & 0xF];

            int cols = 1;
            for (int i = 1; i < bytes.length; i++) {
                // Counts bytes on the current line, so 5 bytes with 2 per line give "AA BB\nCC
                // DD\nEE". A value of 0 never matches after the increment, so every separator
                // becomes a space.
                if (cols == char_in_one_line) {
                    chars[(i << 1) + i - 1] = '\n';
                    cols = 0;
                } else {
                    chars[(i << 1) + i - 1] = ' ';
                }

                chars[(i << 1) + i] = HEX_CHARS[bytes[i] >> 4 & 0xF];
                chars[(i << 1) + i + 1] = HEX_CHARS[bytes[i] & 0xF];

                cols++;
            }
        } else {
            for (int i = 0; i < bytes.length; i++) {
                chars[i << 1] = HEX_CHARS[bytes[i] >> 4 & 0xF];
                chars[(i << 1) + 1] = HEX_CHARS[bytes[i] & 0xF];
            }
        }

        return new String(chars);
    }

    public static byte[] hexString2byteArray(String str) {
        if (str == null) {
            return null;
        }

        if (str.length() < 2) {
            return new byte[0];
        }

        byte[] bytes;
        // 只有一个字节时没有分隔符
        char char_split = str.length() > 2 ? str.charAt(2) : '\0';
        if (char_split == ' ' || char_split == '\n') {
            // 每个字节之间以一个空格或换行分隔
            bytes = new byte[(str.length() + 1) / 3];
            for (int i = 0; i < bytes.length; i++) {
                char c1 = str.charAt((i << 1) + i);
                char c2 = str.charAt((i << 1) + i + 1);
                bytes[i] = (byte) (CHAR_CODES[c1] << 4 | CHAR_CODES[c2]);
            }
        } else {
            // With an odd length in contiguous form, the trailing char is ignored.
            bytes = new byte[str.length() >> 1];
            for (int i = 0; i < bytes.length; i++) {
                char c1 = str.charAt(i << 1);
                char c2 = str.charAt((i << 1) + 1);
                // The cast keeps the low 8 bits, so values from 0x80 upward become negative bytes.
                bytes[i] = (byte) (CHAR_CODES[c1] << 4 | CHAR_CODES[c2]);
            }
        }

        return bytes;
    }

}
