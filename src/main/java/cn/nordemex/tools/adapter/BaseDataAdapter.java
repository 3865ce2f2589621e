/*
 * Generic list adapter that subclasses extend with getView, using the stored context, optional
 * main-thread handler and inflater. Rows live in a list owned by the adapter. setItems replaces
 * the whole contents and notifies observers, while setItem changes one slot without notifying.
 */
package cn.nordemex.tools.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据适配器的抽象基类，包含一些常用的方法
 * 
 * @param <T>
 */
public abstract class BaseDataAdapter<T> extends BaseAdapter {

    /**
     * 上下文Context
     */
    protected Context context;

    /**
     * 主线程Handler
     */
    protected Handler handler;

    /**
     * LayoutInflater
     */
    protected LayoutInflater inflater;

    /**
     * 数据
     */
    protected List<T> items = new ArrayList<T>();

    /**
     * 设置上下文Context和Handler
     * 
     * @param context
     * @param handler
     */
    public BaseDataAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        // The inflater is built once from the constructor's context for subclasses to reuse.
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 设置上下文Context
     * 
     * @param context
     */
    public BaseDataAdapter(Context context) {
        // Adapters built this way have a null handler, so subclasses must check it before posting.
        this(context, null);
    }

    /**
     * Adapter当前的数量
     * 
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return this.items.size();
    }

    /**
     * 获取指定条目的值
     * 
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public T getItem(int position) {
        return this.items.get(position);
    }

    /**
     * 获取指定条目Id值
     * 
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * 设置指定条目的值
     * 
     * @param position
     * @param data
     */
    public void setItem(int position, T data) {
        // Positions outside 0 to size-1 are ignored; for example, position 5 with five items does
        // nothing. No change notification is sent, so callers must call notifyDataSetChanged
        // themselves.
        if (position >= 0 && position < this.items.size()) {
            this.items.set(position, data);
        }
    }

    /**
     * 设置条目值
     * 
     * @param items
     */
    public void setItems(List<T> items) {
        // The contents are copied, so later changes to the caller's list are not seen, and null
        // simply empties the adapter.
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        this.notifyDataSetChanged();
    }
}
