/*
 * Header block for a user profile list. It inflates its layout into itself, binds the background,
 * avatar, nickname, intro and list title, and exposes setters that write straight to those views.
 * setListTitle picks between two fixed strings depending on the isMe flag.
 */
package com.dorvobex.vote.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorvobex.vote.R;

public class HeaderUser extends LinearLayout {


    @Bind(R.id.header_user_bg)
    ImageView ivBg;

    @Bind(R.id.header_user_info_avatar)
    CircleImage ciAvatar;

    @Bind(R.id.header_user_info_nickname)
    TextView tvNickName;

    @Bind(R.id.header_user_info_intro)
    TextView tvIntro;

    @Bind(R.id.header_user_info_list_title)
    TextView tvListTitle;

    private Context context;

    public HeaderUser(Context context) {
        super(context);
        this.context = context;
        // Inflation must come before ButterKnife.bind, which looks the ids up among the inflated
        // children. Every setter relies on the fields bound here.
        LayoutInflater.from(context).inflate(R.layout.header_user_info, this);
        ButterKnife.bind(this);
    }

    public void setBg(Bitmap bm) {
        ivBg.setImageBitmap(bm);
    }

    public void setAvatar(Bitmap bm) {
        ciAvatar.setImageBitmap(bm);
    }

    public void setNickName(String nickName) {
        tvNickName.setText(nickName);
    }

    public void setIntro(String intro) {
        tvIntro.setText(intro);
    }

    public void setListTitle(boolean isMe) {
        if (isMe) {
            tvListTitle.setText(R.string.user_vote_list_my);
        } else {
            tvListTitle.setText(R.string.user_vote_list_other);
        }
    }
}
