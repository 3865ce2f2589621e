/*
 * A list row showing one SortUser: the constructor inflates the row layout into this view and
 * binds the view fields, bindUser fills in the optional catalog header, the name and the avatar,
 * and a tap on the row opens UserActivity for the user most recently bound.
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
import com.dorvobex.vote.sort.SortUser;
import com.dorvobex.vote.widget.CircleImage;

public class SortUserItem extends LinearLayout {

    @Bind(R.id.item_sort_user_catalog)
    TextView tvCatalog;

    @Bind(R.id.item_sort_user_avatar)
    CircleImage ciAvatar;

    @Bind(R.id.item_sort_user_name)
    TextView tvUserName;

    private SortUser user;
    /**
     * Kept from the constructor so toUser can build and start the Intent.
     */
    private Context context;

    public SortUserItem(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.item_sort_user, this);
        // Binding has to come after inflation, because the bound ids exist only once the layout
        // has been added to this view.
        ButterKnife.bind(this);
    }

    /**
     * Must run before the row can be tapped, since toUser reads user without a null check; when
     * showCatalog is false the catalog text is ignored and the header is hidden with GONE, so it
     * takes no space.
     */
    public void bindUser(SortUser user, boolean showCatalog, String catalog) {
        this.user = user;
        if (showCatalog) {
            tvCatalog.setVisibility(VISIBLE);
            tvCatalog.setText(catalog);
        } else {
            tvCatalog.setVisibility(GONE);
        }
        tvUserName.setText(user.getName());

        // A null or empty avatar skips the network load and shows the bundled default avatar at
        // once.
        if (TextUtils.isEmpty(user.getAvatar())) {
            ciAvatar.setImageResource(R.drawable.icon_default_avatar);
        } else {
            // The image loads asynchronously at 100 dp, converted to pixels, and is set only when
            // the callback fires for the user this row still shows; a failed load shows the
            // default avatar.
            ImageLoader.getInstance().load(user.getAvatar(), ToolUtils.dpToPx(100), new LoadListener() {
                @Override
                public void onLoaded(String url, Bitmap bitmap) {
                    if (url.equals(SortUserItem.this.user.getAvatar())) {
                        ciAvatar.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onLoadFailed(String url) {
                    if (url.equals(SortUserItem.this.user.getAvatar())) {
                        ciAvatar.setImageResource(R.drawable.icon_default_avatar);
                    }
                }
            });
        }
    }

    @OnClick(R.id.item_sort_user_root)
    void toUser() {
        // Reads the user from the last bindUser call, so a reused row opens whichever user it
        // shows now.
        Intent intent = new Intent(context, UserActivity.class);
        intent.putExtra("userId", user.getId());
        intent.putExtra("nickName", user.getName());
        intent.putExtra("avatar", user.getAvatar());
        context.startActivity(intent);
    }
}
