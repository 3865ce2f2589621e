/*
 * Connects the edit-profile layout to EditUserActivity. bind looks up each view by id, stores it
 * in the matching activity field, and attaches listeners that forward clicks, focus changes and
 * nickname edits to the activity's methods. unbind clears the view fields again. bind has to run
 * before the activity touches any of these fields, which is why onCreate calls ButterKnife.bind
 * right after setContentView.
 */
package com.dorvobex.vote;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

// Generated code from Butter Knife. Do not modify!
public class EditUserActivity$$ViewBinder<T extends com.dorvobex.vote.EditUserActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the layout lacks the id, putting the quoted description in its
    // message, so each of these views must exist in the layout.
    view = finder.findRequiredView(source, R.id.page_edit_user_titlebar, "field 'tbTitle'");
    target.tbTitle = finder.castView(view, R.id.page_edit_user_titlebar, "field 'tbTitle'");
    view = finder.findRequiredView(source, R.id.page_edit_user_avatar, "field 'ciAvatar' and method 'takePhoto'");
    target.ciAvatar = finder.castView(view, R.id.page_edit_user_avatar, "field 'ciAvatar'");
    // DebouncingOnClickListener drops taps that arrive before the previous one has been handled,
    // so a rapid double tap calls takePhoto once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.takePhoto();
      }
    });
    view = finder.findRequiredView(source, R.id.page_edit_user_nickname, "field 'etNickName', method 'doFocusChange', and method 'doInputChange'");
    target.etNickName = finder.castView(view, R.id.page_edit_user_nickname, "field 'etNickName'");
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View p0, boolean p1) {
        target.doFocusChange(p0, p1);
      }
    });
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      // Only this callback forwards to the activity; beforeTextChanged and afterTextChanged stay
      // empty, so doInputChange receives the text as it is after each edit.
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.doInputChange(p0, p1, p2, p3);
      }
      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
      @Override public void afterTextChanged(Editable p0) {
      }
    });
    view = finder.findRequiredView(source, R.id.page_edit_user_realname, "field 'etRealName' and method 'doFocusChange'");
    target.etRealName = finder.castView(view, R.id.page_edit_user_realname, "field 'etRealName'");
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View p0, boolean p1) {
        target.doFocusChange(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.page_edit_user_intro, "field 'etIntro' and method 'doFocusChange'");
    target.etIntro = finder.castView(view, R.id.page_edit_user_intro, "field 'etIntro'");
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View p0, boolean p1) {
        target.doFocusChange(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.page_edit_user_save, "field 'tvSave' and method 'save'");
    target.tvSave = finder.castView(view, R.id.page_edit_user_save, "field 'tvSave'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.save();
      }
    });
    // The colour is read from resources once, at bind time; unbind leaves it as it is because it
    // holds no view.
    target.mDeepGrey = finder.getContext(source).getResources().getColor(R.color.font_deep_grey);
  }

  @Override public void unbind(T target) {
    // After unbind these fields are null, so any later access to them throws NullPointerException
    // instead of reaching an old view.
    target.tbTitle = null;
    target.ciAvatar = null;
    target.etNickName = null;
    target.etRealName = null;
    target.etIntro = null;
    target.tvSave = null;
  }
}
