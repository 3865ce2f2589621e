/*
 * Attaches the join-group screen's views and handlers to a JoinGroupActivity for ButterKnife. bind
 * finds each required view by id in source, casts it into the matching activity field, and
 * connects both text inputs to doInputChange and the join button to doBtn. It also reads the deep
 * grey colour into mDeepGrey. unbind later nulls the seven view fields.
 */
package com.dorvobex.vote;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class JoinGroupActivity$$ViewBinder<T extends com.dorvobex.vote.JoinGroupActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, with this description in its message, if the layout has no view
    // with this id, so every id bound here must exist in the layout that was set.
    view = finder.findRequiredView(source, R.id.page_join_group_titlebar, "field 'tbTitle'");
    target.tbTitle = finder.castView(view, R.id.page_join_group_titlebar, "field 'tbTitle'");
    view = finder.findRequiredView(source, R.id.page_join_group_group_num, "field 'tvGroupNumTip'");
    target.tvGroupNumTip = finder.castView(view, R.id.page_join_group_group_num, "field 'tvGroupNumTip'");
    view = finder.findRequiredView(source, R.id.page_join_group_num_input, "field 'etGroupNum' and method 'doInputChange'");
    target.etGroupNum = finder.castView(view, R.id.page_join_group_num_input, "field 'etGroupNum'");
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
    view = finder.findRequiredView(source, R.id.page_join_group_pwd_tip, "field 'tvPwdTip'");
    target.tvPwdTip = finder.castView(view, R.id.page_join_group_pwd_tip, "field 'tvPwdTip'");
    view = finder.findRequiredView(source, R.id.page_join_group_pwd_input, "field 'etGroupPwd' and method 'doInputChange'");
    target.etGroupPwd = finder.castView(view, R.id.page_join_group_pwd_input, "field 'etGroupPwd'");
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
    view = finder.findRequiredView(source, R.id.page_join_group_code_line, "field 'vCodeLine'");
    // vCodeLine is typed as a plain View, so the found view is stored without a cast.
    target.vCodeLine = view;
    view = finder.findRequiredView(source, R.id.page_join_group_join, "field 'tvSubmit' and method 'doBtn'");
    target.tvSubmit = finder.castView(view, R.id.page_join_group_join, "field 'tvSubmit'");
    // DebouncingOnClickListener ignores clicks that follow too quickly on an earlier one, so a
    // rapid double tap calls doBtn once rather than starting two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doBtn();
      }
    });
    // The colour is resolved once, at bind time, from the source's context resources.
    target.mDeepGrey = finder.getContext(source).getResources().getColor(R.color.font_deep_grey);
  }

  /**
   * Only the view references are cleared; the text watchers and click listener stay attached to
   * the views themselves.
   */
  @Override public void unbind(T target) {
    target.tbTitle = null;
    target.tvGroupNumTip = null;
    target.etGroupNum = null;
    target.tvPwdTip = null;
    target.etGroupPwd = null;
    target.vCodeLine = null;
    target.tvSubmit = null;
  }
}
