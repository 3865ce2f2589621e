/*
 * Dialog showing a loading indicator from the AVLoadingIndicatorView library, styled with
 * AppLoadingDialog. onCreate inflates its layout, binds the views and shows the indicator.
 */
package com.dorvobex.vote.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorvobex.vote.R;
import com.wang.avi.AVLoadingIndicatorView;

public class LoadingDialog extends Dialog {

    @Bind(R.id.loading_dialog_msg)
    TextView tvMsg;

    @Bind(R.id.loading_dialog_icon)
    AVLoadingIndicatorView loadingView;

    private String message;

    public LoadingDialog(Context context) {
        super(context, R.style.AppLoadingDialog);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_dialog);

        // Bind after setContentView, since the ids live in the layout set there.
        ButterKnife.bind(this);

        // A null or empty message leaves the layout's text unchanged.
        if (!TextUtils.isEmpty(message)) {
            tvMsg.setText(message);
        }
        tvMsg.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }
}
