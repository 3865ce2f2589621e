/*
 * Base for activities that close on logout. onCreate registers a receiver for the logout broadcast
 * action and onDestroy unregisters it, so each open subclass instance finishes when that action is
 * sent. onCreate also tells the push agent the app started. Resume and pause are reported to the
 * analytics agent unless the IS_DEBUG flag is set. showLoading and hideLoading manage one lazily
 * created loading dialog per activity.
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
import com.umeng.message.PushAgent;

public abstract class BaseActivity extends AbstractActivity {

    private LoadingDialog loadingDialog;

    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Compares against the same action string that createLogoutFilter adds.
            if (intent.getAction().equals("com.dorvobex.vote.ACTION_LOGOUT")) {
                BaseActivity.this.finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registerReceiver(logoutReceiver, createLogoutFilter());
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected void onResume() {
        // The pause hook checks the same IS_DEBUG flag, so analytics resume and pause calls stay
        // paired.
        if (!AppInfo.getInstance().getBoolean("IS_DEBUG")) {
            MobclickAgent.onResume(this);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (!AppInfo.getInstance().getBoolean("IS_DEBUG")) {
            MobclickAgent.onPause(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the registerReceiver call in onCreate; without it the receiver would stay
        // registered after the activity is destroyed.
        unregisterReceiver(logoutReceiver);
    }

    //===========================
    // BroadcastReceiver
    //===========================

    private IntentFilter createLogoutFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dorvobex.vote.ACTION_LOGOUT");
        return filter;
    }

    //=========================
    // Loading
    //=========================

    protected void showLoading() {
        // Built once per activity and reused on later calls; it can be cancelled with back but not
        // by touching outside it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    protected void hideLoading() {
        // Any exception from dismiss is caught and ignored; when no dialog was created or none is
        // showing, the call does nothing.
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }
}
