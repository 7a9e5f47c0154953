/*
 * Binds SplashActivity's two views by id, splashIv as an ImageView and countDownTv as a TextView,
 * each looked up with findRequiredView and cast before it is assigned.
 */
package cn.ixviza.app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.ixviza.app.R;

// Generated code from Butter Knife. Do not modify!
public class SplashActivity$$ViewBinder<T extends SplashActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activity_splash_imageView_id, "field 'splashIv'");
    target.splashIv = finder.<ImageView>castView(view, R.id.activity_splash_imageView_id, "field 'splashIv'");
    // Both ids must exist in the layout, or binding fails at that lookup.
    view = finder.findRequiredView(source, R.id.activity_splash_textView_id, "field 'countDownTv'");
    target.countDownTv = finder.<TextView>castView(view, R.id.activity_splash_textView_id, "field 'countDownTv'");
  }

  /**
   * After unbind both fields stay null until bind runs again.
   */
  @Override public void unbind(T target) {
    target.splashIv = null;
    target.countDownTv = null;
  }
}
