/*
 * Binds MyGroupItem's group name text to its field, routes debounced clicks on that text to
 * doSelected, and clears the field on unbind. The lookup fails if the id is absent.
 */
package com.dorvobex.vote.adapteritem;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorvobex.vote.R;

public class MyGroupItem$$ViewBinder<T extends com.dorvobex.vote.adapteritem.MyGroupItem> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_my_group, "field 'tvGroupName' and method 'doSelected'");
    target.tvGroupName = finder.castView(view, R.id.item_my_group, "field 'tvGroupName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.doSelected();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.tvGroupName = null;
  }
}
