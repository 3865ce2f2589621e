/*
 * Binds FeedbackItem's two message containers, plus the message and time text on each side, to its
 * fields, and clears all six on unbind. Every lookup is required and fails if its id is absent.
 */
package com.dorvobex.vote.adapteritem;

import android.view.View;

import butterknife.ButterKnife;

import com.dorvobex.vote.R;

public class FeedbackItem$$ViewBinder<T extends com.dorvobex.vote.adapteritem.FeedbackItem> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_feedback_left, "field 'vLeft'");
    // The two containers are plain View fields, so they are stored as found, with no cast.
    target.vLeft = view;
    view = finder.findRequiredView(source, R.id.item_feedback_right, "field 'vRight'");
    target.vRight = view;
    view = finder.findRequiredView(source, R.id.item_feedback_left_msg, "field 'tvLeftMsg'");
    // castView converts the found view to the field's declared type, TextView here.
    target.tvLeftMsg = finder.castView(view, R.id.item_feedback_left_msg, "field 'tvLeftMsg'");
    view = finder.findRequiredView(source, R.id.item_feedback_left_time, "field 'tvLeftTime'");
    target.tvLeftTime = finder.castView(view, R.id.item_feedback_left_time, "field 'tvLeftTime'");
    view = finder.findRequiredView(source, R.id.item_feedback_right_msg, "field 'tvRightMsg'");
    target.tvRightMsg = finder.castView(view, R.id.item_feedback_right_msg, "field 'tvRightMsg'");
    view = finder.findRequiredView(source, R.id.item_feedback_right_time, "field 'tvRightTime'");
    target.tvRightTime = finder.castView(view, R.id.item_feedback_right_time, "field 'tvRightTime'");
  }

  @Override
  public void unbind(T target) {
    target.vLeft = null;
    target.vRight = null;
    target.tvLeftMsg = null;
    target.tvLeftTime = null;
    target.tvRightMsg = null;
    target.tvRightTime = null;
  }
}
