/*
 * Shows one feedback message as a two-sided row. Entries marked as from the service appear on the
 * right and all others on the left, each with its text and its creation time formatted to the
 * minute.
 */
package com.dorvobex.vote.adapteritem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.nordemex.tools.utils.DateUtils;

import com.dorvobex.vote.R;
import com.dorvobex.vote.model.Feedback;

public class FeedbackItem extends FrameLayout {

    @Bind(R.id.item_feedback_left)
    View vLeft;
    @Bind(R.id.item_feedback_right)
    View vRight;

    @Bind(R.id.item_feedback_left_msg)
    TextView tvLeftMsg;
    @Bind(R.id.item_feedback_left_time)
    TextView tvLeftTime;
    @Bind(R.id.item_feedback_right_msg)
    TextView tvRightMsg;
    @Bind(R.id.item_feedback_right_time)
    TextView tvRightTime;

    private Feedback feedback;

    public FeedbackItem(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.item_feedback, this);
        ButterKnife.bind(this);
    }

    public void setFeedback(Feedback feedback) {
        this.feedback = feedback;
        // Both sides are hidden first because rows are reused; without this, a row that earlier
        // showed one side could end up showing both.
        vLeft.setVisibility(View.GONE);
        vRight.setVisibility(View.GONE);
        // The time is formatted once and written only to whichever side becomes visible.
        String time = DateUtils.format(this.feedback.getCreateTime(), "yyyy-MM-dd HH:mm");
        if (this.feedback.isFromService()) {
            vRight.setVisibility(View.VISIBLE);
            tvRightMsg.setText(this.feedback.getMsg());
            tvRightTime.setText(time);
        } else {
            vLeft.setVisibility(View.VISIBLE);
            tvLeftMsg.setText(this.feedback.getMsg());
            tvLeftTime.setText(time);
        }
    }
}
