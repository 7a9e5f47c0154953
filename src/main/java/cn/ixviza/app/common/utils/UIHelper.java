/*
 * Static entry points for moving between screens and running app-level flows: a crash dialog that
 * exits the app, starting the log upload service, comparing versions and offering an update,
 * starting and binding the download service, and opening the guide, main and dialler screens. The
 * update flow runs showUpdateAppDialog, then, on confirmation, startUpdateAppService, which passes
 * the download URL and title to UpdateAppService and starts the download through its binder.
 */
package cn.ixviza.app.common.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.AlertDialog;

import cn.ixviza.app.ExitApplication;
import cn.ixviza.app.R;
import cn.ixviza.app.common.iface.IServiceCallback;
import cn.ixviza.app.entity.TAppUpdate;
import cn.ixviza.app.service.UpdateAppService;
import cn.ixviza.app.service.UploadLogService;
import cn.ixviza.app.ui.GuideActivity;
import cn.ixviza.app.ui.MainActivity;

public class UIHelper {

    /**
     * APP出现崩溃，提示错误并退出
     */
    public static void sendAppCrashReport(final Context context) {
        // new Handler() binds to the calling thread's Looper, so the dialog is posted to that
        // thread, and the caller must be on a thread that has one.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = DialogHelper.getMessageDialog(context, context.getString(R.string.app_crash_errorMsg), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ExitApplication.appExit(context);
                    }
                });
                // The dialog cannot be cancelled, so its button, which exits the app, is the only
                // way out.
                builder.setCancelable(false);
                builder.show();
            }
        });
    }

    /**
     * 启动上传APP日志的Service
     */
    public static void startUploadLogService(Context context) {
        Intent intent = new Intent(context, UploadLogService.class);
        context.startService(intent);
    }

    /**
     * 启动下载和安装App的Service
     */
    public static void startUpdateAppService(final Context context, String downUrl, String title) {

        // An empty callback: any result the service reports is received and ignored.
        final IServiceCallback iServiceCallback = new IServiceCallback() {
            @Override
            public void onServiceResult(Object result) {

            }
        };

        ServiceConnection conn = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

                // The binder handed back by UpdateAppService is cast to its DownloadBinder to
                // register the callback and start the download.
                UpdateAppService.DownloadBinder binder = (UpdateAppService.DownloadBinder) service;
                binder.addServiceCallback(iServiceCallback);
                binder.start();
                // Unbinds as soon as the download starts; the service keeps running because it was
                // also started with startService.
                context.unbindService(this);
            }
        };
        Intent intent = new Intent(context, UpdateAppService.class);
        Bundle bundle = new Bundle();
        // The URL and title are passed to the service as intent extras under the keys download_url
        // and title.
        bundle.putString("download_url", downUrl);
        bundle.putString("title", title);
        intent.putExtras(bundle);
        // Starting the service before binding keeps it alive after the unbind in
        // onServiceConnected; a bound-only service would stop when unbound.
        context.startService(intent);
        context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }


    /**
     * 比较版本，有新版本时显示更新对话框
     */
    public static void showUpdateAppDialog(final Context context, TAppUpdate tAppUpdate, boolean isShowToast) {
        // The server sends the version code as a string; a non-numeric value throws
        // NumberFormatException.
        int versionCodeServer = Integer.parseInt(tAppUpdate.getVersion_code());
        int versionCodeLocal = SystemUtils.getVersionCode(context);
        // Example: local 12 and server 13 shows the dialog; local 13 or higher returns, with a
        // toast only when isShowToast is true.
        if (versionCodeLocal >= versionCodeServer) {
            if (isShowToast) {
                ToastShowUtils.showMsg(context, context.getString(R.string.service_updateApp_versionLatest));
            }
            return;
        }
        String title = context.getString(R.string.service_updateApp_findVersion);
        String updateLog = tAppUpdate.getUpdate_log();
        final String downloadUrl = tAppUpdate.getDownload_url();
        // versionName becomes the title passed to the download service.
        final String versionName = tAppUpdate.getVersion_name();
        AlertDialog.Builder builder = DialogHelper.getConfirmDialog(context, title, updateLog, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                startUpdateAppService(context, downloadUrl, versionName);
            }
        });
        builder.show();
    }

    /**
     * 显示引导界面
     */
    public static void showGuideActivity(Context context) {
        Intent intent = new Intent(context, GuideActivity.class);
        context.startActivity(intent);
    }

    /**
     * 显示main界面
     */
    public static void showMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * 打开系统拨号界面
     */
    public static void showSystemDialUI(Context context, String uriString) {
        Uri uri = Uri.parse(uriString);
        // ACTION_DIAL opens the dialler with the number filled in but does not place the call.
        Intent it = new Intent(Intent.ACTION_DIAL, uri);
        context.startActivity(it);
    }
}
