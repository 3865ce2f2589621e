/*
 * Binds the five views of the user header layout into HeaderUser's fields: background image,
 * avatar, nickname, intro and list title. Each id is looked up with findRequiredView, which fails
 * naming the field if the layout lacks it, and castView then checks the view against the field's
 * type. unbind sets every field back to null.
 */
package com.dorvobex.vote.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.dorvobex.vote.R;

public class HeaderUser$$ViewBinder<T extends HeaderUser> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_user_bg, "field 'ivBg'");
    target.ivBg = finder.castView(view, R.id.header_user_bg, "field 'ivBg'");
    view = finder.findRequiredView(source, R.id.header_user_info_avatar, "field 'ciAvatar'");
    // The avatar must be a CircleImage in the layout for this cast to succeed.
    target.ciAvatar = finder.castView(view, R.id.header_user_info_avatar, "field 'ciAvatar'");
    view = finder.findRequiredView(source, R.id.header_user_info_nickname, "field 'tvNickName'");
    target.tvNickName = finder.castView(view, R.id.header_user_info_nickname, "field 'tvNickName'");
    view = finder.findRequiredView(source, R.id.header_user_info_intro, "field 'tvIntro'");
    target.tvIntro = finder.castView(view, R.id.header_user_info_intro, "field 'tvIntro'");
    view = finder.findRequiredView(source, R.id.header_user_info_list_title, "field 'tvListTitle'");
    target.tvListTitle = finder.castView(view, R.id.header_user_info_list_title, "field 'tvListTitle'");
  }

  @Override public void unbind(T target) {
    target.ivBg = null;
    target.ciAvatar = null;
    target.tvNickName = null;
    target.tvIntro = null;
    target.tvListTitle = null;
  }
}
