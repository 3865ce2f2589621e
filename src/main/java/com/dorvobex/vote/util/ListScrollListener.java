/*
 * Turns list scroll events into an approximate vertical pixel offset and passes it to a
 * ScrollCallback. It reports on every scroll event and once more when scrolling goes idle. The
 * offset is built from item heights that are cached as items become the first visible child.
 */
package com.dorvobex.vote.util;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.HashMap;

/**
 * 定制 listview 的滚动监听，可以检测滚动位置是否改变。 实现方法：
 * 
 * 在 create 或者 initView 时：
 * - 调用 setListView(list) 来设置一个 listview
 * - 调用 setScrollListener(this) 来设置一个滚动监听的回调句柄
 * 
 * 在 onScroll 的时候，会间接调用 ScrollCallback 所设置的 onScrolled 方法。
 * 滚动停止的时候，会调用 ScrollCallback 的 onScrollStopped 方法。
 * 
 */
public class ListScrollListener implements AbsListView.OnScrollListener {

    private HashMap<Integer, Integer> itemHeights = new HashMap<Integer, Integer>();
    private ScrollCallback listener;
    private ListView listView;

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setScrollListener(ScrollCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            // Only the idle state reports; fling and touch-scroll states are ignored.
            int scrolly = computeScrollY();
            if (listener != null) {
                listener.onScrollStopped(scrolly);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // 计算当前视图的滚动 scrollY
        int scrolly = computeScrollY();

        if (listener != null) {
            listener.onScrolled(scrolly);
        }
    }

    /**
     * setListView must have been called first, since listView is used without a null check. The
     * offset is how far the first child is scrolled off the top plus every cached height above it.
     * For example, first position 2 with top -30 and cached heights 100 and 120 gives 30 + 100 +
     * 120 = 250. Positions never seen as first are not cached and add nothing.
     */
    private int computeScrollY() {
        View view = listView.getChildAt(0);
        // 列表为空时没有子视图
        if (view == null) {
            return 0;
        }
        int scrolly = -view.getTop();

        int firstPosition = listView.getFirstVisiblePosition();
        itemHeights.put(firstPosition, view.getHeight());
        for (int i = 0; i < firstPosition; i++) {
            if (itemHeights.get(i) != null) {
                scrolly += itemHeights.get(i);
            }
        }
        return scrolly;
    }

}
