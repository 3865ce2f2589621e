/*
 * Fills RegisterVerifyCodeActivity's fields from source. Five views are looked up by id and cast.
 * The submit and get-code views also get debouncing click listeners that call submit and
 * getVerifyCode. The input gets a text watcher. Two colors are read from the resources of source's
 * context. unbind nulls the five view fields only.
 */
package com.dorvobex.vote;

import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class RegisterVerifyCodeActivity$$ViewBinder<T extends com.dorvobex.vote.RegisterVerifyCodeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.page_reg_verify_code_titlebar, "field 'tbTitle'");
    target.tbTitle = finder.castView(view, R.id.page_reg_verify_code_titlebar, "field 'tbTitle'");
    // One lookup serves both the field and the click listener, which is why the description names
    // both.
    view = finder.findRequiredView(source, R.id.page_reg_verify_code_submit, "field 'tvSubmit' and method 'submit'");
    target.tvSubmit = finder.castView(view, R.id.page_reg_verify_code_submit, "field 'tvSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
    view = finder.findRequiredView(source, R.id.page_reg_verify_code_tip, "field 'tvTip'");
    target.tvTip = finder.castView(view, R.id.page_reg_verify_code_tip, "field 'tvTip'");
    view = finder.findRequiredView(source, R.id.page_reg_verify_code_getcode, "field 'tvGetCode' and method 'getVerifyCode'");
    target.tvGetCode = finder.castView(view, R.id.page_reg_verify_code_getcode, "field 'tvGetCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getVerifyCode();
      }
    });
    // Of the three watcher callbacks, only onTextChanged is forwarded, with its four arguments
    // unchanged; the other two do nothing.
    view = finder.findRequiredView(source, R.id.page_reg_verify_code_input, "field 'etInput' and method 'doInputChange'");
    target.etInput = finder.castView(view, R.id.page_reg_verify_code_input, "field 'etInput'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.doInputChange(p0, p1, p2, p3);
      }
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
      @Override
      public void afterTextChanged(Editable p0) {
      }
    });
    // The colors are resolved once, at bind time, into plain int fields.
    final Resources res = finder.getContext(source).getResources();
    target.mDeepGrey = res.getColor(R.color.font_deep_grey);
    target.mLightGrey = res.getColor(R.color.font_light_grey);
  }

  /**
   * The color ints are left as they are, since only view references are cleared.
   */
  @Override public void unbind(T target) {
    target.tbTitle = null;
    target.tvSubmit = null;
    target.tvTip = null;
    target.tvGetCode = null;
    target.etInput = null;
  }
}
