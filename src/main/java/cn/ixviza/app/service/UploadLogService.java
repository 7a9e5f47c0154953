/*
 * Uploads the locally saved error log once per start request and then stops itself. onStartCommand
 * reads the log file from the cache's "log" directory, replaces or removes some characters in its
 * text, and sends it with the app version code and system version in an OkGo GET request. The log
 * is deleted only after a successful response, while errors show a toast and leave the file in
 * place; an empty or missing log stops the service at once.
 */
package cn.ixviza.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.ixviza.app.R;
import cn.ixviza.app.common.cache.FileCache;
import cn.ixviza.app.common.constants.ConfigConstants;
import cn.ixviza.app.common.utils.FileUtils;
import cn.ixviza.app.common.utils.L;
import cn.ixviza.app.common.utils.StringUtils;
import cn.ixviza.app.common.utils.SystemUtils;
import cn.ixviza.app.common.utils.ToastShowUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.regex.Matcher;

import okhttp3.Call;
import okhttp3.Response;

public class UploadLogService extends Service {

    private File log;
    private static final String TAG_OG = "OkGo";

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started rather than bound, so binding returns null.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        log = FileUtils.getSaveFile(FileCache.getDiskCachePath(getApplicationContext(), "log"), ConfigConstants.DEFAULT_FILE_NAME_FOR_LOG);
        String errorLog = null;
        try {
            // A missing log file leaves errorLog null, which leads to the stopSelf branch below.
            FileInputStream fis = new FileInputStream(log);
            errorLog = StringUtils.toConvertString(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (StringUtils.isNotEmpty(errorLog)) {
            // Angle brackets and dollar signs become spaces and tabs are removed;
            // quoteReplacement("$") yields the escaped pattern \$, which as a regex matches a
            // literal dollar sign.
            errorLog = errorLog.replaceAll("<", " ")
                    .replaceAll(">", " ")
                    .replaceAll("\t", "")
                    .replaceAll(Matcher.quoteReplacement("$"), " ");
            int app_version = SystemUtils.getVersionCode(getApplicationContext());
            String systemVersion = SystemUtils.getSystemVersion();
            // The request is tagged with the service instance so OkGo can cancel it by tag, and
            // its callbacks run after onStartCommand has already returned.
            OkGo.get("http://www.host.example/api/apperror_log.php")
                    .tag(this)
                    .params("key", "YOUR_API_KEY")
                    .params("version", String.valueOf(app_version))
                    .params("account_id", systemVersion)
                    .params("error", errorLog)
                    .execute(
                            new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    L.d(TAG_OG, response.toString());
                                    L.d(TAG_OG, s);
                                    // Because the log is deleted only here, a failed upload leaves
                                    // it to be sent on the next start.
                                    log.delete();
                                    stopSelf();
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    ToastShowUtils.showMsg(getApplicationContext(),getString(R.string.service_uploadLog_errorMsg));
                                    stopSelf();
                                }

                                @Override
                                public void parseError(Call call, Exception e) {
                                    ToastShowUtils.showMsg(getApplicationContext(),getString(R.string.service_uploadLog_errorMsg));
                                    stopSelf();
                                }
                            }
                    );
        } else {
            stopSelf();
        }
        // Returns the base class's default restart mode.
        return super.onStartCommand(intent, flags, startId);
    }
}
