/*
 * Attaches the like-list screen's title bar, share dialog and bottom menu to a LikeListActivity's
 * fields for ButterKnife, throwing if any id is missing. unbind nulls the same three fields. No
 * listeners are added here; the activity connects the dialog and the menu itself.
 */
package com.dorvobex.vote;

import android.view.View;

import butterknife.ButterKnife;

public class LikeListActivity$$ViewBinder<T extends com.dorvobex.vote.LikeListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.page_like_list_titlebar, "field 'tbTitle'");
    target.tbTitle = finder.castView(view, R.id.page_like_list_titlebar, "field 'tbTitle'");
    view = finder.findRequiredView(source, R.id.page_like_list_share, "field 'sdShareDialog'");
    target.sdShareDialog = finder.castView(view, R.id.page_like_list_share, "field 'sdShareDialog'");
    view = finder.findRequiredView(source, R.id.page_like_list_bottom_menu, "field 'pmBottomMenu'");
    target.pmBottomMenu = finder.castView(view, R.id.page_like_list_bottom_menu, "field 'pmBottomMenu'");
  }

  @Override public void unbind(T target) {
    target.tbTitle = null;
    target.sdShareDialog = null;
    target.pmBottomMenu = null;
  }
}
