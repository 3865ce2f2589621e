/*
 * Binds ViewPicActivity's ivPhoto field to the page_view_pic_photo view in bind() and clears it in
 * unbind(). Binding fails if the layout lacks that id.
 */
package com.dorvobex.vote;

import android.view.View;

import butterknife.ButterKnife;

public class ViewPicActivity$$ViewBinder<T extends com.dorvobex.vote.ViewPicActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.page_view_pic_photo, "field 'ivPhoto'");
    target.ivPhoto = finder.castView(view, R.id.page_view_pic_photo, "field 'ivPhoto'");
  }

  @Override public void unbind(T target) {
    target.ivPhoto = null;
  }
}
