/*
 * A single group-name row that inflates its layout into itself and binds the name text, whose
 * clicks are routed to doSelected.
 */
package com.dorvobex.vote.adapteritem;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvobex.vote.R;

public class MyGroupItem extends RelativeLayout {

    @Bind(R.id.item_my_group)
    TextView tvGroupName;

    private Handler handler;

    public MyGroupItem(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.item_my_group, this);
        ButterKnife.bind(this);

        // A null click listener still marks the row clickable, so taps land on the row itself.
        setOnClickListener(null);
    }

    @OnClick(R.id.item_my_group)
    void doSelected() {
        if (handler != null) {
        }
    }
}
