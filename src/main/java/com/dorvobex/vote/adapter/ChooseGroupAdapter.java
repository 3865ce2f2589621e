/*
 * Lists groups as ChooseGroupItem rows, reusing a recycled row when one is offered, and draws a
 * separator under every row except the last.
 */
package com.dorvobex.vote.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.nordemex.tools.adapter.BaseDataAdapter;

import com.dorvobex.vote.adapteritem.ChooseGroupItem;
import com.dorvobex.vote.model.Group;

public class ChooseGroupAdapter extends BaseDataAdapter<Group> {

    public ChooseGroupAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ChooseGroupItem item = (ChooseGroupItem)view;
        if (item == null) {
            item = new ChooseGroupItem(context);
        }
        // With three groups, rows 0 and 1 get the line and row 2 does not.
        boolean showLine = i != getCount() - 1;
        Group group = getItem(i);
        item.setGroup(group, showLine);
        return item;
    }
}
