package com.dorvobex.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorvobex.vote.R;

/**
 * Holds a refreshable view and its pull header. Pulling the header down past its full height and
 * letting go starts a refresh: the header stays open, showing the last-updated label, until
 * onRefreshComplete closes it.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    protected final LoadingLayout header;
    protected final T refreshableView;
    protected OnLastItemVisibleListener lastItemVisibleListener;
    protected boolean refreshing;
    private OnRefreshListener<T> refreshListener;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new LoadingLayout(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public LoadingLayout getLoadingLayoutProxy() {
        return header;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        lastItemVisibleListener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.pull(0);
    }

    /** The header follows the finger while it pulls. */
    protected void onPull(int distance) {
        if (!refreshing) {
            header.pull(distance);
        }
    }

    /** The finger is lifted: refresh if the header was pulled open, else close it. */
    protected void onRelease() {
        if (refreshing) {
            return;
        }
        if (header.isOpen()) {
            refreshing = true;
            header.show(R.string.ptr_refreshing);
            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            }
        } else {
            header.pull(0);
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /** The pull header: what to do next, then the last-updated label. */
    public static class LoadingLayout extends TextView {
        private final int openHeight;
        private String label = "";
        private int state;
        private int height;

        LoadingLayout(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            openHeight = (int) (60 * getResources().getDisplayMetrics().density);
            pull(0);
        }

        public void setLastUpdatedLabel(CharSequence text) {
            label = "\n" + getContext().getString(R.string.ptr_last_updated, text);
            show(state);
        }

        boolean isOpen() {
            return height >= openHeight;
        }

        void pull(int distance) {
            height = Math.min(distance, openHeight);
            setHeight(height);
            show(height < openHeight ? R.string.ptr_pull : R.string.ptr_release);
        }

        void show(int textId) {
            state = textId;
            setText(getContext().getString(textId) + label);
        }
    }
}
