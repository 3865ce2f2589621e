/*
 * Binds the loading dialog's indicator and message views to LoadingDialog's fields, failing with
 * the field name if either id is missing, and clears both fields on unbind.
 */
package com.dorvobex.vote.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.dorvobex.vote.R;

public class LoadingDialog$$ViewBinder<T extends LoadingDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.loading_dialog_icon, "field 'loadingView'");
    target.loadingView = finder.castView(view, R.id.loading_dialog_icon, "field 'loadingView'");
    view = finder.findRequiredView(source, R.id.loading_dialog_msg, "field 'tvMsg'");
    target.tvMsg = finder.castView(view, R.id.loading_dialog_msg, "field 'tvMsg'");
  }

  @Override public void unbind(T target) {
    target.loadingView = null;
    target.tvMsg = null;
  }
}
