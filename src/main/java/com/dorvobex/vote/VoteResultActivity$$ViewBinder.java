/*
 * Wires the vote result screen's views into a VoteResultActivity and routes their clicks to its
 * handlers through ButterKnife's Finder. bind looks up each view by id in source, casts it to the
 * field's type and stores it on target. Views with handlers also get a DebouncingOnClickListener
 * that calls the matching target method. unbind clears the same fields again. bind needs the
 * layout already set on source, because every lookup is required.
 */
package com.dorvobex.vote;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * T is bounded by VoteResultActivity so bind and unbind can write its package-visible view fields
 * directly, from the same package.
 */
public class VoteResultActivity$$ViewBinder<T extends com.dorvobex.vote.VoteResultActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView throws, with its description string in the message, when the id is
   * absent from source. A layout missing any of these ids stops binding at that view, and fields
   * bound before it stay set.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // view is reused for every lookup, so each setOnClickListener below must stay directly after
    // its own lookup or the listener lands on the wrong view.
    View view;
    view = finder.findRequiredView(source, R.id.page_vote_result_titlebar, "field 'tbTitle'");
    target.tbTitle = finder.castView(view, R.id.page_vote_result_titlebar, "field 'tbTitle'");
    // The avatar is both stored and clickable, so the description names the field and the method
    // and a failure message points at both.
    view = finder.findRequiredView(source, R.id.page_vote_result_avatar, "field 'ciAvatar' and method 'viewUser'");
    target.ciAvatar = finder.castView(view, R.id.page_vote_result_avatar, "field 'ciAvatar'");
    // DebouncingOnClickListener drops a click that arrives before an earlier debounced click has
    // been released, so a quick double tap calls viewUser once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.viewUser();
      }
    });
    view = finder.findRequiredView(source, R.id.page_vote_result_nickname, "field 'tvNickName'");
    target.tvNickName = finder.castView(view, R.id.page_vote_result_nickname, "field 'tvNickName'");
    view = finder.findRequiredView(source, R.id.page_vote_result_group_name, "field 'tvGroupName'");
    target.tvGroupName = finder.castView(view, R.id.page_vote_result_group_name, "field 'tvGroupName'");
    view = finder.findRequiredView(source, R.id.page_vote_result_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.page_vote_result_content, "field 'tvContent'");
    // These targets are plain View fields, so the found view is assigned without castView.
    view = finder.findRequiredView(source, R.id.page_vote_result_deadline, "field 'vDeadline'");
    target.vDeadline = view;
    view = finder.findRequiredView(source, R.id.page_vote_result_deadline_tv, "field 'tvDeadlineTxt'");
    target.tvDeadlineTxt = finder.castView(view, R.id.page_vote_result_deadline_tv, "field 'tvDeadlineTxt'");
    view = finder.findRequiredView(source, R.id.page_vote_result_photo_view, "field 'vPhotoView'");
    target.vPhotoView = view;
    view = finder.findRequiredView(source, R.id.page_vote_result_photo, "field 'ivPhoto' and method 'viewPic'");
    target.ivPhoto = finder.castView(view, R.id.page_vote_result_photo, "field 'ivPhoto'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.viewPic();
      }
    });
    view = finder.findRequiredView(source, R.id.page_vote_result_photo_deadline, "field 'vPhotoDeadline'");
    target.vPhotoDeadline = view;
    view = finder.findRequiredView(source, R.id.page_vote_result_photo_deadline_tv, "field 'tvPhotoDeadlineTxt'");
    target.tvPhotoDeadlineTxt = finder.castView(view, R.id.page_vote_result_photo_deadline_tv, "field 'tvPhotoDeadlineTxt'");
    // Both option texts call the same chooseOption and pass the tapped view, which the target
    // tells apart by its id.
    view = finder.findRequiredView(source, R.id.page_vote_result_left_option, "field 'tvLeftOption' and method 'chooseOption'");
    target.tvLeftOption = finder.castView(view, R.id.page_vote_result_left_option, "field 'tvLeftOption'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.chooseOption(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.page_vote_result_right_option, "field 'tvRightOption' and method 'chooseOption'");
    target.tvRightOption = finder.castView(view, R.id.page_vote_result_right_option, "field 'tvRightOption'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.chooseOption(p0);
      }
    });
    // The result overlay is both a field and a tap target, and tapping it calls dismissResult.
    view = finder.findRequiredView(source, R.id.page_vote_choose_result, "field 'vResult' and method 'dismissResult'");
    target.vResult = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.dismissResult();
      }
    });
    view = finder.findRequiredView(source, R.id.page_vote_choose_result_left, "field 'tvLeftResult'");
    target.tvLeftResult = finder.castView(view, R.id.page_vote_choose_result_left, "field 'tvLeftResult'");
    view = finder.findRequiredView(source, R.id.page_vote_choose_result_left_progress, "field 'pbLeftProgress'");
    target.pbLeftProgress = finder.castView(view, R.id.page_vote_choose_result_left_progress, "field 'pbLeftProgress'");
    view = finder.findRequiredView(source, R.id.page_vote_choose_result_left_nopublic, "field 'tvLeftNoPublic'");
    target.tvLeftNoPublic = finder.castView(view, R.id.page_vote_choose_result_left_nopublic, "field 'tvLeftNoPublic'");
    view = finder.findRequiredView(source, R.id.page_vote_choose_result_right, "field 'tvRightResult'");
    target.tvRightResult = finder.castView(view, R.id.page_vote_choose_result_right, "field 'tvRightResult'");
    view = finder.findRequiredView(source, R.id.page_vote_choose_result_right_progress, "field 'pbRightProgress'");
    target.pbRightProgress = finder.castView(view, R.id.page_vote_choose_result_right_progress, "field 'pbRightProgress'");
    view = finder.findRequiredView(source, R.id.page_vote_choose_result_right_nopublic, "field 'tvRightNoPublic'");
    target.tvRightNoPublic = finder.castView(view, R.id.page_vote_choose_result_right_nopublic, "field 'tvRightNoPublic'");
    view = finder.findRequiredView(source, R.id.page_vote_result_has_vote_left, "field 'ivHasLeftVote'");
    target.ivHasLeftVote = finder.castView(view, R.id.page_vote_result_has_vote_left, "field 'ivHasLeftVote'");
    view = finder.findRequiredView(source, R.id.page_vote_result_has_vote_right, "field 'ivHasRightVote'");
    target.ivHasRightVote = finder.castView(view, R.id.page_vote_result_has_vote_right, "field 'ivHasRightVote'");
    view = finder.findRequiredView(source, R.id.page_vote_result_left_list, "field 'llLeftList'");
    target.llLeftList = finder.castView(view, R.id.page_vote_result_left_list, "field 'llLeftList'");
    // tvLeftListNoPublic and tvRightListNoPublic use the page_vote_result ids. These differ from
    // the page_vote_choose_result ids bound to tvLeftNoPublic and tvRightNoPublic above.
    view = finder.findRequiredView(source, R.id.page_vote_result_left_nopublic, "field 'tvLeftListNoPublic'");
    target.tvLeftListNoPublic = finder.castView(view, R.id.page_vote_result_left_nopublic, "field 'tvLeftListNoPublic'");
    view = finder.findRequiredView(source, R.id.page_vote_result_right_list, "field 'llRightList'");
    target.llRightList = finder.castView(view, R.id.page_vote_result_right_list, "field 'llRightList'");
    view = finder.findRequiredView(source, R.id.page_vote_result_right_nopublic, "field 'tvRightListNoPublic'");
    target.tvRightListNoPublic = finder.castView(view, R.id.page_vote_result_right_nopublic, "field 'tvRightListNoPublic'");
    view = finder.findRequiredView(source, R.id.page_vote_result_like_icon, "field 'ivLikeIcon'");
    target.ivLikeIcon = finder.castView(view, R.id.page_vote_result_like_icon, "field 'ivLikeIcon'");
    view = finder.findRequiredView(source, R.id.page_vote_result_like_count, "field 'tvLikeCount'");
    target.tvLikeCount = finder.castView(view, R.id.page_vote_result_like_count, "field 'tvLikeCount'");
    // sdShareDialog and pmMenu are cast to widget types from the app. castView reports the field
    // name if the layout holds a different view class at that id.
    view = finder.findRequiredView(source, R.id.page_vote_result_share_dialog, "field 'sdShareDialog'");
    target.sdShareDialog = finder.castView(view, R.id.page_vote_result_share_dialog, "field 'sdShareDialog'");
    view = finder.findRequiredView(source, R.id.page_vote_reuslt_bottom_menu, "field 'pmMenu'");
    target.pmMenu = finder.castView(view, R.id.page_vote_reuslt_bottom_menu, "field 'pmMenu'");
    // The more, share and like views are only click targets, and with no field they need nothing
    // in unbind.
    view = finder.findRequiredView(source, R.id.page_vote_result_more, "method 'moreOpt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.moreOpt();
      }
    });
    view = finder.findRequiredView(source, R.id.page_vote_result_share, "method 'shareVote'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.shareVote();
      }
    });
    view = finder.findRequiredView(source, R.id.page_vote_result_like, "method 'likeVote'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.likeVote();
      }
    });
  }

  /**
   * Nulls each field set in bind, in the same order, so the target drops its view references. The
   * click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.tbTitle = null;
    target.ciAvatar = null;
    target.tvNickName = null;
    target.tvGroupName = null;
    target.tvContent = null;
    target.vDeadline = null;
    target.tvDeadlineTxt = null;
    target.vPhotoView = null;
    target.ivPhoto = null;
    target.vPhotoDeadline = null;
    target.tvPhotoDeadlineTxt = null;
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
    target.llLeftList = null;
    target.tvLeftListNoPublic = null;
    target.llRightList = null;
    target.tvRightListNoPublic = null;
    target.ivLikeIcon = null;
    target.tvLikeCount = null;
    target.sdShareDialog = null;
    target.pmMenu = null;
  }
}
