/*
 * Turns back presses into a two-step exit. A first press stores its time and shows a hint toast,
 * and a second press within 2000 ms ends the whole app.
 */
package cn.ixviza.app.common.utils;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;

import cn.ixviza.app.ExitApplication;
import cn.ixviza.app.R;

/**
 * 返回键：2秒内按两次退出
 */
public class DoubleClickExitHelper {

    private static final int EXIT_INTERVAL = 2000;

    private final Activity mActivity;
    private long mFirstPressTime;

    public DoubleClickExitHelper(Activity activity) {
        mActivity = activity;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        long now = SystemClock.uptimeMillis();
        // Zero means there has been no earlier press. For example, with a first press at 1000 ms,
        // a press at 2500 ms exits, while a press at 3100 ms only starts a new window.
        if (mFirstPressTime > 0 && now - mFirstPressTime < EXIT_INTERVAL) {
            ExitApplication.appExit(mActivity);
        } else {
            mFirstPressTime = now;
            ToastShowUtils.showMsg(mActivity, mActivity.getString(R.string.doubleClickExit_tip));
        }
        return true;
    }
}
