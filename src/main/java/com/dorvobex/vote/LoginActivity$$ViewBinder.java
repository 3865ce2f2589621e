/*
 * Attaches the login screen's views and handlers to a LoginActivity for ButterKnife. The submit
 * button and reset-password link get debounced clicks that call submit and toResetPwd. Both the
 * phone and password fields forward text changes to onInputChange, and the deep grey colour is
 * read into mDeepGrey. unbind nulls the four view fields.
 */
package com.dorvobex.vote;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class LoginActivity$$ViewBinder<T extends com.dorvobex.vote.LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.page_login_titlebar, "field 'tbTitle'");
    target.tbTitle = finder.castView(view, R.id.page_login_titlebar, "field 'tbTitle'");
    // One lookup serves two purposes: the submit view is stored in tvSubmit and also given the
    // click listener.
    view = finder.findRequiredView(source, R.id.page_login_submit, "field 'tvSubmit' and method 'submit'");
    target.tvSubmit = finder.castView(view, R.id.page_login_submit, "field 'tvSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
    view = finder.findRequiredView(source, R.id.page_login_phone, "field 'etPhone' and method 'onInputChange'");
    target.etPhone = finder.castView(view, R.id.page_login_phone, "field 'etPhone'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onInputChange(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    });
    view = finder.findRequiredView(source, R.id.page_login_pwd, "field 'etPwd' and method 'onInputChange'");
    target.etPwd = finder.castView(view, R.id.page_login_pwd, "field 'etPwd'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onInputChange(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    });
    // The reset-password view gets only a click listener and is kept in no field, so unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.page_login_reset_pwd, "method 'toResetPwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toResetPwd();
      }
    });
    // Read once at bind time; unbind does not touch it.
    target.mDeepGrey = finder.getContext(source).getResources().getColor(R.color.font_deep_grey);
  }

  @Override public void unbind(T target) {
    target.tbTitle = null;
    target.tvSubmit = null;
    target.etPhone = null;
    target.etPwd = null;
  }
}
