/*
 * Downloads an APK from a URL given at bind time, shows its progress in an ongoing notification
 * and starts installation when it is done. A client binds with the extras download_url and title,
 * then calls DownloadBinder.start(), which builds the notification and launches a worker thread
 * that runs updateLatestApk. The worker streams the response body to a cache file and posts
 * messages to mHandler, and only the handler changes the notification or stops the service.
 * progress, canceled and serviceIsDestroy are shared between the worker, the handler and the
 * binder's getters.
 */
package cn.ixviza.app.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import cn.ixviza.app.R;
import cn.ixviza.app.common.cache.FileCache;
import cn.ixviza.app.common.iface.IServiceCallback;
import cn.ixviza.app.common.utils.FileUtils;
import cn.ixviza.app.common.utils.FormatUtils;
import cn.ixviza.app.common.utils.StringUtils;
import cn.ixviza.app.common.utils.SystemUtils;
import cn.ixviza.app.common.utils.ToastShowUtils;
import cn.ixviza.app.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本app
 */
public class UpdateAppService extends Service {
    /**
     * 连接网络读取数据的超时时间
     */
    private static final int HTTP_READ_TIMEOUT = 20000;
    /**
     * 连接网络的超时时间
     */
    private static final int HTTP_CONNECT_TIMEOUT = 10000;
    /**
     * Rates are percentages, so an update message whose arg1 is 100 or more means the download has
     * finished.
     */
    private static final int PROGRESSBAR_MAX = 100;
    /**
     * One id is used for every notify and cancel call, so each update replaces the same
     * notification entry.
     */
    private static final int NOTIFY_ID = 0;
    /**
     * Message codes that the worker thread or the binder post, and that mHandler.handleMessage
     * dispatches.
     */
    private static final int HANDLER_MSG_OVER = 0;
    private static final int HANDLER_MSG_UPDATE = 1;
    private static final int HANDLER_MSG_CANCEL = 2;
    private static final int HANDLER_MSG_FAILURE = 3;
    /**
     * 下载进度
     */
    private int progress;
    /**
     * 取消下载标识
     */
    private boolean canceled;
    /**
     * 下载线程实例
     */
    private Thread downLoadThread;
    private Notification mNotification;
    private NotificationManager mNotificationManager;
    private String saveFileName;
    private String downloadUrl;
    private String mTitle;
    /**
     * Created once in onCreate and returned from every onBind, so all clients share one download
     * state.
     */
    private DownloadBinder binder;
    /**
     * Set just before stopSelf when progress reaches 100, and reported by
     * DownloadBinder.serviceIsDestroy().
     */
    private boolean serviceIsDestroy = false;
    /**
     * Only one callback is held, so a later addServiceCallback replaces the earlier one; it is
     * invoked on the download thread, not the main thread.
     */
    private IServiceCallback iServiceCallback;
    /**
     * 创建一个Handler对象
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_MSG_OVER:
                    // OVER is posted after the last progress message, so the 100 percent update
                    // has already been handled when the notification is removed and installation
                    // starts.
                    mNotificationManager.cancel(NOTIFY_ID);
                    installApk();
                    break;
                case HANDLER_MSG_UPDATE:
                    int rate = msg.arg1;
                    // Rates arrive in steps of 4, so the bar shows 4, 8, ... 96, and the step that
                    // reaches 100 takes the else branch.
                    if (rate < PROGRESSBAR_MAX) {
                        //更新进度条
                        RemoteViews contentView = mNotification.contentView;
                        String content = getString(R.string.service_updateApp_versionLabel);
                        contentView.setTextViewText(R.id.notification_appUpdateTv_id, FormatUtils.stringFormat(content, mTitle, rate));
                        contentView.setProgressBar(R.id.notification_appUpdatePb_id, PROGRESSBAR_MAX, rate, false);
                    } else {
                        //当满足条件时，取消进度条
                        // 下载完毕后变换通知形式
                        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
                        mNotification.contentView = null;
                        serviceIsDestroy = true;
                        stopSelf();// 停掉服务自身
                    }
                    mNotificationManager.notify(NOTIFY_ID, mNotification);
                    break;
                case HANDLER_MSG_CANCEL:
                    mNotificationManager.cancel(NOTIFY_ID);
                    stopSelf();// 停掉服务自身
                    break;
                case HANDLER_MSG_FAILURE:
                    mNotificationManager.cancel(NOTIFY_ID);// 要取消了通知  再显示提示消息
                    ToastShowUtils.showMsg(getApplicationContext(), getString(R.string.service_updateApp_failure));
                    stopSelf();// 停掉服务自身
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 下载Runnable
     */
    private Runnable mDownApkRunnable = new Runnable() {
        @Override
        public void run() {
            // Builds the same target path that installApk uses later, so saveFileName must not
            // change between download and install.
            File saveFile = FileUtils.getSaveFile(FileCache.getDiskCachePath(getApplicationContext(), "apk"), saveFileName);
            try {
                updateLatestApk(downloadUrl, saveFile);
            } catch (Exception e) {
                // Any exception, including the 404 case, ends in the FAILURE message, which
                // removes the notification, shows a toast and stops the service.
                mHandler.sendEmptyMessage(HANDLER_MSG_FAILURE);
                e.printStackTrace();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Expects the binding intent to carry extras, because download_url and title are read here
        // before any start() call needs them.
        Bundle bundle = intent.getExtras();
        downloadUrl = bundle.getString("download_url");
        // 从url中截取下载内容保存的文件名
        saveFileName = StringUtils.isEmpty(downloadUrl) ? "" : downloadUrl;
        // Keeps everything from the last slash onward, slash included: a URL ending in
        // "/files/app.apk" gives "/app.apk", and an empty or null URL gives an empty name.
        saveFileName = saveFileName.contains("/") ? saveFileName.substring(saveFileName.lastIndexOf("/")) : saveFileName;
        mTitle = bundle.getString("title");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new DownloadBinder();
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        //停止前台服务，参数表示是否移除之前的notification
        stopForeground(true);
    }

    /**
     * 初始化通知栏
     */
    private void setUpNotification() {
        CharSequence ticker = getString(R.string.service_updateApp_versionPrepare);
        long when = System.currentTimeMillis();
        //拿到Builder对象
        Notification.Builder builder = new Notification.Builder(getApplicationContext());
        builder.setSmallIcon(R.mipmap.ic_notification).setTicker(ticker).setWhen(when);
        // Builder.build() exists only from API 16, so older releases fall back to
        // getNotification().
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            mNotification = builder.getNotification();
        } else {
            mNotification = builder.build();
        }
        //设置一些参数
        mNotification.flags = Notification.FLAG_ONGOING_EVENT;
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_appupdate);
        contentView.setTextViewText(R.id.notification_appUpdateTv_id, mTitle);
        mNotification.contentView = contentView;
        //点击跳转
        Intent intent = new Intent(this, MainActivity.class);
        // Tapping the notification opens MainActivity; FLAG_UPDATE_CURRENT reuses the
        // PendingIntent for request code 0 and refreshes its extras.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotification.contentIntent = contentIntent;
        mNotificationManager.notify(NOTIFY_ID, mNotification);
    }

    /**
     * 下载并安装最新的apk
     */
    private void startDownload() {
        //重置取消下载标识
        canceled = false;
        //创建下载线程
        downLoadThread = new Thread(mDownApkRunnable);
        //启动下载线程
        downLoadThread.start();
    }

    /**
     * 下载并更新最新apk
     *
     * @param uri        下载地址
     * @param targetFile 保存的文件
     * @return 已下载的字节数
     * @throws Exception 下载失败
     */
    public long updateLatestApk(String uri, File targetFile) throws Exception {
        int currentSize = 0;
        long totalSize = 0;
        int updateTotalSize = 0;
        HttpURLConnection httpConnection = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL url = new URL(uri);
            httpConnection = (HttpURLConnection) url.openConnection();
            httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
            if (currentSize > 0) {
                httpConnection.setRequestProperty("RANGE", "bytes=" + currentSize + "-");
            }
            httpConnection.setConnectTimeout(HTTP_CONNECT_TIMEOUT);
            httpConnection.setReadTimeout(HTTP_READ_TIMEOUT);
            // The declared body length becomes the denominator of the percentage computed in the
            // loop.
            updateTotalSize = httpConnection.getContentLength();
            // Only a 404 is turned into an exception here, and that exception reaches the catch
            // block in the runnable.
            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new Exception("fail!");
            }
            is = httpConnection.getInputStream();
            // With append set to false, any earlier file is truncated, so each download starts
            // from an empty file.
            fos = new FileOutputStream(targetFile, false);
            byte[] buffer = new byte[1024];
            int readsize = 0;
            int _progress = 0;
            // canceled is checked before each read, so cancel() stops the loop after at most one
            // more 1024-byte chunk has been written.
            while (!canceled && (readsize = is.read(buffer)) > 0) {
                fos.write(buffer, 0, readsize);
                totalSize += readsize;
                // 为了防止频繁的通知导致应用吃紧，百分比增加4才通知一次
                if (_progress == 0 || (int) (totalSize * 100 / updateTotalSize) - 4 >= _progress) {
                    _progress += 4;
                    Message msg = mHandler.obtainMessage();
                    msg.what = HANDLER_MSG_UPDATE;
                    msg.arg1 = _progress;
                    mHandler.sendMessage(msg);
                    // progress holds the last reported step, so getProgress() and the callback see
                    // the same multiple of 4.
                    progress = _progress;
                    if (iServiceCallback != null) {
                        iServiceCallback.onServiceResult(progress);
                    }
                }
            }
            // A canceled loop removes the notification and stops the service; a finished loop
            // triggers installation.
            mHandler.sendEmptyMessage(canceled ? HANDLER_MSG_CANCEL : HANDLER_MSG_OVER);
            // canceled stays true after every run until startDownload resets it before the next
            // thread starts.
            canceled = true;
        } finally {
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
            if (is != null) {
                is.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
        // Returns the bytes written, whether the loop finished or was canceled.
        return totalSize;
    }

    /**
     * 下载完成后自动安装
     */
    private void installApk() {
        //转换文件
        File apkfile = FileUtils.getSaveFile(FileCache.getDiskCachePath(getApplicationContext(), "apk"), saveFileName);
        // Returns quietly when the file is missing, so no install prompt appears.
        if (!apkfile.exists()) {
            return;
        }
        //安装APK
        SystemUtils.installApk(getApplicationContext(), apkfile);
    }

    /**
     * 自定义Binder类
     */
    public class DownloadBinder extends Binder {

        /**
         * 开始下载
         */
        public void start() {
            // A new download starts only when no download thread exists or the previous one has
            // ended, so start() calls made while the download thread is alive are ignored.
            if (downLoadThread == null || !downLoadThread.isAlive()) {
                // progress is reset and the notification is built on the caller's thread before
                // the download begins.
                progress = 0;
                setUpNotification();
                // startDownload runs on this extra thread, which in turn starts the actual
                // download thread.
                new Thread() {
                    @Override
                    public void run() {
                        //开始下载
                        startDownload();
                    }
                }.start();
            }
        }

        /**
         * 取消下载
         */
        public void cancel() {
            // Only sets the flag; the download loop sees it on its next pass and then posts CANCEL
            // itself.
            canceled = true;
        }

        /**
         * 获取进度
         */
        public int getProgress() {
            return progress;
        }

        /**
         * 是否下载用户取消
         */
        public boolean isCanceled() {
            return canceled;
        }

        /**
         * 服务是否已经销毁
         */
        public boolean serviceIsDestroy() {
            return serviceIsDestroy;
        }

        /**
         * 取消通知
         */
        public void cancelNotification() {
            // Removes the notification and stops the service through the handler without setting
            // canceled, so a running download loop keeps reading.
            mHandler.sendEmptyMessage(HANDLER_MSG_CANCEL);
        }

        /**
         * 服务响应接口
         *
         * @param iServiceCallback 回调
         */
        public void addServiceCallback(IServiceCallback iServiceCallback) {
            UpdateAppService.this.iServiceCallback = iServiceCallback;
        }
    }
}
