/*
 * Base for activities that close when the page-finish broadcast is sent. onCreate registers a
 * receiver for that action and onDestroy unregisters it. Resume and pause are reported to the
 * analytics agent unless the IS_DEBUG flag in AppInfo is set. showLoading and hideLoading manage
 * one lazily created loading dialog per activity.
 */
package com.dorvobex.vote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import cn.nordemex.tools.AbstractActivity;
import cn.nordemex.tools.app.AppInfo;

import com.dorvobex.vote.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseEntryActivity extends AbstractActivity {

    private LoadingDialog loadingDialog;

    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Compares against the same action string that createFinishFilter adds.
            if (intent.getAction().equals("com.dorvobex.vote.ACTION_PAGE_FINISH")) {
                BaseEntryActivity.this.finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(finishReceiver, createFinishFilter());
    }

    @Override
    protected void onResume() {
        if (!AppInfo.getInstance().getBoolean("IS_DEBUG")) {
            MobclickAgent.onResume(this);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Uses the same IS_DEBUG check as onResume, so analytics resume and pause calls stay
        // paired.
        if (!AppInfo.getInstance().getBoolean("IS_DEBUG")) {
            MobclickAgent.onPause(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate; dropping it would leave the receiver
        // registered after destruction.
        unregisterReceiver(finishReceiver);
    }

    //==========================
    // Broadcast
    //==========================

    private IntentFilter createFinishFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dorvobex.vote.ACTION_PAGE_FINISH");

        return filter;
    }

    //=========================
    // Loading
    //=========================

    protected void showLoading() {
        // Created on first use and reused afterwards; back cancels it, touches outside it do not.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    protected void hideLoading() {
        // Exceptions from dismiss are swallowed, so calling this with no dialog, or a hidden one,
        // is a no-op.
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }
}
