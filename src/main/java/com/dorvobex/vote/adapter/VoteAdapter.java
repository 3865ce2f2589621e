/*
 * Renders votes as VoteItem rows, reusing a recycled row when one is offered. Each row gets its
 * vote and the handler supplied at construction. The cast assumes the list only recycles rows this
 * adapter created.
 */
package com.dorvobex.vote.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import cn.nordemex.tools.adapter.BaseDataAdapter;

import com.dorvobex.vote.adapteritem.VoteItem;
import com.dorvobex.vote.model.Vote;

public class VoteAdapter extends BaseDataAdapter<Vote> {

    public VoteAdapter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        VoteItem item = (VoteItem)view;
        if (item == null) {
            item = new VoteItem(context);
        }
        Vote vote = getItem(i);
        item.setVote(vote, handler);
        return item;
    }
}
