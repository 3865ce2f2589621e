/*
 * Generated view binding for GroupListActivity: bind looks up the title bar, empty view and
 * pull-to-refresh list by their layout ids and casts each one into the activity's matching field,
 * and unbind sets those fields back to null.
 */
package com.dorvobex.vote;

import android.view.View;

import butterknife.ButterKnife;

import com.dorvobex.pulltorefresh.PullToRefreshListView;
import com.dorvobex.vote.widget.EmptyView;
import com.dorvobex.vote.widget.TitleBar;

public class GroupListActivity$$ViewBinder<T extends GroupListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the quoted field, when an id is missing from the layout, so
    // all three views must exist.
    view = finder.findRequiredView(source, R.id.page_group_list_titlebar, "field 'tbTitle'");
    target.tbTitle = finder.castView(view, R.id.page_group_list_titlebar, "field 'tbTitle'");
    view = finder.findRequiredView(source, R.id.page_group_list_empty, "field 'evEmpty'");
    target.evEmpty = finder.castView(view, R.id.page_group_list_empty, "field 'evEmpty'");
    view = finder.findRequiredView(source, R.id.page_group_list_content, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.page_group_list_content, "field 'mListView'");
  }

  @Override public void unbind(T target) {
    target.tbTitle = null;
    target.evEmpty = null;
    target.mListView = null;
  }
}
