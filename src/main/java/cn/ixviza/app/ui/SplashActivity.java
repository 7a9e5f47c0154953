/*
 * Runs the launch screen and decides where to go next. With no splash entries, which is what
 * initData passes now, a RedirectRunnable fires after AUTOREDIRECT_DELAY. With entries, each image
 * file becomes a two-second frame of a one-shot animation, while CountDownRunnable updates a skip
 * label every second and redirects at zero; tapping the label redirects at once. redirectTo opens
 * the guide the first time for the installed version code and the main screen after that, then
 * closes this activity.
 */
package cn.ixviza.app.ui;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.ixviza.app.ExitApplication;
import cn.ixviza.app.R;
import cn.ixviza.app.common.base.BaseActivity;
import cn.ixviza.app.common.utils.FormatUtils;
import cn.ixviza.app.common.utils.SystemUtils;
import cn.ixviza.app.common.utils.UIHelper;
import cn.ixviza.app.common.utils.UserSPUtils;
import cn.ixviza.app.entity.Splash;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 帧动画持续时间,2s
     */
    private static final int FRAMEANIMATION_DRAWABLE_DURATION = 2000;

    /**
     * 自动跳转延迟时间,2s
     */
    private static final int AUTOREDIRECT_DELAY = 2000;

    @Bind(R.id.activity_splash_imageView_id)
    ImageView splashIv;
    @Bind(R.id.activity_splash_textView_id)
    TextView countDownTv;

    private AnimationDrawable frameAnim;
    private Handler myHandler;
    private CountDownRunnable countDownRunnable;
    private int seconds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 隐藏状态栏，全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Content is set only after the window feature and the fullscreen flag, because
        // requestWindowFeature throws once content has been added.
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        init();
        initView();
        initData();
    }

    /**
     * This runs after ButterKnife.bind because it sets a listener on countDownTv, and it creates
     * myHandler before initData posts to it.
     */
    @Override
    public void init() {
        // init帧动画
        frameAnim = new AnimationDrawable();
        // init handler
        myHandler = new Handler();
        // 点击倒计时文字可跳过
        countDownTv.setOnClickListener(this);
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void initData() {
        List<Splash> splashList = new ArrayList<Splash>();
        // 如果有广告的话，就把广告添加到此处
        addSplash(splashList);
        // 启动日志文件上传服务
        UIHelper.startUploadLogService(mContext);
    }

    @Override
    protected void setToolbar() {

    }

    @Override
    protected void setCustomToolbarTitle() {

    }

    @Override
    protected boolean onCreateOptionsMenuPersonal(Menu menu) {
        return false;
    }

    @Override
    protected boolean onOptionsItemSelectedPersonal(MenuItem item) {
        return false;
    }

    public void addSplash(List<Splash> splashList) {
        startFrameAnim(splashList);
    }

    /**
     * 跳转至导航页或主页
     */
    private void redirectTo() {
        // isGuideBeShown both reads and records the marker, so the guide is chosen at most once
        // per version code.
        if (!isGuideBeShown()) {
            UIHelper.showGuideActivity(mContext);
        } else {
            UIHelper.showMainActivity(mContext);
        }
        // 销毁activity
        ExitApplication.finishActivity();
    }

    /**
     * 判断指导页是否已经展示过
     */
    private boolean isGuideBeShown() {
        int versionCode = SystemUtils.getVersionCode(mContext);
        // The key includes the version code, for example version_code_12. The first lookup finds
        // it empty, writes it and returns false, and every later lookup for that version returns
        // true.
        String versionCodeKey = "version_code_"
                + versionCode;
        String isInit = UserSPUtils.getData(mContext, versionCodeKey);
        if (TextUtils.isEmpty(isInit)) {
            UserSPUtils.setData(mContext, versionCodeKey, "It has been shown!");
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        // Removing the pending countdown step keeps a queued tick from reaching redirectTo a
        // second time after this one.
        stopAnim(frameAnim);
        myHandler.removeCallbacks(countDownRunnable);
        redirectTo();
    }

    // 启动帧动画
    private void startFrameAnim(List<Splash> splashList) {
        // 帧动画的总时间
        int durationTotal = 0;
        if (splashList.size() <= 0) {
            // 没有添加AddSplash，延迟后自动跳转
            myHandler.postDelayed(new RedirectRunnable(),
                    AUTOREDIRECT_DELAY);
        } else {
            // 如添加了AddSplash，动画时长根据已添加AddSplash的数量而定
            for (Splash splashEntity : splashList) {
                // Each path is decoded into a frame shown for FRAMEANIMATION_DRAWABLE_DURATION,
                // and the total grows by the same amount, so three entries give 6000 ms.
                Drawable drawable = Drawable.createFromPath(splashEntity
                        .getPath());
                frameAnim.addFrame(drawable,
                        FRAMEANIMATION_DRAWABLE_DURATION);
                durationTotal += FRAMEANIMATION_DRAWABLE_DURATION;
            }
            frameAnim.setOneShot(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                splashIv.setBackground(frameAnim);
            } else {
                splashIv.setBackgroundDrawable(frameAnim);
            }
            frameAnim.start();
            // new一个倒计时任务
            if (countDownRunnable == null) {
                countDownRunnable = new CountDownRunnable();
            }
            // 计时
            seconds = (int) Math.ceil(durationTotal / 1000.0);
            myHandler.post(countDownRunnable);
        }
    }

    private void countDown(CountDownRunnable countDownRunnable) {
        if (seconds < 1) {
            redirectTo();
        } else {
            // Counts of two or more digits use skip_splash_activity and smaller ones use
            // skip_splash0_activity.
            if (seconds >= 10) {
                String format = getString(R.string.skip_splash_activity);
                countDownTv.setText(FormatUtils.stringFormat(format, seconds));
            } else {
                String format = getString(R.string.skip_splash0_activity);
                countDownTv.setText(FormatUtils.stringFormat(format, seconds));
            }
            countDownTv.setVisibility(View.VISIBLE);
            seconds--;
            myHandler.postDelayed(countDownRunnable, 1000);
        }
    }

    /**
     * 停止帧动画
     */
    private void stopAnim(AnimationDrawable frameAnim) {
        // Only a running animation is stopped; a null or finished one is left as it is.
        if (frameAnim != null && frameAnim.isRunning()) {
            frameAnim.stop();
        }
    }

    /**
     * 倒计时任务
     */
    private final class CountDownRunnable implements Runnable {
        @Override
        public void run() {
            countDown(this);
        }
    }

    /**
     * 重定向任务
     */
    private final class RedirectRunnable implements Runnable {
        @Override
        public void run() {
            redirectTo();
        }
    }
}
