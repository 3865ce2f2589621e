/*
 * One row of a group picker. The row inflates its own layout into itself and binds the two views.
 * setGroup then fills in the group name and shows or removes the separator line.
 */
package com.dorvobex.vote.adapteritem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorvobex.vote.R;
import com.dorvobex.vote.model.Group;

public class ChooseGroupItem extends LinearLayout {

    @Bind(R.id.item_choose_group_name)
    TextView tvGroupName;
    @Bind(R.id.item_choose_group_line)
    ImageView ivLine;

    public ChooseGroupItem(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.item_choose_group, this);
        ButterKnife.bind(this);
    }

    public void setGroup(Group group, boolean showLine) {
        tvGroupName.setText(group.getGroupName());
        // GONE rather than INVISIBLE, so a row without the line reserves no space for it.
        if (showLine) {
            ivLine.setVisibility(View.VISIBLE);
        } else {
            ivLine.setVisibility(View.GONE);
        }
    }
}
