/*
 * Binds GroupDetailActivity's views for ButterKnife. bind looks up each required view by id in
 * source, casts it into the matching field of target, and attaches two handlers that forward to
 * the activity: a long-click handler on the list and a click handler on the edit button. unbind
 * clears the same eight fields. Each lookup carries a description naming the field or method that
 * needs the view.
 */
package com.dorvobex.vote;

public class GroupDetailActivity$$ViewBinder<T extends com.dorvobex.vote.GroupDetailActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    android.view.View view;
    view = finder.findRequiredView(source, R.id.page_group_detail_titlebar, "field 'tbTitle'");
    target.tbTitle = finder.castView(view, R.id.page_group_detail_titlebar, "field 'tbTitle'");
    view = finder.findRequiredView(source, R.id.page_group_detail_name, "field 'tvGroupName'");
    target.tvGroupName = finder.castView(view, R.id.page_group_detail_name, "field 'tvGroupName'");
    view = finder.findRequiredView(source, R.id.page_group_detail_num, "field 'tvGroupNum'");
    target.tvGroupNum = finder.castView(view, R.id.page_group_detail_num, "field 'tvGroupNum'");
    view = finder.findRequiredView(source, R.id.page_group_detail_count, "field 'tvGroupCount'");
    target.tvGroupCount = finder.castView(view, R.id.page_group_detail_count, "field 'tvGroupCount'");
    // The list view serves two purposes, so one lookup both fills mList and gets the long-click
    // listener. The cast to AdapterView is what exposes setOnItemLongClickListener.
    view = finder.findRequiredView(source, R.id.page_group_detail_list, "field 'mList' and method 'doItemLongClick'");
    target.mList = finder.castView(view, R.id.page_group_detail_list, "field 'mList'");
    ((android.widget.AdapterView<?>) view).setOnItemLongClickListener(
      new android.widget.AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(
          android.widget.AdapterView<?> p0,
          android.view.View p1,
          int p2,
          long p3
        ) {
          // The activity's return value is passed straight through, so returning true there marks
          // the long press as handled.
          return target.doItemLongClick(p0, p1, p2, p3);
        }
      });
    view = finder.findRequiredView(source, R.id.page_group_detail_dialog, "field 'tvDialog'");
    target.tvDialog = finder.castView(view, R.id.page_group_detail_dialog, "field 'tvDialog'");
    view = finder.findRequiredView(source, R.id.page_group_detail_sidebar, "field 'sbSideBar'");
    target.sbSideBar = finder.castView(view, R.id.page_group_detail_sidebar, "field 'sbSideBar'");
    view = finder.findRequiredView(source, R.id.page_group_detail_share, "field 'sdShare'");
    target.sdShare = finder.castView(view, R.id.page_group_detail_share, "field 'sdShare'");
    // The edit button is looked up only to attach a listener and is kept in no field, so unbind
    // has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.page_group_detail_edit, "method 'editGroupName'");
    // DebouncingOnClickListener drops rapid repeat taps before doClick runs.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.editGroupName();
        }
      });
  }

  /**
   * Nulls every field set in bind so the target no longer holds the views; the listeners stay
   * attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.tbTitle = null;
    target.tvGroupName = null;
    target.tvGroupNum = null;
    target.tvGroupCount = null;
    target.mList = null;
    target.tvDialog = null;
    target.sbSideBar = null;
    target.sdShare = null;
  }
}
