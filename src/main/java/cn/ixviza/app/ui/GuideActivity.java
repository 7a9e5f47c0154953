/*
 * Shows a swipeable guide built from the images in pics, and opens the main screen when a tap
 * lands on the experience button drawn on the last image. init turns the button's position in the
 * 720x1280 image into a pixel box for this screen. initData builds one ImageView per picture and
 * attaches the adapter, and onTouch tests each tap against the box. onCreate binds views before
 * init and initData, and init must come before initData because initData fills the list and
 * adapter that init creates.
 */
package cn.ixviza.app.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.ixviza.app.R;
import cn.ixviza.app.adapter.GuideViewPagerAdapter;
import cn.ixviza.app.common.base.BaseActivity;
import cn.ixviza.app.common.utils.UIHelper;
import cn.ixviza.app.common.utils.UIUtils;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnTouchListener {

    @Bind(R.id.activity_guide_viewpager_id)
    ViewPager viewPager;

    private static final int[] pics = new int[]{
            R.drawable.image_guide_1
    };

    /**
     * 图片的大小为720*1280
     */
    private static final int IMAGE_GUIDE_WIDTH = 720;
    private static final int IMAGE_GUIDE_HEIGHT = 1280;

    /**
     * 体验按钮中点到图片中点的距离
     */
    private static final int EXPERIENCE_MIDDLE_TO_IMAGE_MIDDLE_DISTANCE = 496;
    // 体验按钮大小
    private static final int BTN_EXPERIENCE_WIDTH = 256;
    private static final int BTN_EXPERIENCE_HEIGHT = BTN_EXPERIENCE_WIDTH;

    private ArrayList<View> views;

    /**
     * Where the current touch went down; set on ACTION_DOWN and read on ACTION_UP.
     */
    private float xStart, yStart;
    // 体验按钮的位置，相对于屏幕
    private float experienceLeft, experienceRight, experienceTop, experienceBottom;

    private GuideViewPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ButterKnife.bind(this);
        init();
        initView();
        initData();
    }

    @Override
    public void init() {
        // 初始化
        views = new ArrayList<>();
        adapter = new GuideViewPagerAdapter(views);

        float screenWidth = UIUtils.getWidthInPx(mContext);
        float screenHeight = UIUtils.getHeightInPx(mContext);
        float statusHeight = UIUtils.getStatusHeight(mContext);

        // 按图片与屏幕（去掉状态栏）的比例换算体验按钮的位置
        float distanceX = (BTN_EXPERIENCE_WIDTH / 2);
        // The button's top and bottom sit 496 minus and plus half its 256 px height below the
        // image centre, which is 368 and 624 image pixels.
        float distanceY1 = (EXPERIENCE_MIDDLE_TO_IMAGE_MIDDLE_DISTANCE - BTN_EXPERIENCE_HEIGHT / 2);
        float distanceY2 = (EXPERIENCE_MIDDLE_TO_IMAGE_MIDDLE_DISTANCE + BTN_EXPERIENCE_HEIGHT / 2);
        // Width scales by the screen width: on a 1080 px screen the 128 px half-width becomes 192,
        // so left is 348 and right is 732.
        distanceX *= screenWidth / IMAGE_GUIDE_WIDTH;
        experienceLeft = screenWidth / 2 - distanceX;
        experienceRight = screenWidth / 2 + distanceX;
        // Height scales by the area below the status bar and is measured from that area's centre:
        // a 1920 px screen with a 60 px bar gives 1860/1280, so 368 and 624 become 534.75 and
        // 906.75, making top 1464.75 and bottom 1836.75.
        distanceY1 *= (screenHeight - statusHeight) / IMAGE_GUIDE_HEIGHT;
        distanceY2 *= (screenHeight - statusHeight) / IMAGE_GUIDE_HEIGHT;
        experienceTop = (screenHeight - statusHeight) / 2 + distanceY1;
        experienceBottom = (screenHeight - statusHeight) / 2 + distanceY2;
    }

    @Override
    public void initView() {
        super.initView();

    }

    @Override
    public void initData() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        for (int i = 0; i < pics.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(params);

            imageView.setImageResource(pics[i]);

            // FIT_XY stretches each image over the whole page, which is the same stretch the
            // button box assumes.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            if (i == pics.length - 1) {
                imageView.setOnTouchListener(this);
            }

            views.add(imageView);
        }

        // The pages go into views, the list given to the adapter in init, before the adapter is
        // set on the pager.
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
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

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int index) {
        setCurrentView(index);
    }

    /**
     * Indexes outside 0..pics.length-1 are ignored.
     */
    private void setCurrentView(int position) {
        if (position < 0 || position > pics.length - 1) {
            return;
        }

        viewPager.setCurrentItem(position);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true for every action keeps this view receiving the gesture, so ACTION_UP
        // reaches it after ACTION_DOWN.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xStart = event.getX();
                yStart = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                ViewConfiguration configuration = ViewConfiguration.get(mContext);
                int touchSlop = configuration.getScaledTouchSlop();

                float curX = event.getX();
                float curY = event.getY();

                float detaX = Math.abs(curX - xStart);
                float detaY = Math.abs(curY - yStart);

                // Only a tap counts: both moves must stay under the touch slop, and the down point
                // must fall strictly inside the box computed in init.
                if (detaX < touchSlop && detaY < touchSlop) {
                    if (xStart > experienceLeft && xStart < experienceRight) {
                        if (yStart > experienceTop && yStart < experienceBottom) {
                            UIHelper.showMainActivity(mContext);
                        }
                    }
                }

                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Left empty, so back does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }
}
