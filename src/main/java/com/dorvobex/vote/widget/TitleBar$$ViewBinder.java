/*
 * Binds a TitleBar's four views into vBack, tvTxt, tvBtn and ivImg and attaches debounced click
 * handlers. The back view calls doBack. Both the text button and the icon button call doBtn, so
 * either one fires the same listener callback. unbind clears the four fields.
 */
package com.dorvobex.vote.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorvobex.vote.R;

public class TitleBar$$ViewBinder<T extends TitleBar> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_bar_back, "field 'vBack' and method 'doBack'");
    target.vBack = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.doBack();
        }
      });
    view = finder.findRequiredView(source, R.id.title_bar_txt, "field 'tvTxt'");
    target.tvTxt = finder.castView(view, R.id.title_bar_txt, "field 'tvTxt'");
    view = finder.findRequiredView(source, R.id.title_bar_btn, "field 'tvBtn' and method 'doBtn'");
    target.tvBtn = finder.castView(view, R.id.title_bar_btn, "field 'tvBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.doBtn();
        }
      });
    // ivImg shares doBtn with tvBtn, and TitleBar's setup makes only one of the two visible at a
    // time.
    view = finder.findRequiredView(source, R.id.title_bar_img, "field 'ivImg' and method 'doBtn'");
    target.ivImg = finder.castView(view, R.id.title_bar_img, "field 'ivImg'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.doBtn();
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.vBack = null;
    target.tvTxt = null;
    target.tvBtn = null;
    target.ivImg = null;
  }
}
