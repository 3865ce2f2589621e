/*
 * Renders feedback entries as FeedbackItem rows. It reuses the row the list passes back when there
 * is one and creates a new one otherwise, then hands the row its entry so the row can choose which
 * side to show.
 */
package com.dorvobex.vote.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.nordemex.tools.adapter.BaseDataAdapter;

import com.dorvobex.vote.adapteritem.FeedbackItem;
import com.dorvobex.vote.model.Feedback;

public class FeedbackAdapter extends BaseDataAdapter<Feedback> {

    public FeedbackAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        FeedbackItem item = (FeedbackItem)view;
        if (item == null) {
            item = new FeedbackItem(context);
        }

        Feedback feedback = getItem(i);
        item.setFeedback(feedback);
        return item;
    }
}
