/*
 * Connects GroupGuideActivity's three buttons to its navigation methods for ButterKnife. bind
 * finds each required view by id and sets a DebouncingOnClickListener that calls join, create or
 * go-to-main on the target. No view is stored in a field, which is why unbind is empty.
 */
package com.dorvobex.vote;

public class GroupGuideActivity$$ViewBinder<T extends com.dorvobex.vote.GroupGuideActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    android.view.View view;
    // The description names the method whose view is required, so a missing id can be reported
    // against it.
    view = finder.findRequiredView(source, R.id.page_group_guide_join, "method 'toJoinGroup'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.toJoinGroup();
        }
      });
    view = finder.findRequiredView(source, R.id.page_group_guide_create, "method 'toCreateGroup'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.toCreateGroup();
        }
      });
    view = finder.findRequiredView(source, R.id.page_group_guide_to_main, "method 'toMain'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.toMain();
        }
      });
  }

  @Override public void unbind(T target) {
  }
}
