package com.dorvobex.vote;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.dorvobex.vote.widget.PagerSlidingTabStrip;
import com.dorvobex.vote.widget.PopMenu;
import com.dorvobex.vote.widget.ShareDialog;
import com.dorvobex.vote.widget.TitleBar;

public class VoteListActivity$$ViewBinder<T extends com.dorvobex.vote.VoteListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.page_vote_list_titlebar, "field 'tbTitle'");
    target.tbTitle = (TitleBar) finder.castView(view, R.id.page_vote_list_titlebar, "field 'tbTitle'");
    view = finder.findRequiredView(source, R.id.page_vote_list_tab, "field 'mTabs'");
    target.mTabs = (PagerSlidingTabStrip) finder.castView(view, R.id.page_vote_list_tab, "field 'mTabs'");
    view = finder.findRequiredView(source, R.id.page_vote_list_viewpage, "field 'mMainContent'");
    target.mMainContent = (ViewPager) finder.castView(view, R.id.page_vote_list_viewpage, "field 'mMainContent'");
    view = finder.findRequiredView(source, R.id.page_vote_list_share, "field 'sdShareDialog'");
    target.sdShareDialog = (ShareDialog) finder.castView(view, R.id.page_vote_list_share, "field 'sdShareDialog'");
    view = finder.findRequiredView(source, R.id.page_vote_list_bottom_menu, "field 'pmBottomMenu'");
    target.pmBottomMenu = (PopMenu) finder.castView(view, R.id.page_vote_list_bottom_menu, "field 'pmBottomMenu'");
  }

  /**
   * Nulls every bound field, so any view access after unbind throws NullPointerException.
   */
  @Override
  public void unbind(T target) {
    target.tbTitle = null;
    target.mTabs = null;
    target.mMainContent = null;
    target.sdShareDialog = null;
    target.pmBottomMenu = null;
  }
}
