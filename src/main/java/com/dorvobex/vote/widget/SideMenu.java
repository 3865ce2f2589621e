/*
 * A side menu panel that shows the user's background, avatar and nickname and turns item taps into
 * activity launches. Each item has a number: 1 home, 2 vote list, 3 likes, 4 join group, 5 create
 * group, 6 manage groups, 7 settings. The host sets currentMenu to the number of its own screen,
 * and tapping that same item calls onHomeRequested instead of launching again. After a launch from
 * items 2 to 7, the listener's onMenuNavigated is called. The user header always launches.
 */
package com.dorvobex.vote.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.nordemex.tools.prefs.Preferences;

import com.dorvobex.vote.CreateGroupActivity;
import com.dorvobex.vote.GroupListActivity;
import com.dorvobex.vote.JoinGroupActivity;
import com.dorvobex.vote.LikeListActivity;
import com.dorvobex.vote.R;
import com.dorvobex.vote.SettingsActivity;
import com.dorvobex.vote.UserActivity;
import com.dorvobex.vote.VoteListActivity;
import com.dorvobex.vote.util.VoteHelper;

public class SideMenu extends LinearLayout {

    @Bind(R.id.side_menu_bg)
    ImageView ivBg;

    @Bind(R.id.side_menu_avatar)
    CircleImage ciAvatar;

    @Bind(R.id.side_menu_nick_name)
    TextView tvName;

    private SideMenuListener listener;
    private Context context;
    /**
     * The initial value 0 matches no item, so every tap launches until the host calls
     * setCurrentMenu.
     */
    private int currentMenu;

    public interface SideMenuListener {
        void onHomeRequested();

        void onMenuNavigated();
    }

    public SideMenu(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.side_menu, this);
        ButterKnife.bind(this);

        currentMenu = 0;
    }

    /**
     * A null bitmap falls back to the bundled default image; setAvatar does the same with the
     * default avatar.
     */
    public void setBg(Bitmap infoBg){
        if(infoBg==null)
            ivBg.setImageResource(R.drawable.bg_menu);
        else
            ivBg.setImageBitmap(infoBg);
    }

    public void setAvatar(Bitmap avatar) {
        if(avatar==null)
            ciAvatar.setImageResource(R.drawable.icon_default_avatar);
        else
            ciAvatar.setImageBitmap(avatar);
    }

    public void setNickName(String nickName) {
        tvName.setText(nickName);
    }

    public void setListener(SideMenuListener listener) {
        this.listener = listener;
    }

    public void setCurrentMenu(int menu) {
        currentMenu = menu;
    }

    ///////////////////////////////////////////////////////////////////////////
    // OnClick Callbacks
    ///////////////////////////////////////////////////////////////////////////

    @OnClick(R.id.side_menu_home)
    void toHome() {
        // Unlike the other items, launching the main screen from here does not call
        // onMenuNavigated.
        if (currentMenu == 1) {
            if (listener != null) {
                listener.onHomeRequested();
            }
        } else {
            VoteHelper.startMainActivity(context);
        }
    }

    @OnClick(R.id.side_menu_header)
    void toUser() {
        Intent intent = new Intent(context, UserActivity.class);
        // Values are read from Preferences at tap time, with an empty string when a key is unset.
        String userId = Preferences.getInstance().getString("user_id", "");
        String nickName = Preferences.getInstance().getString("nick_name", "");
        String avatar = Preferences.getInstance().getString("user_avatar", "");
        intent.putExtra("userId", userId);
        intent.putExtra("nickName", nickName);
        intent.putExtra("avatar", avatar);
        context.startActivity(intent);

        if (listener != null) {
            listener.onMenuNavigated();
        }
    }

    @OnClick(R.id.side_menu_vote_list)
    void toVoteList() {
        navigateTo(2, VoteListActivity.class);
    }

    @OnClick(R.id.side_menu_like)
    void toLike() {
        navigateTo(3, LikeListActivity.class);
    }

    @OnClick(R.id.side_menu_join_group)
    void toJoinGroup() {
        navigateTo(4, JoinGroupActivity.class);
    }

    @OnClick(R.id.side_menu_create_group)
    void toCreateGroup() {
        // Handled inline rather than through navigateTo because this intent also carries
        // showSuccess=true.
        if (currentMenu == 5) {
            if (listener != null) {
                listener.onHomeRequested();
            }
        } else {
            Intent intent = new Intent(context, CreateGroupActivity.class);
            intent.putExtra("showSuccess", true);
            context.startActivity(intent);

            if (listener != null) {
                listener.onMenuNavigated();
            }
        }
    }

    @OnClick(R.id.side_menu_manager_group)
    void toManagerGroup() {
        navigateTo(6, GroupListActivity.class);
    }

    @OnClick(R.id.side_menu_setting)
    void toSetting() {
        navigateTo(7, SettingsActivity.class);
    }

    /**
     * For example, with currentMenu 2, tapping vote list (2) calls onHomeRequested. Tapping likes
     * (3) starts LikeListActivity, then calls onMenuNavigated. With no listener set, both
     * callbacks are skipped silently.
     */
    private void navigateTo(int menu, Class clazz) {
        if (currentMenu == menu) {
            if (listener != null) {
                listener.onHomeRequested();
            }
        } else {
            launchActivity(clazz);
        }
    }

    private void launchActivity(Class clazz) {
        Intent intent = new Intent(context, clazz);
        context.startActivity(intent);

        if (listener != null) {
            listener.onMenuNavigated();
        }
    }
}
