/*
 * Fills MainActivity's view fields from the layout. bind looks up each required id in source,
 * casts the view to the field's type and assigns it. It also gives the menu button a debouncing
 * click listener that calls popMenu. unbind nulls the four view fields but leaves that listener on
 * the view.
 */
package com.dorvobex.vote;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class MainActivity$$ViewBinder<T extends com.dorvobex.vote.MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field in the error raised when the id is not in the layout.
    view = finder.findRequiredView(source, R.id.page_main_tab, "field 'mTabs'");
    target.mTabs = finder.castView(view, R.id.page_main_tab, "field 'mTabs'");
    view = finder.findRequiredView(source, R.id.page_main_viewpage, "field 'mMainContent'");
    target.mMainContent = finder.castView(view, R.id.page_main_viewpage, "field 'mMainContent'");
    view = finder.findRequiredView(source, R.id.page_main_share, "field 'sdShareDialog'");
    target.sdShareDialog = finder.castView(view, R.id.page_main_share, "field 'sdShareDialog'");
    view = finder.findRequiredView(source, R.id.page_main_bottom_menu, "field 'pmBottomMenu'");
    target.pmBottomMenu = finder.castView(view, R.id.page_main_bottom_menu, "field 'pmBottomMenu'");
    // The menu button is not stored in a field; only its listener refers to the target.
    view = finder.findRequiredView(source, R.id.page_main_menu, "method 'popMenu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.popMenu();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mTabs = null;
    target.mMainContent = null;
    target.sdShareDialog = null;
    target.pmBottomMenu = null;
  }
}
