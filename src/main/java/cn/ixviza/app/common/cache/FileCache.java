/*
 * Builds the path of a named folder under the app's cache directory. It uses the external cache
 * when external storage is mounted and the internal cache otherwise, and it does not create the
 * folder.
 */
package cn.ixviza.app.common.cache;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileCache {

    /**
     * 磁盘缓存中的文件夹：SD卡可用时用外部缓存目录，否则用内部缓存目录
     */
    public static String getDiskCachePath(Context context, String uniqueName) {
        File cacheDir;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheDir = context.getExternalCacheDir();
        } else {
            cacheDir = context.getCacheDir();
        }
        return cacheDir.getPath() + File.separator + uniqueName;
    }
}
