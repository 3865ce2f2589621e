/*
 * Binds VoteListActivity's five layout views to its fields and releases them again. bind looks up
 * each id in the given source, casts the view to the field's declared type and stores it; unbind
 * sets the same five fields back to null.
 */
package com.dorvobex.vote;

import android.view.View;

import butterknife.ButterKnife;

public class VoteListActivity$$ViewBinder<T extends com.dorvobex.vote.VoteListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each required lookup throws when the id is missing from the layout, so a removed or renamed
    // id fails here at bind time instead of surfacing later as a null field.
    View view;
    view = finder.findRequiredView(source, R.id.page_vote_list_titlebar, "field 'tbTitle'");
    target.tbTitle = finder.castView(view, R.id.page_vote_list_titlebar, "field 'tbTitle'");
    view = finder.findRequiredView(source, R.id.page_vote_list_tab, "field 'mTabs'");
    target.mTabs = finder.castView(view, R.id.page_vote_list_tab, "field 'mTabs'");
    view = finder.findRequiredView(source, R.id.page_vote_list_viewpage, "field 'mMainContent'");
    target.mMainContent = finder.castView(view, R.id.page_vote_list_viewpage, "field 'mMainContent'");
    view = finder.findRequiredView(source, R.id.page_vote_list_share, "field 'sdShareDialog'");
    target.sdShareDialog = finder.castView(view, R.id.page_vote_list_share, "field 'sdShareDialog'");
    view = finder.findRequiredView(source, R.id.page_vote_list_bottom_menu, "field 'pmBottomMenu'");
    target.pmBottomMenu = finder.castView(view, R.id.page_vote_list_bottom_menu, "field 'pmBottomMenu'");
  }

  @Override
  public void unbind(T target) {
    target.tbTitle = null;
    target.mTabs = null;
    target.mMainContent = null;
    target.sdShareDialog = null;
    target.pmBottomMenu = null;
  }
}
