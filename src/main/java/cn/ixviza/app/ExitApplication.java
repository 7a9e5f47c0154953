/*
 * Keeps a process-wide stack of live activities so the app can finish the newest one or close
 * everything. Activities register and unregister themselves, and the last one added counts as
 * current. appExit finishes each activity, empties the stack and then kills its own process.
 */
package cn.ixviza.app;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * Activity栈，用于结束Activity和退出App.
 */
public class ExitApplication {

    private static final Stack<Activity> activityStack = new Stack<Activity>();

    public static void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 当前的Activity（栈中最后压入的）
     */
    public static Activity currentActivity() {
        // An empty stack gives null, which AppException takes as its cue to exit without showing a
        // dialog.
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * 结束当前的Activity（栈中最后压入的）
     */
    public static void finishActivity() {
        Activity activity = currentActivity();
        if (activity != null) {
            activity.finish();
            activityStack.remove(activity);
        }
    }

    /**
     * 结束所有Activity并退出App
     */
    public static void appExit(Context context) {
        for (Activity activity : activityStack) {
            activity.finish();
        }
        activityStack.clear();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
