/*
 * Binds EmptyView's image and text views to its fields and makes a click on the image call
 * doClick. DebouncingOnClickListener filters out rapid repeat clicks.
 */
package com.dorvobex.vote.widget;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorvobex.vote.R;

public class EmptyView$$ViewBinder<T extends EmptyView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.empty_view_img, "field 'ivImg' and method 'doClick'");
    target.ivImg = finder.castView(view, R.id.empty_view_img, "field 'ivImg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doClick();
      }
    });
    view = finder.findRequiredView(source, R.id.empty_view_txt, "field 'tvTxt'");
    target.tvTxt = finder.castView(view, R.id.empty_view_txt, "field 'tvTxt'");
  }

  /**
   * Only the fields are cleared; the image keeps its click listener.
   */
  @Override public void unbind(T target) {
    target.ivImg = null;
    target.tvTxt = null;
  }
}
