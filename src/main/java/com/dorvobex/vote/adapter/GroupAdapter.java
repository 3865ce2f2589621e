/*
 * Renders groups as GroupItem rows, reusing a recycled row when one is offered. Each row receives
 * the handler given at construction, so taps on the row's buttons come back as handler messages
 * carrying the group.
 */
package com.dorvobex.vote.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import cn.nordemex.tools.adapter.BaseDataAdapter;

import com.dorvobex.vote.adapteritem.GroupItem;
import com.dorvobex.vote.model.Group;

public class GroupAdapter extends BaseDataAdapter<Group> {

    public GroupAdapter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        GroupItem item = (GroupItem)view;
        if (item == null) {
            item = new GroupItem(context);
        }
        Group group = getItem(i);
        item.bindGroup(group, handler);
        return item;
    }
}
