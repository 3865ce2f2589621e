/*
 * Looks up the title bar, list and input views of a FeedbackActivity by id, casts them and stores
 * them in its fields. It also wires clicks on the send view to sendMsg through a debouncing
 * listener, and unbind clears the three fields again.
 */
package com.dorvobex.vote;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorvobex.pulltorefresh.PullToRefreshListView;
import com.dorvobex.vote.widget.TitleBar;

public class FeedbackActivity$$ViewBinder<T extends FeedbackActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.page_feedback_titlebar, "field 'tbTitle'");
    target.tbTitle = finder.castView(view, R.id.page_feedback_titlebar, "field 'tbTitle'");
    view = finder.findRequiredView(source, R.id.page_feedback_list, "field 'prfList'");
    target.prfList = finder.castView(view, R.id.page_feedback_list, "field 'prfList'");
    view = finder.findRequiredView(source, R.id.page_feedback_input, "field 'etMsg'");
    target.etMsg = finder.castView(view, R.id.page_feedback_input, "field 'etMsg'");
    // The send view is only looked up, never stored, and findRequiredView fails when the id is
    // absent from the layout.
    view = finder.findRequiredView(source, R.id.page_feedback_send, "method 'sendMsg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.sendMsg();
      }
    });
  }

  @Override public void unbind(T target) {
    target.tbTitle = null;
    target.prfList = null;
    target.etMsg = null;
  }
}
