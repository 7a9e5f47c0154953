/*
 * Assigns MainActivity's mWebView from the layout's web view, found by id and cast to WebView;
 * unbind sets the field back to null, so it must not be used after unbinding.
 */
package cn.ixviza.app.ui;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import cn.ixviza.app.R;

// Generated code from Butter Knife. Do not modify!
public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activity_main_webView_id, "field 'mWebView'");
    target.mWebView = finder.<WebView>castView(view, R.id.activity_main_webView_id, "field 'mWebView'");
  }

  @Override public void unbind(T target) {
    target.mWebView = null;
  }
}
