/*
 * Wires CreateGroupActivity's annotated fields and handlers to its layout. bind looks up each
 * required view by id from source, casts it into the matching target field, and attaches listeners
 * that forward text changes and clicks to the activity's methods. It also reads the deep grey
 * colour from resources, and unbind clears the view fields. The activity calls this through
 * ButterKnife.bind after setContentView, so every id must exist in that layout.
 */
package com.dorvobex.vote;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorvobex.vote.widget.ShareDialog;
import com.dorvobex.vote.widget.TitleBar;

public class CreateGroupActivity$$ViewBinder<T extends CreateGroupActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The third argument names the binding and appears in the error raised when a required view is
    // not found.
    view = finder.findRequiredView(source, R.id.page_create_group_titlebar, "field 'tbTitle'");
    target.tbTitle = finder.castView(view, R.id.page_create_group_titlebar, "field 'tbTitle'");
    view = finder.findRequiredView(source, R.id.page_create_group_input, "field 'vInputView'");
    target.vInputView = view;
    view = finder.findRequiredView(source, R.id.page_create_group_success, "field 'vSuccessView'");
    target.vSuccessView = view;
    view = finder.findRequiredView(source, R.id.page_create_group_name, "field 'etGroupName' and method 'doInputChange'");
    target.etGroupName = finder.castView(view, R.id.page_create_group_name, "field 'etGroupName'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.doInputChange(p0, p1, p2, p3);
      }

      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override public void afterTextChanged(Editable p0) {
      }
    });
    view = finder.findRequiredView(source, R.id.page_create_group_code, "field 'etGroupCode'");
    target.etGroupCode = finder.castView(view, R.id.page_create_group_code, "field 'etGroupCode'");
    view = finder.findRequiredView(source, R.id.page_create_group_submit, "field 'tvSubmit' and method 'submit'");
    target.tvSubmit = finder.castView(view, R.id.page_create_group_submit, "field 'tvSubmit'");
    // The debouncing listener guards against rapid repeated clicks, so a quick double tap does not
    // call submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.submit();
      }
    });
    view = finder.findRequiredView(source, R.id.page_create_group_success_number, "field 'tvSuccessNumber'");
    target.tvSuccessNumber = finder.castView(view, R.id.page_create_group_success_number, "field 'tvSuccessNumber'");
    view = finder.findRequiredView(source, R.id.page_create_group_share, "field 'sdDialog'");
    target.sdDialog = finder.castView(view, R.id.page_create_group_share, "field 'sdDialog'");
    // These two views only receive click handlers; no field of the target holds them.
    view = finder.findRequiredView(source, R.id.page_create_group_to_vote, "method 'toVote'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toVote();
      }
    });
    view = finder.findRequiredView(source, R.id.page_create_group_to_invite, "method 'toInvite'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toInvite();
      }
    });
    // The colour is resolved once at bind time through the context obtained from source.
    Context context = finder.getContext(source);
    target.mDeepGrey = context.getResources().getColor(R.color.font_deep_grey);
  }

  /**
   * Only view fields are cleared; mDeepGrey is a primitive and keeps its value.
   */
  @Override public void unbind(T target) {
    target.tbTitle = null;
    target.vInputView = null;
    target.vSuccessView = null;
    target.etGroupName = null;
    target.etGroupCode = null;
    target.tvSubmit = null;
    target.tvSuccessNumber = null;
    target.sdDialog = null;
  }
}
