/*
 * Connects ResetPwdActivity's fields and handlers to its layout. bind finds five views by id and
 * stores them on the target. It routes clicks on the submit view to submit() and on the get-code
 * view to getVerifyCode(), and it hangs a separate watcher on each of the phone and code inputs,
 * both calling the same doInputChange. It finishes by loading two colours into the target. unbind
 * nulls the five view fields but not the colours.
 */
package com.dorvobex.vote;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ResetPwdActivity$$ViewBinder<T extends com.dorvobex.vote.ResetPwdActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.page_reset_pwd_titlebar, "field 'tbTitle'");
    target.tbTitle = finder.castView(view, R.id.page_reset_pwd_titlebar, "field 'tbTitle'");
    view = finder.findRequiredView(source, R.id.page_reset_pwd_submit, "field 'tvSubmit' and method 'submit'");
    target.tvSubmit = finder.castView(view, R.id.page_reset_pwd_submit, "field 'tvSubmit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.submit();
        }
      });
    // Because the watchers are attached here, any later setText on these inputs, such as the
    // prefilled phone in onCreate, already runs doInputChange.
    view = finder.findRequiredView(source, R.id.page_reset_pwd_phone, "field 'etPhone' and method 'doInputChange'");
    target.etPhone = finder.castView(view, R.id.page_reset_pwd_phone, "field 'etPhone'");
    ((TextView) view).addTextChangedListener(
      new TextWatcher() {
        @Override
        public void onTextChanged(
          CharSequence s, int start, int before, int count) {
          target.doInputChange(s, start, before, count);
        }

        @Override
        public void beforeTextChanged(
          CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
      });
    // The code input gets its own watcher calling the same method, so a change in either field
    // re-evaluates both.
    view = finder.findRequiredView(source, R.id.page_reset_pwd_code, "field 'etCode' and method 'doInputChange'");
    target.etCode = finder.castView(view, R.id.page_reset_pwd_code, "field 'etCode'");
    ((TextView) view).addTextChangedListener(
      new TextWatcher() {
        @Override
        public void onTextChanged(
          CharSequence s, int start, int before, int count) {
          target.doInputChange(s, start, before, count);
        }

        @Override
        public void beforeTextChanged(
          CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
      });
    view = finder.findRequiredView(source, R.id.page_reset_pwd_getcode, "field 'tvGetCode' and method 'getVerifyCode'");
    target.tvGetCode = finder.castView(view, R.id.page_reset_pwd_getcode, "field 'tvGetCode'");
    // Debounced like the submit click, so a rapid double tap on get-code fires getVerifyCode only
    // once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.getVerifyCode();
        }
      });
    // Each colour id is resolved once here to an ARGB int stored on the target.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.mDeepGrey = res.getColor(com.dorvobex.vote.R.color.font_deep_grey);
    target.mLightGrey = res.getColor(com.dorvobex.vote.R.color.font_light_grey);
  }

  @Override public void unbind(T target) {
    target.tbTitle = null;
    target.tvSubmit = null;
    target.etPhone = null;
    target.etCode = null;
    target.tvGetCode = null;
  }
}
