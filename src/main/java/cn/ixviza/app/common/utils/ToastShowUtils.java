/*
 * Shows short or long toasts through one shared Toast instance, so a new message replaces the text
 * of the toast already on screen instead of queueing another. The Handler overloads post the call
 * to that handler's thread, so a caller on any thread can have the toast shown there.
 */
package cn.ixviza.app.common.utils;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastShowUtils {

    /**
     * Created on first use from the application context, so it holds no Activity; shared by the
     * short and long methods.
     */
    private static Toast mToast;

    public static void showMsg(final Context context, final String text) {
        showToast(context, text);
    }

    public static void showMsg(final Context context, final String text, Handler handler) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showToast(context, text);
            }
        });
    }

    public static void showLongMsg(final Context context, final String text) {
        showLongToast(context, text);
    }

    public static void showLongMsg(final Context context, final String text, Handler handler) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showLongToast(context, text);
            }
        });
    }

    public static void showLongToast(Context context, String text) {
        // A null context is silently ignored and nothing is shown.
        if (context != null) {
            if (mToast == null) {
                mToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG);
            } else {
                mToast.setText(text);
                // The duration is reset on every call because the shared toast keeps whatever
                // duration the previous short or long call set.
                mToast.setDuration(Toast.LENGTH_LONG);
            }
            mToast.show();
        }
    }

    public static void showToast(Context context, String text) {
        if (context != null) {
            if (mToast == null) {
                mToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
            } else {
                mToast.setText(text);
                // The duration is reset to short here because a previous long call may have left
                // the shared toast set to long.
                mToast.setDuration(Toast.LENGTH_SHORT);
            }
            mToast.show();
        }
    }
}
