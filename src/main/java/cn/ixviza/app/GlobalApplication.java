/*
 * Application subclass that, when the process starts, stores itself in a static field so other
 * code can reach the application object. It then installs the app crash handler, initialises the
 * OkGo network library and starts LeakCanary leak detection, in that order.
 */
package cn.ixviza.app;

import android.app.Application;

import cn.ixviza.app.common.exception.AppException;

import com.lzy.okgo.OkGo;
import com.squareup.leakcanary.LeakCanary;

public class GlobalApplication extends Application {

    private static GlobalApplication globalApplication;

    public static GlobalApplication getInstance() {
        return globalApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Until onCreate runs, getInstance() returns null; from this point it returns this
        // instance.
        globalApplication = this;

        registerException();
        initOkGo();
        initLeakCanaryDetection();
    }

    //注册App异常崩溃处理器
    private void registerException() {
        Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler(this));
    }

    //初始化网络请求框架OkGo
    private void initOkGo() {
        OkGo.init(this);
    }

    //初始化内存泄露检测
    private void initLeakCanaryDetection() {
        LeakCanary.install(this);
    }
}
