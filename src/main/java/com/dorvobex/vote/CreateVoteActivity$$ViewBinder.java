/*
 * Connects CreateVoteActivity to its layout. bind() finds each view by id in the source, stores it
 * in the target's matching field, and attaches debounced click listeners and text watchers that
 * call the target's handler methods. It also fills three colour fields from resources. bind must
 * run once the layout exists, which the activity ensures by calling it after setContentView.
 * unbind() clears the view fields afterwards.
 */
package com.dorvobex.vote;

import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * The type bound lets one binder serve CreateVoteActivity and any subclass, since it only writes
 * fields and calls methods declared there.
 */
public class CreateVoteActivity$$ViewBinder<T extends CreateVoteActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error naming the quoted field or method when the id is absent
   * from source, so binding stops at the first missing view. The single local view is reused for
   * every lookup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.page_create_vote_titlebar, "field 'tbTitle'");
    target.tbTitle = finder.castView(view, R.id.page_create_vote_titlebar, "field 'tbTitle'");
    // The input tip is stored as a plain View and also made clickable. DebouncingOnClickListener
    // drops a click that follows right after another, so a double tap calls switchToInput once.
    view = finder.findRequiredView(source, R.id.page_create_vote_input_tip, "field 'vInputTip' and method 'switchToInput'");
    target.vInputTip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.switchToInput();
      }
    });
    view = finder.findRequiredView(source, R.id.page_create_vote_img_tip, "field 'vPhotoTip'");
    target.vPhotoTip = view;
    // The vote text and both item fields forward to the same doInputChange handler. Only
    // onTextChanged forwards; the before and after callbacks are empty.
    view = finder.findRequiredView(source, R.id.page_create_vote_input, "field 'etVoteInput' and method 'doInputChange'");
    target.etVoteInput = finder.castView(view, R.id.page_create_vote_input, "field 'etVoteInput'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.doInputChange(p0, p1, p2, p3);
      }
      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
      @Override public void afterTextChanged(Editable p0) {
      }
    });
    view = finder.findRequiredView(source, R.id.page_create_vote_img, "field 'ivVoteImg' and method 'doViewPic'");
    target.ivVoteImg = finder.castView(view, R.id.page_create_vote_img, "field 'ivVoteImg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doViewPic();
      }
    });
    // Wired like the vote text, so any edit to the first item re-runs the target's save-button
    // check.
    view = finder.findRequiredView(source, R.id.page_create_vote_item_one, "field 'etItemOne' and method 'doInputChange'");
    target.etItemOne = finder.castView(view, R.id.page_create_vote_item_one, "field 'etItemOne'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.doInputChange(p0, p1, p2, p3);
      }
      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
      @Override public void afterTextChanged(Editable p0) {
      }
    });
    view = finder.findRequiredView(source, R.id.page_create_vote_item_two, "field 'etItemTwo' and method 'doInputChange'");
    target.etItemTwo = finder.castView(view, R.id.page_create_vote_item_two, "field 'etItemTwo'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.doInputChange(p0, p1, p2, p3);
      }
      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
      @Override public void afterTextChanged(Editable p0) {
      }
    });
    // These views get no listeners; they are filled only so the activity can show, hide or restyle
    // them.
    view = finder.findRequiredView(source, R.id.page_create_vote_calendar, "field 'tvCalendar'");
    target.tvCalendar = finder.castView(view, R.id.page_create_vote_calendar, "field 'tvCalendar'");
    view = finder.findRequiredView(source, R.id.page_create_vote_group_option, "field 'vGroupOption'");
    target.vGroupOption = view;
    // vToPublic is both a stored field, restyled by the activity, and the click target for
    // selectSquare.
    view = finder.findRequiredView(source, R.id.page_create_vote_to_public, "field 'vToPublic' and method 'selectSquare'");
    target.vToPublic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectSquare();
      }
    });
    view = finder.findRequiredView(source, R.id.page_create_vote_to_public_icon, "field 'ivToPublicIcon'");
    target.ivToPublicIcon = finder.castView(view, R.id.page_create_vote_to_public_icon, "field 'ivToPublicIcon'");
    view = finder.findRequiredView(source, R.id.page_create_vote_to_public_txt, "field 'tvToPublicTxt'");
    target.tvToPublicTxt = finder.castView(view, R.id.page_create_vote_to_public_txt, "field 'tvToPublicTxt'");
    view = finder.findRequiredView(source, R.id.page_create_vote_group_info, "field 'vGroupInfo'");
    target.vGroupInfo = view;
    view = finder.findRequiredView(source, R.id.page_create_vote_group_name, "field 'tvGroupName'");
    target.tvGroupName = finder.castView(view, R.id.page_create_vote_group_name, "field 'tvGroupName'");
    view = finder.findRequiredView(source, R.id.page_create_vote_public, "field 'sbPublic'");
    target.sbPublic = finder.castView(view, R.id.page_create_vote_public, "field 'sbPublic'");
    // The save view is restyled through its field and also triggers publish when clicked.
    view = finder.findRequiredView(source, R.id.page_create_vote_save, "field 'tvSave' and method 'publish'");
    target.tvSave = finder.castView(view, R.id.page_create_vote_save, "field 'tvSave'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.publish();
      }
    });
    // From here the views only receive listeners and are not stored, so unbind has nothing to
    // clear for them.
    view = finder.findRequiredView(source, R.id.page_create_vote_photo, "method 'takePhoto'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.takePhoto();
      }
    });
    view = finder.findRequiredView(source, R.id.page_create_vote_to_group, "method 'getGroupList'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.getGroupList();
      }
    });
    view = finder.findRequiredView(source, R.id.page_create_vote_group_reselect, "method 'reSelectGroup'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.reSelectGroup();
      }
    });
    view = finder.findRequiredView(source, R.id.page_create_vote_deadline, "method 'popCalendar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.popCalendar();
      }
    });
    // Colours are resolved once through the source's context as ARGB ints, so they are read at
    // bind time only.
    Resources res = finder.getContext(source).getResources();
    target.mMainColor = res.getColor(R.color.main_color);
    target.mGreyColor = res.getColor(R.color.font_light_grey);
    target.mDeepGrey = res.getColor(R.color.font_deep_grey);
  }

  /**
   * Nulls the sixteen view fields only. The colour ints stay set, and the listeners attached in
   * bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.tbTitle = null;
    target.vInputTip = null;
    target.vPhotoTip = null;
    target.etVoteInput = null;
    target.ivVoteImg = null;
    target.etItemOne = null;
    target.etItemTwo = null;
    target.tvCalendar = null;
    target.vGroupOption = null;
    target.vToPublic = null;
    target.ivToPublicIcon = null;
    target.tvToPublicTxt = null;
    target.vGroupInfo = null;
    target.tvGroupName = null;
    target.sbPublic = null;
    target.tvSave = null;
  }
}
