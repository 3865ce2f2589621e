/*
 * Shows one group row whose main button depends on how the stored user relates to the group, and
 * reports actions to a handler. bindGroup records the group and handler, then sets the button's
 * text, color and an integer tag. Later taps and long presses turn that tag into a message whose
 * obj is the group. Because rows are reused, bindGroup resets each piece of state it changes.
 */
package com.dorvobex.vote.adapteritem;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindColor;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.nordemex.tools.prefs.Preferences;

import com.dorvobex.vote.R;
import com.dorvobex.vote.model.Group;

public class GroupItem extends LinearLayout {

    @Bind(R.id.item_group_name)
    TextView tvGroupName;
    @Bind(R.id.item_group_manager_btn)
    TextView tvManagerBtn;
    @Bind(R.id.item_group_btn)
    TextView tvBtn;
    @Bind(R.id.item_group_manager_icon)
    ImageView ivManager;
    @BindColor(R.color.font_light_grey)int mGreyColor;
    @BindColor(R.color.group_btn)int mGroupBtnColor;

    private Group group;
    private Handler handler;

    public GroupItem(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.item_group, this);
        ButterKnife.bind(this);

        // Setting even a null click listener marks the row clickable, so the row takes taps on
        // itself.
        setOnClickListener(null);
    }

    public void bindGroup(Group group, Handler handler) {
        this.group = group;
        this.handler = handler;

        tvGroupName.setText(group.getGroupName());

        // bind manager info
        String userId = Preferences.getInstance().getString("user_id", "");
        // Clears any long-press listener left over from a previously bound group. Only the
        // already-quit case sets it again.
        setOnLongClickListener(null);
        // The stored user id is matched case-insensitively against the group's master id. The tag
        // is 2 for the master, 1 for a member still in the group, and 3 for one who has left.
        if (userId.equalsIgnoreCase(group.getGroupMasterId())) {
            tvBtn.setText(R.string.group_dissolve);
            tvBtn.setTextColor(mGroupBtnColor);
            tvBtn.setTag(2);
            ivManager.setVisibility(VISIBLE);
            tvManagerBtn.setVisibility(VISIBLE);
        } else {
            ivManager.setVisibility(GONE);
            tvManagerBtn.setVisibility(GONE);
            if (group.isAvailable()) {
                tvBtn.setText(R.string.group_quit);
                tvBtn.setTextColor(mGroupBtnColor);
                tvBtn.setTag(1);
            } else {
                tvBtn.setText(R.string.already_quit);
                tvBtn.setTextColor(mGreyColor);
                tvBtn.setTag(3);
                setOnLongClickListener(longClickListener);
            }
        }
    }

    private View.OnLongClickListener longClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            postMessage(300);
            return false;
        }
    };

    @OnClick(R.id.item_group_btn)
    void doBtn(View view) {
        // Maps the tag set by bindGroup to a message code: 1 gives 100, 2 gives 500, 3 gives 400.
        int type = (Integer)view.getTag();
        if (type == 1) {
            postMessage(100);
        } else if (type == 2) {
            postMessage(500);
        } else if (type == 3) {
            postMessage(400);
        }
    }

    @OnClick(R.id.item_group_manager_btn)
    void doManagerBtn() {
        postMessage(200);
    }

    /**
     * Nothing is sent without a handler; obtainMessage attaches the group as the message's obj.
     */
    private void postMessage(int what) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, group));
        }
    }
}
