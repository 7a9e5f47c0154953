/*
 * Default uncaught-exception handler that appends each crash to a UTF-8 log in the cache "log"
 * folder. If no activity is registered it exits straight away; otherwise it asks UIHelper to show
 * the crash report from the current activity on a fresh Looper thread. It holds only the
 * application context.
 */
package cn.ixviza.app.common.exception;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import cn.ixviza.app.ExitApplication;
import cn.ixviza.app.common.cache.FileCache;
import cn.ixviza.app.common.constants.ConfigConstants;
import cn.ixviza.app.common.utils.FileUtils;
import cn.ixviza.app.common.utils.FormatUtils;
import cn.ixviza.app.common.utils.SystemUtils;
import cn.ixviza.app.common.utils.UIHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Date;

/**
 * App崩溃处理器：保存错误日志，提示错误后退出.
 */
public class AppException implements Thread.UncaughtExceptionHandler {

    private final Context mContext;

    private AppException(Context context) {
        mContext = context;
    }

    public static AppException getAppExceptionHandler(Context context) {
        return new AppException(context.getApplicationContext());
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The log is written first, so the file exists even if showing the report goes wrong.
        saveErrorLog(ex);
        final Activity activity = ExitApplication.currentActivity();
        if (activity == null) {
            // With no activity there is no window to show a dialog in, so the app ends at once.
            ExitApplication.appExit(mContext);
            return;
        }
        // 出错的线程可能是主线程，对话框在一个有Looper的新线程里显示
        new Thread() {
            @Override
            public void run() {
                // Looper.prepare lets this thread build dialogs and handlers, and loop then blocks
                // so the thread keeps delivering their events.
                Looper.prepare();
                UIHelper.sendAppCrashReport(activity);
                Looper.loop();
            }
        }.start();
    }

    /**
     * 把错误日志追加到日志文件
     */
    private void saveErrorLog(Throwable ex) {
        String logFolder = FileCache.getDiskCachePath(mContext, "log");
        PrintWriter writer = null;
        try {
            // The true flag opens the file in append mode, so a new crash is added after earlier
            // entries instead of replacing them.
            writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(
                    FileUtils.getSaveFile(logFolder, ConfigConstants.DEFAULT_FILE_NAME_FOR_LOG), true), "UTF-8"));
            writer.println("--------------------" + FormatUtils.longTimeToString(new Date()) + "--------------------");
            writer.println("Version: " + SystemUtils.getVersionCode(mContext));
            writer.println("Android: " + SystemUtils.getSystemVersion());
            ex.printStackTrace(writer);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }
}
