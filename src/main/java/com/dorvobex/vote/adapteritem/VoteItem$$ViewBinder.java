/*
 * Wires the views and click handlers of the vote list row into a VoteItem. bind looks up each id
 * under source, casts the view to the field's type and stores it on the target. It then attaches
 * debounced click listeners that call the target's handler methods, and unbind clears the stored
 * fields. The fields are assigned directly from this class, so they must stay non-private and in
 * this package, and bind must run before the row uses any of them.
 */
package com.dorvobex.vote.adapteritem;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorvobex.vote.R;

// Generated code from Butter Knife. Do not modify!
public class VoteItem$$ViewBinder<T extends VoteItem> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws, naming the field or method from its description string, when an id is
   * missing from the inflated layout. castView throws the same way when the view's type doesn't
   * match the field. A layout change that drops or retypes a view therefore fails here rather than
   * later with a null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_vote_avatar, "field 'ciAvatar' and method 'viewUser'");
    target.ciAvatar = finder.castView(view, R.id.item_vote_avatar, "field 'ciAvatar'");
    // The avatar is both stored and clickable. The debounced listener ignores further clicks, on
    // this or any other debounced view, until the main thread re-enables clicks after an accepted
    // one, so a fast double tap calls viewUser once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.viewUser();
      }
    });
    view = finder.findRequiredView(source, R.id.item_vote_nickname, "field 'tvNickName'");
    target.tvNickName = finder.castView(view, R.id.item_vote_nickname, "field 'tvNickName'");
    view = finder.findRequiredView(source, R.id.item_vote_group_name, "field 'tvGroup'");
    target.tvGroup = finder.castView(view, R.id.item_vote_group_name, "field 'tvGroup'");
    view = finder.findRequiredView(source, R.id.item_vote_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.item_vote_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.item_vote_deadline, "field 'vDeadline'");
    // Fields typed as plain View need no cast, so they are assigned as found.
    target.vDeadline = view;
    view = finder.findRequiredView(source, R.id.item_vote_deadline_tv, "field 'tvDeadlineTxt'");
    target.tvDeadlineTxt = finder.castView(view, R.id.item_vote_deadline_tv, "field 'tvDeadlineTxt'");
    view = finder.findRequiredView(source, R.id.item_vote_photo_view, "field 'vPhoto' and method 'viewPic'");
    target.vPhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.viewPic();
      }
    });
    view = finder.findRequiredView(source, R.id.item_vote_photo, "field 'ivPhotoImg'");
    target.ivPhotoImg = finder.castView(view, R.id.item_vote_photo, "field 'ivPhotoImg'");
    view = finder.findRequiredView(source, R.id.item_vote_photo_deadline, "field 'vPhotoDeadline'");
    target.vPhotoDeadline = view;
    view = finder.findRequiredView(source, R.id.item_vote_photo_deadline_tv, "field 'tvPhotoDeadlineTxt'");
    target.tvPhotoDeadlineTxt = finder.castView(view, R.id.item_vote_photo_deadline_tv, "field 'tvPhotoDeadlineTxt'");
    view = finder.findRequiredView(source, R.id.item_vote_left_option, "field 'tvLeftOption' and method 'chooseOption'");
    target.tvLeftOption = finder.castView(view, R.id.item_vote_left_option, "field 'tvLeftOption'");
    // Both option listeners call the same chooseOption and pass the clicked view, so the target
    // tells left from right by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.chooseOption(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.item_vote_right_option, "field 'tvRightOption' and method 'chooseOption'");
    target.tvRightOption = finder.castView(view, R.id.item_vote_right_option, "field 'tvRightOption'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.chooseOption(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.item_vote_has_vote_left, "field 'vLeftHasVote'");
    target.vLeftHasVote = view;
    view = finder.findRequiredView(source, R.id.item_vote_has_vote_right, "field 'vRightHasVote'");
    target.vRightHasVote = view;
    view = finder.findRequiredView(source, R.id.item_vote_result, "field 'vResult' and method 'dismissResult'");
    target.vResult = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.dismissResult();
      }
    });
    view = finder.findRequiredView(source, R.id.item_vote_result_left, "field 'tvLeftResult'");
    target.tvLeftResult = finder.castView(view, R.id.item_vote_result_left, "field 'tvLeftResult'");
    view = finder.findRequiredView(source, R.id.item_vote_result_right, "field 'tvRightResult'");
    target.tvRightResult = finder.castView(view, R.id.item_vote_result_right, "field 'tvRightResult'");
    view = finder.findRequiredView(source, R.id.item_vote_result_left_progress, "field 'pbLeftProgress'");
    target.pbLeftProgress = finder.castView(view, R.id.item_vote_result_left_progress, "field 'pbLeftProgress'");
    view = finder.findRequiredView(source, R.id.item_vote_result_right_progress, "field 'pbRightProgress'");
    target.pbRightProgress = finder.castView(view, R.id.item_vote_result_right_progress, "field 'pbRightProgress'");
    view = finder.findRequiredView(source, R.id.item_vote_result_left_nopublic, "field 'tvLeftNoPublic'");
    target.tvLeftNoPublic = finder.castView(view, R.id.item_vote_result_left_nopublic, "field 'tvLeftNoPublic'");
    view = finder.findRequiredView(source, R.id.item_vote_result_right_nopublic, "field 'tvRightNoPublic'");
    target.tvRightNoPublic = finder.castView(view, R.id.item_vote_result_right_nopublic, "field 'tvRightNoPublic'");
    view = finder.findRequiredView(source, R.id.item_vote_like_icon, "field 'ivLike'");
    target.ivLike = finder.castView(view, R.id.item_vote_like_icon, "field 'ivLike'");
    view = finder.findRequiredView(source, R.id.item_vote_like_count, "field 'tvLikeCount'");
    target.tvLikeCount = finder.castView(view, R.id.item_vote_like_count, "field 'tvLikeCount'");
    // The more, like and share buttons and both vote areas are bound only for clicks. No field
    // holds them, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.item_vote_more, "method 'moreOpt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.moreOpt();
      }
    });
    view = finder.findRequiredView(source, R.id.item_vote_like, "method 'likeVote'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.likeVote();
      }
    });
    view = finder.findRequiredView(source, R.id.item_vote_share, "method 'shareVote'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.shareVote();
      }
    });
    // The root and item_vote_view both route to viewVote, so a tap on either area has the same
    // effect.
    view = finder.findRequiredView(source, R.id.item_vote_root, "method 'viewVote'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.viewVote();
      }
    });
    view = finder.findRequiredView(source, R.id.item_vote_view, "method 'viewVote'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.viewVote();
      }
    });
  }

  /**
   * Only the field references are cleared. The click listeners stay attached to the views and
   * still hold the target, and after this call every bound field on the target is null.
   */
  @Override public void unbind(T target) {
    target.ciAvatar = null;
    target.tvNickName = null;
    target.tvGroup = null;
    target.tvContent = null;
    target.vDeadline = null;
    target.tvDeadlineTxt = null;
    target.vPhoto = null;
    target.ivPhotoImg = null;
    target.vPhotoDeadline = null;
    target.tvPhotoDeadlineTxt = null;
    target.tvLeftOption = null;
    target.tvRightOption = null;
    target.vLeftHasVote = null;
    target.vRightHasVote = null;
    target.vResult = null;
    target.tvLeftResult = null;
    target.tvRightResult = null;
    target.pbLeftProgress = null;
    target.pbRightProgress = null;
    target.tvLeftNoPublic = null;
    target.tvRightNoPublic = null;
    target.ivLike = null;
    target.tvLikeCount = null;
  }
}
