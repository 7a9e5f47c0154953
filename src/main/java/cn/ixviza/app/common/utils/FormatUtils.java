/*
 * Static helpers that format epoch times or Dates as strings, numbers with exactly two decimals,
 * and printf-style templates.
 */
package cn.ixviza.app.common.utils;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 格式化的工具.
 */
public class FormatUtils {
    /**
     * 时间转字符串.
     *
     * @param times 时间
     */
    public static String longTimeToString(Long times) {
        // 构造精确到秒的时间格式
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The Long goes through DateFormat.format(Object), which treats a Number as milliseconds
        // since the epoch in the default time zone; for example, 0 gives 1970-01-01 00:00:00 in
        // UTC.
        return format.format(times);
    }

    /**
     * 时间转字符串.
     *
     * @param times  时间
     * @param format 时间格式
     */
    public static String longTimeToString(Long times, SimpleDateFormat format) {
        return format.format(times);
    }

    /**
     * 时间转字符串.
     *
     * @param date 时间
     */
    public static String longTimeToString(Date date) {
        // 构造精确到秒的时间格式
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    /**
     * 时间转字符串.
     *
     * @param date   时间
     * @param format 时间格式
     */
    public static String longTimeToString(Date date, SimpleDateFormat format) {
        return format.format(date);
    }

    /**
     * Number Format 数字格式化.
     *
     * @param num 数字｜字符串
     */
    public static String numberFormat(Object num) {
        // Pattern #0.00 keeps at least one integer digit and exactly two decimals, rounding
        // half-even by default: 3 gives 3.00 and 0.125 gives 0.12.
        DecimalFormat df = new DecimalFormat("#0.00");
        // Strings are first parsed to BigDecimal because DecimalFormat only formats Numbers; a
        // non-numeric string throws NumberFormatException.
        return df.format(num instanceof String ? new BigDecimal((String) num) : num);
    }

    /**
     * Thin wrapper over String.format, using the default locale.
     */
    public static String stringFormat(String str, Object... params) {
        return String.format(str, params);
    }
}
