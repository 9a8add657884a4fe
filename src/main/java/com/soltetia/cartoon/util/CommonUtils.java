/*
 * Static helpers for converting, parsing, checking and formatting strings and objects, each
 * returning a fallback value instead of failing where it can. Several delegate to one another:
 * toInt(Object) uses toInt(Object,int), toStringOrEmpty uses toStringOrDefault, and
 * removeDecimalSuffix, defaultIfBlank and maskPhoneNumber rely on isBlank, while
 * toStringIfNotEmpty relies on isEmpty. The only shared state is the compiled EMAIL_PATTERN, which
 * isEmail reuses on every call.
 */
package com.soltetia.cartoon.util;

import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用工具类
 *
 */
public class CommonUtils {

    /**
     * 把全角转为半角
     */
    public static String toHalfWidth(String str) {
        // A null str throws NullPointerException here, since there is no null guard.
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // The ideographic space U+3000 (12288) becomes an ASCII space. Fullwidth forms U+FF01
            // to U+FF5E shift down by 65248, e.g. fullwidth A (65313) becomes 'A' (65).
            if (chars[i] == 12288) {
                chars[i] = (char) 32;
            } else if (chars[i] > 65280 && chars[i] < 65375) {
                chars[i] = (char) (chars[i] - 65248);
            }
        }
        return new String(chars);
    }

    /**
     * 把半角转为全角
     */
    public static String toFullWidth(String str) {
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == 32) {
                chars[i] = (char) 12288;
            } else if (chars[i] < 127) {
                chars[i] = (char) (chars[i] + 65248);
            }
        }
        return new String(chars);
    }

    /**
     * 为一个url添加http前缀，如果发现已经有了前缀，则不进行加前缀操作
     *
     * @param url
     * @return
     */
    public static String addHttpPrefix(String url) {
        if (url == null) {
            return "";
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return "http://" + url;
        }

        return url;
    }

    /**
     * 把一个对象转换成int，如果对象的toString非法，就返回0
     *
     * @param obj
     * @return
     */
    public static int toInt(Object obj) {
        if (obj == null) {
            return 0;
        }
        // Text that is not a plain integer or is outside the int range yields 0 via the fallback
        // overload.
        return toInt(obj.toString(), 0);
    }

    /**
     * 将一个对象转换成字符串，如果此对象为空，则返回空字符串
     *
     * @param obj
     * @return
     */
    public static String toStringOrEmpty(Object obj) {
        // A null default makes a null obj come back as "".
        return toStringOrDefault(obj, null);
    }

    /**
     * 此方法将判断字符串是否为空白
     *
     * @param str
     * @return
     */
    public static boolean isBlank(String str) {
        int strLen;
        // The literal text "null" counts as blank. Only space, tab, CR and LF are skipped below,
        // so any other character, form feed included, counts as content.
        if (str == null || (strLen = str.length()) == 0 || "null".equals(str)) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            char c = str.charAt(i);
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {

                // 非空
                return false;
            }
        }

        // 空字符串
        return true;
    }

    /**
     * 如果一个数值是整数（如214.0）则去掉末尾的".0"
     *
     * @param str
     * @return (String) <code>String</code>.
     */
    public static String removeDecimalSuffix(String str) {
        // Blank input returns "" rather than the input, so "null" becomes "".
        if (isBlank(str)) {
            return "";
        }
        if (str.endsWith(".0")) {
            int start = 0;
            // Drops the last two characters, e.g. "214.0" (length 5) gives substring(0, 3) =
            // "214", and ".0" gives "".
            int end = str.length() - 2;
            return str.substring(start, end);
        } else {
            return str;
        }
    }

    /**
     * 删除任意空格
     *
     * @param str
     * @return
     */
    public static String removeWhitespace(String str) {
        if (str == null) {
            return "";
        }

        String dest = "";
        // Because \s* also matches the empty string, replaceAll hits every position, but empty
        // matches are replaced by nothing, so only whitespace runs disappear: "a b\tc" becomes
        // "abc".
        Pattern p = Pattern.compile("\\s*|\t|\r|\n");
        Matcher m = p.matcher(str);
        dest = m.replaceAll("");
        return dest;
    }

    /**
     * 过滤非法文件名字符
     *
     * @param fileName
     * @return
     */
    public static String sanitizeFileName(String fileName) {
        // Strips path separators, wildcards, quotes, newline, tab and @#$%; characters, then trims
        // the ends. A null fileName throws.
        String regEx = "[/\\\\:*?<>|\"\\n\\t@#$%;]"; // 要过滤掉的字符
        // 这里把过滤掉的字符替换为""
        return Pattern.compile(regEx).matcher(fileName).replaceAll("").trim();
    }

    /**
     * 去掉城市后的"市"字
     *
     * @param cityName
     */
    public static String removeCitySuffix(String cityName) {
        // A null cityName throws, and only a single trailing 市 is removed.
        if (cityName.endsWith("市")) {
            return cityName.substring(0, cityName.length() - "市".length());
        }

        return cityName;
    }

    public static long toLong(String longAsString) {
        // Null, non-numeric or out-of-range text all yield 0.
        if (longAsString == null)
            return 0;
        long retVal;
        try {
            retVal = Long.parseLong(longAsString);
        } catch (Exception ex) {
            retVal = 0;
        }
        return retVal;
    }

    /**
     * 转换成bool值
     *
     * @param obj
     * @return
     */
    public static boolean toBoolean(Object obj) {
        return toBoolean(obj, false);
    }

    /**
     * 手机号中间4位，用*代替
     */
    public static String maskPhoneNumber(String phoneNumber) {
        // Blank input or seven characters or fewer returns "" instead of the number.
        if (CommonUtils.isBlank(phoneNumber) || phoneNumber.length() <= 7)
            return "";

        // Each run of 11 digits keeps its first 3 and last 4 digits, so "13812345678" becomes
        // "138****5678". Input with no such run comes back unchanged.
        return phoneNumber.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    /**
     * 验证邮箱
     *
     * @param email
     * @return
     */
    public static boolean isEmail(String email) {
        // Whitespace-only input is rejected before matching, and matches() requires the whole
        // string to fit the pattern.
        if (email == null || email.trim().length() == 0)
            return false;
        return EMAIL_PATTERN.matcher(email).matches();
    }

    /**
     * 将一个非空对象转换成字符串
     *
     * @param obj
     * @return
     */
    public static String toStringIfNotEmpty(Object obj) {
        // Unlike isBlank, the text "null" is not treated as empty here, so it is returned as is.
        if (isEmpty(obj)) {
            return "";
        }
        return obj.toString();
    }

    /**
     * 此方法将判断字符串是否为空白
     *
     * @param str
     * @return
     */
    public static boolean isEmpty(Object str) {
        int strLen;
        if (str == null || "".equals(str))
            return true;
        // Works on any object through toString, treating only space, tab, CR and LF as whitespace.
        for (int i = 0; i < str.toString().length(); i++) {
            char c = str.toString().charAt(i);
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {

                // 非空
                return false;
            }
        }

        // 空字符串
        return true;
    }

    /**
     * * 将一个对象转换成字符串，如果此对象为空，则返回缺省字符串
     *
     * @param obj
     * @param defaultStr if obj is null
     * @return
     */
    public static String toStringOrDefault(Object obj, Object defaultStr) {
        if (obj == null) {
            // The default applies only to null. An empty-string obj is returned as "".
            return defaultStr == null ? "" : defaultStr.toString();
        }

        return obj.toString();
    }

    /**
     * 返回一个以0开头的字符串
     *
     * @param maxLength on number Length
     * @param curPosition start with 0
     * @return
     */
    public static String formatZeroPadded(int maxLength, int curPosition) {
        // The width pads but never truncates: (3, 7) gives "007", while (2, 123) gives "123".
        return String.format("%0" + maxLength + "d", curPosition);
    }

    /**
     * 判断数组是否为空
     *
     * @param <T>
     * @param arr
     * @return true if null or arr.length == 0
     */
    public static <T> boolean isEmptyArray(T[] arr) {
        return (arr == null || arr.length == 0);
    }

    /**
     * 判断集合是否为空
     *
     * @param list
     * @return true if null or size == 0
     */
    public static boolean isEmptyList(List<?> list) {
        return (list == null || list.size() == 0);
    }

    /**
     * 判断字符串是否为整型数值
     *
     * @param number
     * @return true if not null and only digits
     */
    public static boolean isNumeric(Object number) {
        if (number == null)
            return false;
        // "[0-9]*" also matches the empty string, so "" is numeric, while signs or decimals such
        // as "-1" or "1.5" are not.
        Pattern pattern = Pattern.compile("[0-9]*"); // 正则表达式
        return pattern.matcher(number.toString()).matches();
    }

    /**
     * 判断两个对象是否相等
     * <pre>
     * CommonUtils.equalsNullSafe(null, &quot;&quot;)   = false
     * CommonUtils.equalsNullSafe(null, null) = true
     * CommonUtils.equalsNullSafe(&quot;a&quot;, &quot;&quot;)  = false
     * CommonUtils.equalsNullSafe(&quot;&quot;, &quot;a&quot;)  = false
     * CommonUtils.equalsNullSafe(&quot;1&quot;, &quot;1&quot;)  = true
     * </pre>
     */
    public static boolean equalsNullSafe(Object obj1, Object obj2) {
        if (obj1 == null && obj2 == null)
            return true;
        else if (obj1 == null)
            return false;
        // A non-null obj1 decides equality through its own equals method.
        return obj1.equals(obj2);
    }

    /**
     * 返回一个字符串，如果第一个为空白，则返回defaultStr
     *
     * @param firstStr
     * @param defaultStr
     * @return
     */
    public static String defaultIfBlank(String firstStr, String defaultStr) {
        return isBlank(firstStr) ? defaultStr : firstStr;
    }

    /**
     * @param count
     * @return
     * @description 格式化漫画人气值
     */
    public static String formatWanCount(int count) {
        // Zero or negative counts return the fixed label text instead of a number.
        if (count <= 0) {
            return "分数";
        }
        if (count < 10000) {
            return count + "";
        }
        // 开始计算这个人气值显示为多少万
        int numOfWan = count / 10000;
        int remain = count % 10000;
        int numOfQianWan = remain / 1000;
        int numOfBaiQian = (remain % 1000) / 100;

        // Rounding looks only at the hundreds digit, e.g. 129600 has thousands 9 and hundreds 6,
        // so it carries into wan and gives "13w".
        if (numOfBaiQian >= 5) {
            if (numOfQianWan < 9) {
                numOfQianWan += 1;
            } else {
                numOfWan += 1;
                numOfQianWan = 0;
            }
        }

        StringBuffer buffer = new StringBuffer();
        buffer.append(numOfWan);
        //如果千位上的数字=0 就不显示小数点
        if (numOfQianWan > 0) {
            buffer.append(".");
            buffer.append(numOfQianWan);
        }
        buffer.append("w");

        return buffer.toString();

    }

    /**
     * 把一个对象转换成int
     *
     * @param obj
     * @param defaultValue if failed during parsing.
     * @return
     */
    public static int toInt(Object obj, int defaultValue) {
        if (obj == null) {
            return defaultValue;
        }
        int retVal;
        try {
            // parseInt rejects surrounding spaces and decimals, so " 5" or "12.0" give
            // defaultValue.
            retVal = Integer.parseInt(obj.toString());
        } catch (Exception ex) {
            retVal = defaultValue;
        }
        return retVal;
    }

    /**
     * 转换成bool值
     *
     * @param obj
     * @param defaultValue
     * @return
     */
    public static boolean toBoolean(Object obj, boolean defaultValue) {
        if (obj == null) {
            return defaultValue;
        }

        try {
            // parseBoolean returns true only for "true" in any letter case and false for
            // everything else, so defaultValue matters only for null.
            return Boolean.parseBoolean(obj.toString());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * long转String
     *
     * @param longNumber
     * @return
     */
    public static String longToString(long longNumber) {
        String result = "0";
        try {
            result = String.valueOf(longNumber);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 将以浮点数表示的数值转为String，如果发现浮点化的整数，则去除。例如：传进24.0，返回"24"
     *
     * @param value
     * @return
     */
    public static String floatToString(float value) {
        // For example, 24.0f prints as "24.0" and is cast to int, giving "24". Exponent forms such
        // as "1.0E10" do not end in ".0" and are returned as printed.
        String str = "" + value;
        if (str.endsWith(".0")) {
            return toStringOrDefault((int) value, 0);
        } else {
            return str;
        }
    }

    /**
     * 随机生成1个数
     *
     * @return
     */
    public static String randomDigit() {
        final int length = 9;
        Random random = new Random();
        // nextInt(9) gives 0 to 8 and 8 is mapped to 9, so the result is 0 to 7 or 9, each with
        // chance 1/9.
        int i = random.nextInt(length);

        if (i >= 8) {
            i = 9;
        } else if (i < 0) {
            i = 1;
        }
        return i + "";
    }

    public static int booleanToInt(boolean booleanState) {
        // The mapping is inverted: true gives 0 and false gives 1.
        return booleanState ? 0 : 1;
    }

    public static boolean isZero(int value) {
        return value == 0;
    }

    public static boolean isIndexInRange(int index, int size){
        // True only when 0 <= index < size, so any index fails for an empty size.
        return size > 0 && index >= 0 && index < size;
    }

    /**
     * The pattern requires word-character segments joined by - + or ., then @, then domain
     * segments with at least one dot followed by word characters.
     */
    private static final Pattern EMAIL_PATTERN = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

}
