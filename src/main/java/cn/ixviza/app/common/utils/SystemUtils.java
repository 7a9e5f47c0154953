/*
 * Reads the app's manifest versionCode and the Android release string. It also hands an APK file
 * to the system installer with a VIEW intent.
 */
package cn.ixviza.app.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import java.io.File;

public class SystemUtils {

    /**
     * App的版本号（manifest的versionCode）
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Returns 0 when the package info can't be found.
            return 0;
        }
    }

    /**
     * 系统版本
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 调用系统安装器安装APK
     */
    public static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // This flag is needed to start an activity from a non-activity context such as a service,
        // as happens in UpdateTest.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
