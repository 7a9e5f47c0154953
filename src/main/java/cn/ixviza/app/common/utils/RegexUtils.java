/*
 * Classifies a string by its prefix: a tel: link, a tencent: link, or text that starts with an
 * opening brace.
 */
package cn.ixviza.app.common.utils;

public class RegexUtils {

    //验证电话格式
    public static boolean phoneValidate(String str) {
        String regex = "^tel:.*";
        // matches() must cover the whole string, hence the trailing .*; because . does not match
        // line breaks, multi-line input returns false.
        return str.matches(regex);
    }

    //验证是不是qq
    public static boolean tencentValidate(String str) {
        String regex = "^tencent:.*";
        return str.matches(regex);
    }

    //验证是不是json
    public static boolean jsonValidate(String str) {
        String regex = "^\\{.*";
        return str.matches(regex);
    }
}
