/*
 * Connects a ShareDialog to its inflated layout. It looks up the main panel view and stores it in
 * the dialog's vMain field. It then attaches debounced click listeners that forward taps on the
 * WeChat, Moments and cancel views to the dialog's matching methods. unbind clears only vMain, so
 * the click listeners stay on their views.
 */
package com.dorvobex.vote.widget;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorvobex.vote.R;

public class ShareDialog$$ViewBinder<T extends ShareDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the layout, using the quoted text to name
    // the binding, so share_dialog must contain all four ids.
    view = finder.findRequiredView(source, R.id.share_dialog_main, "field 'vMain'");
    target.vMain = view;
    view = finder.findRequiredView(source, R.id.share_dialog_wechat, "method 'shareToWechat'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.shareToWechat();
        }
      });
    view = finder.findRequiredView(source, R.id.share_dialog_wechat_moment, "method 'shareToMoment'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.shareToMoment();
        }
      });
    view = finder.findRequiredView(source, R.id.share_dialog_cancel, "method 'doCancel'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.doCancel();
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.vMain = null;
  }
}
