/*
 * Placeholder layout for an empty or failed list: an icon plus a message, with a tap on the icon
 * reported to an optional listener. Each constructor inflates the same layout into this view and
 * binds its children. setEmpty picks the icon, text and listener in one call.
 */
package com.dorvobex.vote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvobex.vote.R;

public class EmptyView extends LinearLayout {

    public interface EmptyViewListener {

        void onClick();
    }

    @Bind(R.id.empty_view_img)
    ImageView ivImg;

    @Bind(R.id.empty_view_txt)
    TextView tvTxt;

    private EmptyViewListener listener;


    public EmptyView(Context context) {
        super(context);
        initView(context);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.empty_view, this);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.empty_view_img)
    void doClick() {
        if (listener != null) {
            listener.onClick();
        }
    }

    public void setEmpty(boolean isEmpty, String emptyTxt, EmptyViewListener listener) {
        // True shows the empty icon and false shows the error icon; the text is set either way.
        if (isEmpty) {
            ivImg.setImageResource(R.drawable.icon_empty);
        } else {
            ivImg.setImageResource(R.drawable.icon_error);
        }
        tvTxt.setText(emptyTxt);
        this.listener = listener;
    }
}
