/*
 * Binds the avatar and name of the voter row into a VoteUserItem and routes a debounced tap
 * anywhere on its root to toUserPage; unbind clears the two fields. Each id must exist in the
 * inflated layout with a matching type, or bind throws.
 */
package com.dorvobex.vote.adapteritem;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorvobex.vote.R;

// Generated code from Butter Knife. Do not modify!
public class VoteUserItem$$ViewBinder<T extends VoteUserItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_vote_user_avatar, "field 'ciAvatar'");
    target.ciAvatar = finder.castView(view, R.id.item_vote_user_avatar, "field 'ciAvatar'");
    view = finder.findRequiredView(source, R.id.item_vote_user_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.item_vote_user_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.item_vote_user_root, "method 'toUserPage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toUserPage();
      }
    });
  }

  @Override public void unbind(T target) {
    target.ciAvatar = null;
    target.tvName = null;
  }
}
