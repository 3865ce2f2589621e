package com.dorvobex.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that refreshes when pulled down from its top. The pull header is the list's first
 * header row, so adapter item i is list row i + 1. When a scroll stops with the last row in view,
 * the last-item-visible listener is told.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new InnerListView(context, attrs);
        listView.setId(android.R.id.list);
        listView.addHeaderView(header);
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        refreshableView.setOnScrollListener(listener);
    }

    /**
     * Keeps its own scroll listener, to see the last row, and passes the scroll on to the one set
     * from outside.
     */
    private class InnerListView extends ListView implements AbsListView.OnScrollListener {
        private OnScrollListener outer;
        private boolean lastItemVisible;
        private float startY;

        InnerListView(Context context, AttributeSet attrs) {
            super(context, attrs);
            super.setOnScrollListener(this);
        }

        @Override
        public void setOnScrollListener(OnScrollListener listener) {
            outer = listener;
        }

        /** Sees every touch, also those the rows take, so that a pull counts from where it began. */
        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            boolean atTop = getFirstVisiblePosition() == 0 && getChildCount() > 0 && getChildAt(0).getTop() >= 0;
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (atTop && ev.getY() > startY) {
                        onPull((int) (ev.getY() - startY) / 2);
                    } else if (!atTop) {
                        startY = ev.getY();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    onRelease();
                    break;
            }
            return super.dispatchTouchEvent(ev);
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE && lastItemVisible && lastItemVisibleListener != null) {
                lastItemVisibleListener.onLastItemVisible();
            }
            if (outer != null) {
                outer.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            lastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
            if (outer != null) {
                outer.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    }
}
