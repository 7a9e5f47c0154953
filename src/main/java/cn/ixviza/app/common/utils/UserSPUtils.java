/*
 * Reads and writes string values in the private SharedPreferences file lx_user.
 */
package cn.ixviza.app.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户信息的SharedPreferences存取。
 */
public class UserSPUtils {

    public static final String SP_FILE_NAME = "lx_user";

    public static String getData(Context context, String key) {
        // A missing key comes back as an empty string, never null, so callers cannot tell an unset
        // key from one saved as empty.
        String val = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE).getString(key, null);
        if (val == null) {
            val = "";
        }
        return val;
    }

    /**
     * 将值进行存储。
     *
     * @param context 上下文
     * @param key     数据的key
     * @param val     数据的字符串值（所有的东西都可以转化为string形式进行保存）
     */
    public static void setData(Context context, String key, String val) {
        SharedPreferences sp = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString(key, val);
        // commit() writes synchronously on the calling thread; its boolean result is ignored here.
        et.commit();
    }
}
