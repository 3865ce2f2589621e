/*
 * Connects ReportVoteActivity's annotated fields and handlers to its layout. bind looks up the
 * title bar, the submit view and the input by id and stores them on the target. It wires a click
 * on the submit view to submit() and each text change of the input to doInputChange, then loads
 * three colours from resources into the target. unbind clears only the three view fields; the
 * colour ints stay set.
 */
package com.dorvobex.vote;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ReportVoteActivity$$ViewBinder<T extends com.dorvobex.vote.ReportVoteActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is missing from source, so a
    // layout without these ids breaks binding at once.
    view = finder.findRequiredView(source, R.id.page_report_vote_titlebar, "field 'tbTitle'");
    target.tbTitle = finder.castView(view, R.id.page_report_vote_titlebar, "field 'tbTitle'");
    view = finder.findRequiredView(source, R.id.page_report_vote_submit, "field 'tvSubmit' and method 'submit'");
    target.tvSubmit = finder.castView(view, R.id.page_report_vote_submit, "field 'tvSubmit'");
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a double
    // tap calls submit() once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.submit();
        }
      });
    view = finder.findRequiredView(source, R.id.page_report_vote_input, "field 'etInput' and method 'doInputChange'");
    target.etInput = finder.castView(view, R.id.page_report_vote_input, "field 'etInput'");
    ((TextView) view).addTextChangedListener(
      new TextWatcher() {
        // Only onTextChanged forwards to the target; the before and after hooks are left empty.
        @Override
        public void onTextChanged(
          CharSequence s, int start, int before, int count) {
          target.doInputChange(s, start, before, count);
        }

        @Override
        public void beforeTextChanged(
          CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
      });
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.mDeepGrey = res.getColor(com.dorvobex.vote.R.color.font_deep_grey);
    target.mMainColor = res.getColor(com.dorvobex.vote.R.color.main_color);
    target.mDisableColor = res.getColor(com.dorvobex.vote.R.color.disable_color);
  }

  @Override public void unbind(T target) {
    target.tbTitle = null;
    target.tvSubmit = null;
    target.etInput = null;
  }
}
