/*
 * A title bar with a back control, a title and one action that is either text or an icon. After
 * construction, the host calls one of the two setup overloads to set the title, register a
 * listener and choose the action. Taps on back and on the action are forwarded to onBack and
 * onButtonClick. Until setup is called no listener is set, so taps do nothing.
 */
package com.dorvobex.vote.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvobex.vote.R;

public class TitleBar extends LinearLayout {

    @Bind(R.id.title_bar_back)
    View vBack;

    @Bind(R.id.title_bar_txt)
    TextView tvTxt;

    @Bind(R.id.title_bar_btn)
    TextView tvBtn;

    @Bind(R.id.title_bar_img)
    ImageView ivImg;

    private TitleBarListener listener;

    public interface TitleBarListener {
        void onBack();

        void onButtonClick();
    }

    public TitleBar(Context context) {
        super(context);
        init(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.title_bar, this);
        ButterKnife.bind(this);
    }

    ///////////////////////////////////////////////////////////////////////////
    // OnClick Callbacks
    ///////////////////////////////////////////////////////////////////////////

    @OnClick(R.id.title_bar_back)
    void doBack() {
        // With a null listener the tap is a no-op.
        if (listener != null) {
            listener.onBack();
        }
    }

    @OnClick({R.id.title_bar_btn , R.id.title_bar_img})
    void doBtn() {
        if (listener != null) {
            listener.onButtonClick();
        }
    }

    /**
     * Text form: the icon is hidden, and a null or empty btn hides the text button too, leaving
     * the bar with no action. Each call replaces any earlier listener.
     */
    public void setup(String title, String btn, TitleBarListener listener) {
        tvTxt.setText(title);
        this.listener = listener;
        ivImg.setVisibility(View.GONE);
        if (TextUtils.isEmpty(btn)) {
            tvBtn.setVisibility(View.GONE);
        } else {
            tvBtn.setText(btn);
            tvBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Icon form: the text button is hidden, and resId becomes the icon image; a tap on it reaches
     * onButtonClick through doBtn.
     */
    public void setup(String title, int resId, TitleBarListener listener) {
        tvTxt.setText(title);
        this.listener = listener;
        tvBtn.setVisibility(View.GONE);
        ivImg.setVisibility(View.VISIBLE);
        ivImg.setImageResource(resId);
    }
}
