/*
 * Provides null-or-empty string checks, and reads a whole InputStream as UTF-8 text, always
 * closing the stream afterwards.
 */
package cn.ixviza.app.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * 读出流的文本（UTF-8），并关闭流
     */
    public static String toConvertString(InputStream is) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        try {
            while ((len = is.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            // Bytes are decoded only after the loop, so a multi-byte character split across two
            // 1024-byte reads stays whole.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // Returns null on a read error, so callers must check for it.
            return null;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
