/*
 * Binds SubmitNewPwdActivity to its layout through ButterKnife. It stores the title bar, submit
 * button and password field, routes submit clicks to submit() through a debouncing listener, and
 * forwards every text change of the field to doInputChange. It also resolves the deep grey color
 * from resources into mDeepGrey, which doInputChange needs from the first keystroke.
 */
package com.dorvobex.vote;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class SubmitNewPwdActivity$$ViewBinder<T extends com.dorvobex.vote.SubmitNewPwdActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.page_submit_new_pwd_titlebar, "field 'tbTitle'");
    target.tbTitle = finder.castView(view, R.id.page_submit_new_pwd_titlebar, "field 'tbTitle'");
    view = finder.findRequiredView(source, R.id.page_submit_new_pwd_submit, "field 'tvSubmit' and method 'submit'");
    target.tvSubmit = finder.castView(view, R.id.page_submit_new_pwd_submit, "field 'tvSubmit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.submit();
        }
      });
    // The cast to TextView is needed to add the watcher. Only onTextChanged forwards; the other
    // two callbacks do nothing.
    view = finder.findRequiredView(source, R.id.page_submit_new_pwd_input, "field 'etInput' and method 'doInputChange'");
    target.etInput = finder.castView(view, R.id.page_submit_new_pwd_input, "field 'etInput'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void afterTextChanged(Editable p0
      ) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2,
          int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2,
          int p3) {
        target.doInputChange(p0, p1, p2, p3);
      }
    });
    Context context = finder.getContext(source);
    target.mDeepGrey = context.getResources().getColor(R.color.font_deep_grey);
  }

  /**
   * Only view fields are cleared; the color int and the listeners are left as they are.
   */
  @Override public void unbind(T target) {
    target.tbTitle = null;
    target.tvSubmit = null;
    target.etInput = null;
  }
}
