/*
 * Wires a SortUserItem to its inflated layout: bind finds the catalog label, avatar and name views
 * by id, casts them into the target's fields, and puts a debounced click listener on the row root
 * that calls toUser, while unbind sets the three view fields back to null.
 */
package com.dorvobex.vote.adapteritem;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorvobex.vote.R;
import com.dorvobex.vote.widget.CircleImage;

public class SortUserItem$$ViewBinder<T extends SortUserItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_sort_user_catalog, "field 'tvCatalog'");
    target.tvCatalog = finder.castView(view, R.id.item_sort_user_catalog, "field 'tvCatalog'");
    view = finder.findRequiredView(source, R.id.item_sort_user_avatar, "field 'ciAvatar'");
    target.ciAvatar = finder.castView(view, R.id.item_sort_user_avatar, "field 'ciAvatar'");
    view = finder.findRequiredView(source, R.id.item_sort_user_name, "field 'tvUserName'");
    target.tvUserName = finder.castView(view, R.id.item_sort_user_name, "field 'tvUserName'");
    // The root view is looked up only to attach the click listener and is never stored on the
    // target, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.item_sort_user_root, "method 'toUser'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toUser();
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvCatalog = null;
    target.ciAvatar = null;
    target.tvUserName = null;
  }
}
