/*
 * Wires the vote detail screen's layout views into the matching fields of a VoteDetailActivity and
 * routes their clicks to its handler methods. bind looks up each view by id under the given source
 * and casts it to the field's declared type where the field is narrower than View. Clickable views
 * get a debouncing listener that calls the activity method named in the description string. unbind
 * later clears every field bind assigned, so bind has to run before the activity touches those
 * fields.
 */
package com.dorvobex.vote;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * The bound on T lets this binder fill a VoteDetailActivity or any subclass of it; it writes the
 * activity's fields directly, which works because they have no access modifier and this class sits
 * in the same package.
 */
public class VoteDetailActivity$$ViewBinder<T extends VoteDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each listener must be attached before the variable
    // is reassigned by the next findRequiredView.
    View view;
    view = finder.findRequiredView(source, R.id.page_vote_detail_avatar, "field 'ciAvatar'");
    // castView turns the found View into the field's declared type, here the avatar's CircleImage;
    // fields declared as plain View, such as vMoreOpt below, are assigned with no cast.
    target.ciAvatar = finder.castView(view, R.id.page_vote_detail_avatar, "field 'ciAvatar'");
    view = finder.findRequiredView(source, R.id.page_vote_detail_nickname, "field 'tvNickName'");
    target.tvNickName = finder.castView(view, R.id.page_vote_detail_nickname, "field 'tvNickName'");
    view = finder.findRequiredView(source, R.id.page_vote_detail_group_name, "field 'tvGroupName'");
    target.tvGroupName = finder.castView(view, R.id.page_vote_detail_group_name, "field 'tvGroupName'");
    // When one id backs both a field and a click method, the description names both, and the field
    // is assigned before the listener is attached.
    view = finder.findRequiredView(source, R.id.page_vote_detail_more, "field 'vMoreOpt' and method 'toMore'");
    target.vMoreOpt = view;
    // The debouncing base class holds back rapid repeat clicks, so a quick double tap reaches
    // toMore once rather than opening the menu twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toMore();
      }
    });
    view = finder.findRequiredView(source, R.id.page_vote_detail_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.page_vote_detail_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.page_vote_detail_deadline, "field 'vDeadline'");
    target.vDeadline = view;
    view = finder.findRequiredView(source, R.id.page_vote_detail_deadline_tv, "field 'tvDeadlineTxt'");
    target.tvDeadlineTxt = finder.castView(view, R.id.page_vote_detail_deadline_tv, "field 'tvDeadlineTxt'");
    view = finder.findRequiredView(source, R.id.page_vote_detail_photo_view, "field 'vPhotoView'");
    target.vPhotoView = view;
    view = finder.findRequiredView(source, R.id.page_vote_detail_photo, "field 'ivPhoto' and method 'toViewPic'");
    target.ivPhoto = finder.castView(view, R.id.page_vote_detail_photo, "field 'ivPhoto'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toViewPic();
      }
    });
    view = finder.findRequiredView(source, R.id.page_vote_detail_photo_deadline, "field 'vPhotoDeadline'");
    target.vPhotoDeadline = view;
    view = finder.findRequiredView(source, R.id.page_vote_detail_photo_deadline_tv, "field 'tvPhotoDeadlineTxt'");
    target.tvPhotoDeadlineTxt = finder.castView(view, R.id.page_vote_detail_photo_deadline_tv, "field 'tvPhotoDeadlineTxt'");
    view = finder.findRequiredView(source, R.id.page_vote_detail_option, "field 'vOption'");
    target.vOption = view;
    // Both option views share chooseOption, and the clicked view p0 is passed through so the
    // activity can compare its id and tell the left option from the right.
    view = finder.findRequiredView(source, R.id.page_vote_detail_left_option, "field 'tvLeftOption' and method 'chooseOption'");
    target.tvLeftOption = finder.castView(view, R.id.page_vote_detail_left_option, "field 'tvLeftOption'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseOption(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.page_vote_detail_right_option, "field 'tvRightOption' and method 'chooseOption'");
    target.tvRightOption = finder.castView(view, R.id.page_vote_detail_right_option, "field 'tvRightOption'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseOption(p0);
      }
    });
    // The result panel itself is clickable, and a tap on it calls dismissResult, which hides it
    // again.
    view = finder.findRequiredView(source, R.id.page_vote_detail_choose_result, "field 'vResult' and method 'dismissResult'");
    target.vResult = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismissResult();
      }
    });
    view = finder.findRequiredView(source, R.id.page_vote_detail_choose_result_left, "field 'tvLeftResult'");
    target.tvLeftResult = finder.castView(view, R.id.page_vote_detail_choose_result_left, "field 'tvLeftResult'");
    view = finder.findRequiredView(source, R.id.page_vote_detail_choose_result_left_progress, "field 'pbLeftProgress'");
    target.pbLeftProgress = finder.castView(view, R.id.page_vote_detail_choose_result_left_progress, "field 'pbLeftProgress'");
    view = finder.findRequiredView(source, R.id.page_vote_detail_choose_result_left_nopublic, "field 'tvLeftNoPublic'");
    target.tvLeftNoPublic = finder.castView(view, R.id.page_vote_detail_choose_result_left_nopublic, "field 'tvLeftNoPublic'");
    view = finder.findRequiredView(source, R.id.page_vote_detail_choose_result_right, "field 'tvRightResult'");
    target.tvRightResult = finder.castView(view, R.id.page_vote_detail_choose_result_right, "field 'tvRightResult'");
    view = finder.findRequiredView(source, R.id.page_vote_detail_choose_result_right_progress, "field 'pbRightProgress'");
    target.pbRightProgress = finder.castView(view, R.id.page_vote_detail_choose_result_right_progress, "field 'pbRightProgress'");
    view = finder.findRequiredView(source, R.id.page_vote_detail_choose_result_right_nopublic, "field 'tvRightNoPublic'");
    target.tvRightNoPublic = finder.castView(view, R.id.page_vote_detail_choose_result_right_nopublic, "field 'tvRightNoPublic'");
    view = finder.findRequiredView(source, R.id.page_vote_detail_has_vote_left, "field 'ivHasLeftVote'");
    target.ivHasLeftVote = finder.castView(view, R.id.page_vote_detail_has_vote_left, "field 'ivHasLeftVote'");
    view = finder.findRequiredView(source, R.id.page_vote_detail_has_vote_right, "field 'ivHasRightVote'");
    target.ivHasRightVote = finder.castView(view, R.id.page_vote_detail_has_vote_right, "field 'ivHasRightVote'");
    view = finder.findRequiredView(source, R.id.page_vote_detail_bottom, "field 'vBottom'");
    target.vBottom = view;
    view = finder.findRequiredView(source, R.id.page_vote_detail_like_icon, "field 'ivLikeIcon'");
    target.ivLikeIcon = finder.castView(view, R.id.page_vote_detail_like_icon, "field 'ivLikeIcon'");
    view = finder.findRequiredView(source, R.id.page_vote_result_like_count, "field 'tvLikeCount'");
    target.tvLikeCount = finder.castView(view, R.id.page_vote_result_like_count, "field 'tvLikeCount'");
    view = finder.findRequiredView(source, R.id.page_vote_detail_sharedialog, "field 'sdShareDialog'");
    target.sdShareDialog = finder.castView(view, R.id.page_vote_detail_sharedialog, "field 'sdShareDialog'");
    view = finder.findRequiredView(source, R.id.page_vote_detail_bottom_menu, "field 'pmMenu'");
    target.pmMenu = finder.castView(view, R.id.page_vote_detail_bottom_menu, "field 'pmMenu'");
    // Share, like and home have no field in the activity, so only a listener is attached and the
    // found view is used for nothing else.
    view = finder.findRequiredView(source, R.id.page_vote_detail_share, "method 'shareVote'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareVote();
      }
    });
    view = finder.findRequiredView(source, R.id.page_vote_detail_like, "method 'likeVote'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.likeVote();
      }
    });
    view = finder.findRequiredView(source, R.id.page_vote_detail_home, "method 'toHome'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toHome();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.ciAvatar = null;
    target.tvNickName = null;
    target.tvGroupName = null;
    target.vMoreOpt = null;
    target.tvContent = null;
    target.vDeadline = null;
    target.tvDeadlineTxt = null;
    target.vPhotoView = null;
    target.ivPhoto = null;
    target.vPhotoDeadline = null;
    target.tvPhotoDeadlineTxt = null;
    target.vOption = null;
    target.tvLeftOption = null;
    target.tvRightOption = null;
    target.vResult = null;
    target.tvLeftResult = null;
    target.pbLeftProgress = null;
    target.tvLeftNoPublic = null;
    target.tvRightResult = null;
    target.pbRightProgress = null;
    target.tvRightNoPublic = null;
    target.ivHasLeftVote = null;
    target.ivHasRightVote = null;
    target.vBottom = null;
    target.ivLikeIcon = null;
    target.tvLikeCount = null;
    target.sdShareDialog = null;
    target.pmMenu = null;
  }
}
