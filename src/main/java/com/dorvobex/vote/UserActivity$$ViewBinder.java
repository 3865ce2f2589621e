/*
 * Connects a UserActivity's layout views to its fields and click handlers. bind looks up each id
 * from the source through the finder, which fails with the quoted field or method description when
 * a view is absent, and casts the view when the field's type is narrower than View. The edit and
 * back views get debouncing click listeners that call the activity's toEdit and toBack. unbind
 * nulls the six view fields.
 */
package com.dorvobex.vote;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class UserActivity$$ViewBinder<T extends UserActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.page_user_titlebar, "field 'vTitlebar'");
    target.vTitlebar = view;
    view = finder.findRequiredView(source, R.id.page_user_title_txt, "field 'tvTitleTxt'");
    target.tvTitleTxt = finder.castView(view, R.id.page_user_title_txt, "field 'tvTitleTxt'");
    // One view serves both the vEdit field and the toEdit click handler, so its error description
    // names both.
    view = finder.findRequiredView(source, R.id.page_user_edit, "field 'vEdit' and method 'toEdit'");
    target.vEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toEdit();
      }
    });
    view = finder.findRequiredView(source, R.id.page_user_vote_list_content, "field 'prfList'");
    target.prfList = finder.castView(view, R.id.page_user_vote_list_content, "field 'prfList'");
    view = finder.findRequiredView(source, R.id.page_user_share, "field 'sdShareDialog'");
    target.sdShareDialog = finder.castView(view, R.id.page_user_share, "field 'sdShareDialog'");
    view = finder.findRequiredView(source, R.id.page_user_bottom_menu, "field 'pmBottomMenu'");
    target.pmBottomMenu = finder.castView(view, R.id.page_user_bottom_menu, "field 'pmBottomMenu'");
    // The back view has no field; it is looked up only to attach the toBack listener.
    view = finder.findRequiredView(source, R.id.page_user_back, "method 'toBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toBack();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared here; the click listeners set in bind stay on their
    // views.
    target.vTitlebar = null;
    target.tvTitleTxt = null;
    target.vEdit = null;
    target.prfList = null;
    target.sdShareDialog = null;
    target.pmBottomMenu = null;
  }
}
