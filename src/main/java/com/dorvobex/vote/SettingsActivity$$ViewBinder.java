/*
 * Connects SettingsActivity to its layout through ButterKnife. bind() looks up each required view
 * in the source and stores the title bar, push switch and share dialog into the activity's fields.
 * It also attaches debouncing click listeners that forward six rows to the activity's handler
 * methods. unbind() clears only the three stored fields; the click listeners stay on their views.
 * Both depend on those fields and handlers being package-private, so this class in the same
 * package can reach them.
 */
package com.dorvobex.vote;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class SettingsActivity$$ViewBinder<T extends com.dorvobex.vote.SettingsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout, and the quoted text names the
    // field in that failure message, so a layout missing any of these ids stops binding at once.
    view = finder.findRequiredView(source, R.id.page_setting_titlebar, "field 'tbTitle'");
    target.tbTitle = finder.castView(view, R.id.page_setting_titlebar, "field 'tbTitle'");
    view = finder.findRequiredView(source, R.id.page_settings_push, "field 'sbPush'");
    target.sbPush = finder.castView(view, R.id.page_settings_push, "field 'sbPush'");
    view = finder.findRequiredView(source, R.id.page_setting_share_dialog, "field 'sdShareDialog'");
    target.sdShareDialog = finder.castView(view, R.id.page_setting_share_dialog, "field 'sdShareDialog'");
    view = finder.findRequiredView(source, R.id.page_settings_about, "method 'toAbout'");
    // DebouncingOnClickListener drops a click that arrives too soon after the previous one, so a
    // quick double tap runs toAbout only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.toAbout();
        }
      });
    view = finder.findRequiredView(source, R.id.page_settings_feedback, "method 'toFeedback'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.toFeedback();
        }
      });
    view = finder.findRequiredView(source, R.id.page_settings_share, "method 'showShare'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.showShare();
        }
      });
    view = finder.findRequiredView(source, R.id.page_settings_check_version, "method 'checkVersion'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.checkVersion();
        }
      });
    view = finder.findRequiredView(source, R.id.page_settings_logout, "method 'logout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.logout();
        }
      });
    view = finder.findRequiredView(source, R.id.page_settings_clear_cache, "method 'clearCache'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.clearCache();
        }
      });
  }

  /**
   * Only fields are nulled here. After unbind, the activity must not touch tbTitle, sbPush or
   * sdShareDialog.
   */
  @Override public void unbind(T target) {
    target.tbTitle = null;
    target.sbPush = null;
    target.sdShareDialog = null;
  }
}
