/*
 * A list row that shows one Voter's avatar and nickname. setVoter fills the row and stores the
 * voter, and a tap on the row opens UserActivity for that stored voter. The voter field links the
 * two, so setVoter must run before the row is tapped.
 */
package com.dorvobex.vote.adapteritem;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.nordemex.tools.image.ImageLoader;
import cn.nordemex.tools.image.LoadListener;
import cn.nordemex.tools.utils.ToolUtils;

import com.dorvobex.vote.R;
import com.dorvobex.vote.UserActivity;
import com.dorvobex.vote.model.Voter;
import com.dorvobex.vote.widget.CircleImage;

/**
 * 选择该项的用户条目
 *
 */
public class VoteUserItem extends LinearLayout {

    @Bind(R.id.item_vote_user_avatar)
    CircleImage ciAvatar;
    @Bind(R.id.item_vote_user_name)
    TextView tvName;

    /**
     * The context passed at construction, also used to start the user page.
     */
    private Context context;
    /**
     * The voter currently shown; read by the load callbacks to drop late results and by
     * toUserPage.
     */
    private Voter voter;

    public VoteUserItem(Context context) {
        super(context);

        // Inflate into this layout before bind, because bind searches this view's children for the
        // ids.
        LayoutInflater.from(context).inflate(R.layout.item_vote_user, this);
        ButterKnife.bind(this);

        this.context = context;
    }

    public void setVoter(Voter voter) {
        this.voter = voter;

        tvName.setText(voter.getNickName());
        // With no avatar URL the default image is set. With a URL, the previous image stays until
        // the load ends, and a failed load shows the default image. A late load for a voter this
        // item no longer shows is dropped.
        if (TextUtils.isEmpty(voter.getAvatar())) {
            ciAvatar.setImageResource(R.drawable.icon_default_avatar);
        } else {
            ImageLoader.getInstance().load(voter.getAvatar(), ToolUtils.dpToPx(100), new LoadListener() {
                @Override
                public void onLoaded(String url, Bitmap bitmap) {
                    if (url.equals(VoteUserItem.this.voter.getAvatar())) {
                        ciAvatar.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onLoadFailed(String url) {
                    if (url.equals(VoteUserItem.this.voter.getAvatar())) {
                        ciAvatar.setImageResource(R.drawable.icon_default_avatar);
                    }
                }
            });
        }
    }

    @OnClick(R.id.item_vote_user_root)
    void toUserPage() {
        Intent intent = new Intent(context, UserActivity.class);
        // The voter's id, nickname and avatar URL go as extras under the keys "userId", "nickName"
        // and "avatar", and the activity is started from the row's context.
        intent.putExtra("userId", voter.getUserId());
        intent.putExtra("nickName", voter.getNickName());
        intent.putExtra("avatar", voter.getAvatar());
        context.startActivity(intent);
    }
}
