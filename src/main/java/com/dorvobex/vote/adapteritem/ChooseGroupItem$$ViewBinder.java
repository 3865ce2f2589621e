/*
 * Binds ChooseGroupItem's name text and separator image to its fields and clears both on unbind.
 * Each lookup fails if its id is absent from the layout.
 */
package com.dorvobex.vote.adapteritem;

import android.view.View;

import butterknife.ButterKnife;

import com.dorvobex.vote.R;

public class ChooseGroupItem$$ViewBinder<T extends com.dorvobex.vote.adapteritem.ChooseGroupItem> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_choose_group_name, "field 'tvGroupName'");
    target.tvGroupName = finder.castView(view, R.id.item_choose_group_name, "field 'tvGroupName'");
    view = finder.findRequiredView(source, R.id.item_choose_group_line, "field 'ivLine'");
    target.ivLine = finder.castView(view, R.id.item_choose_group_line, "field 'ivLine'");
  }

  @Override
  public void unbind(T target) {
    target.tvGroupName = null;
    target.ivLine = null;
  }
}
