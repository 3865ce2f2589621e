/*
 * Binds GroupItem's name, two buttons and manager icon to its fields, routes clicks on the two
 * buttons to doManagerBtn and doBtn, and reads two colors from the resources into mGreyColor and
 * mGroupBtnColor. unbind clears only the four view fields, since the colors are plain ints.
 */
package com.dorvobex.vote.adapteritem;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorvobex.vote.R;

public class GroupItem$$ViewBinder<T extends com.dorvobex.vote.adapteritem.GroupItem> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_group_name, "field 'tvGroupName'");
    target.tvGroupName = finder.castView(view, R.id.item_group_name, "field 'tvGroupName'");
    view = finder.findRequiredView(source, R.id.item_group_manager_btn, "field 'tvManagerBtn' and method 'doManagerBtn'");
    target.tvManagerBtn = finder.castView(view, R.id.item_group_manager_btn, "field 'tvManagerBtn'");
    // DebouncingOnClickListener ignores clicks that follow one another too closely, so a quick
    // double tap runs the target method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.doManagerBtn();
      }
    });
    view = finder.findRequiredView(source, R.id.item_group_btn, "field 'tvBtn' and method 'doBtn'");
    target.tvBtn = finder.castView(view, R.id.item_group_btn, "field 'tvBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // doBtn receives the clicked view because it reads its action from that view's tag.
        target.doBtn(view);
      }
    });
    view = finder.findRequiredView(source, R.id.item_group_manager_icon, "field 'ivManager'");
    target.ivManager = finder.castView(view, R.id.item_group_manager_icon, "field 'ivManager'");
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    // The colors are resolved during bind, from the source's context, so they are ready before
    // bindGroup first uses them.
    target.mGreyColor = res.getColor(R.color.font_light_grey);
    target.mGroupBtnColor = res.getColor(R.color.group_btn);
  }

  @Override
  public void unbind(T target) {
    target.tvGroupName = null;
    target.tvManagerBtn = null;
    target.tvBtn = null;
    target.ivManager = null;
  }
}
