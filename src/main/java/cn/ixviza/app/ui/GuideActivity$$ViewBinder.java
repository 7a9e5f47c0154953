/*
 * Connects GuideActivity's viewPager field to the layout's pager: bind finds the view by id and
 * casts it to ViewPager, and unbind clears the field again.
 */
package cn.ixviza.app.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import cn.ixviza.app.R;

// Generated code from Butter Knife. Do not modify!
public class GuideActivity$$ViewBinder<T extends GuideActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView reports the given field description when no view has this id, rather than
    // handing back null.
    view = finder.findRequiredView(source, R.id.activity_guide_viewpager_id, "field 'viewPager'");
    target.viewPager = finder.<ViewPager>castView(view, R.id.activity_guide_viewpager_id, "field 'viewPager'");
  }

  /**
   * After unbind the field stays null until bind runs again.
   */
  @Override public void unbind(T target) {
    target.viewPager = null;
  }
}
