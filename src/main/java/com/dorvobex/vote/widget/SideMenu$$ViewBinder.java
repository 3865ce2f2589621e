/*
 * Connects a SideMenu to its layout. The background, avatar and nickname views are found, cast to
 * their field types and stored in ivBg, ciAvatar and tvName. Eight views get debounced click
 * listeners that call the menu's navigation methods. unbind nulls the three view fields and leaves
 * the listeners attached.
 */
package com.dorvobex.vote.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorvobex.vote.R;

public class SideMenu$$ViewBinder<T extends SideMenu> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.side_menu_bg, "field 'ivBg'");
    // castView throws when the found view is not the field's type (ImageView, CircleImage,
    // TextView), and its message names the field. The layout has to declare these ids with
    // matching view classes.
    target.ivBg = finder.castView(view, R.id.side_menu_bg, "field 'ivBg'");
    view = finder.findRequiredView(source, R.id.side_menu_avatar, "field 'ciAvatar'");
    target.ciAvatar = finder.castView(view, R.id.side_menu_avatar, "field 'ciAvatar'");
    view = finder.findRequiredView(source, R.id.side_menu_nick_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.side_menu_nick_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.side_menu_home, "method 'toHome'");
    // DebouncingOnClickListener ignores further clicks until its re-enable post runs on the main
    // thread. A quick double tap therefore starts one activity, not two.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.toHome();
        }
      });
    // The whole header area opens the user page, not just the avatar view.
    view = finder.findRequiredView(source, R.id.side_menu_header, "method 'toUser'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.toUser();
        }
      });
    view = finder.findRequiredView(source, R.id.side_menu_vote_list, "method 'toVoteList'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.toVoteList();
        }
      });
    // The remaining items follow the same pattern: one lookup and one forwarding listener per id.
    // Adding a menu entry needs its id here, in the layout and as an @OnClick method.
    view = finder.findRequiredView(source, R.id.side_menu_like, "method 'toLike'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.toLike();
        }
      });
    view = finder.findRequiredView(source, R.id.side_menu_join_group, "method 'toJoinGroup'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.toJoinGroup();
        }
      });
    view = finder.findRequiredView(source, R.id.side_menu_create_group, "method 'toCreateGroup'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.toCreateGroup();
        }
      });
    view = finder.findRequiredView(source, R.id.side_menu_manager_group, "method 'toManagerGroup'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.toManagerGroup();
        }
      });
    view = finder.findRequiredView(source, R.id.side_menu_setting, "method 'toSetting'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.toSetting();
        }
      });
  }

  /**
   * Nulling the fields drops the menu's references to its views. Any click that still arrives
   * calls methods that do not use these three fields.
   */
  @Override
  public void unbind(T target) {
    target.ivBg = null;
    target.ciAvatar = null;
    target.tvName = null;
  }
}
