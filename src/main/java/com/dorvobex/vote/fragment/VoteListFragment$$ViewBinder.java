/*
 * ButterKnife view binder for VoteListFragment. bind finds the empty view, the pull-to-refresh
 * list and the add button by id, failing if any of them is absent, and routes clicks on the add
 * button to toAdd. unbind clears the same three fields so the fragment holds no stale view
 * references.
 */
package com.dorvobex.vote.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorvobex.vote.R;

public class VoteListFragment$$ViewBinder<T extends VoteListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.frag_vote_list_empty, "field 'evEmpty'");
    target.evEmpty = finder.castView(view, R.id.frag_vote_list_empty, "field 'evEmpty'");
    view = finder.findRequiredView(source, R.id.frag_vote_list_content, "field 'prfList'");
    target.prfList = finder.castView(view, R.id.frag_vote_list_content, "field 'prfList'");
    view = finder.findRequiredView(source, R.id.frag_vote_add, "field 'fabAdd' and method 'toAdd'");
    target.fabAdd = finder.castView(view, R.id.frag_vote_add, "field 'fabAdd'");
    // The debouncing listener ignores repeat clicks in quick succession, so a fast double tap
    // calls toAdd only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.toAdd();
        }
      });
  }

  @Override public void unbind(T target) {
    target.evEmpty = null;
    target.prfList = null;
    target.fabAdd = null;
  }
}
