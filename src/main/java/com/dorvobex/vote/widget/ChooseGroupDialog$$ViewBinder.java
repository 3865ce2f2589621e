/*
 * Wires ChooseGroupDialog's layout into the dialog. It stores the group list and the empty-state
 * view in their fields and routes clicks on the create button to toCreate. findRequiredView fails
 * if an id is missing from the layout.
 */
package com.dorvobex.vote.widget;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorvobex.vote.R;

public class ChooseGroupDialog$$ViewBinder<T extends ChooseGroupDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dlg_group_list_listview, "field 'lvGroupList'");
    target.lvGroupList = finder.castView(view, R.id.dlg_group_list_listview, "field 'lvGroupList'");
    view = finder.findRequiredView(source, R.id.dlg_group_list_empty, "field 'vEmpty'");
    target.vEmpty = view;
    view = finder.findRequiredView(source, R.id.dlg_group_list_create, "method 'toCreate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toCreate();
      }
    });
  }

  /**
   * Clears only the two fields; the create button keeps its click listener.
   */
  @Override public void unbind(T target) {
    target.lvGroupList = null;
    target.vEmpty = null;
  }
}
