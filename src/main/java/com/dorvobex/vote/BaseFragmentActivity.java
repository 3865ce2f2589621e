/*
 * The receiver is registered in onCreate and unregistered in onDestroy, so for the activity's
 * whole life it finishes the activity when the logout action is broadcast. onCreate also reports
 * the start to the push agent. Analytics hears of resume and pause only while AppInfo holds no
 * true IS_DEBUG value.
 */
package com.dorvobex.vote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import cn.nordemex.tools.AbstractFragmentActivity;
import cn.nordemex.tools.app.AppInfo;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * Base of the pages with fragments: like BaseActivity, it closes on the logout broadcast and
 * reports resume and pause to analytics unless IS_DEBUG is set.
 */
public abstract class BaseFragmentActivity extends AbstractFragmentActivity {

    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BaseFragmentActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(logoutReceiver, new IntentFilter("com.dorvobex.vote.ACTION_LOGOUT"));
        PushAgent.getInstance(this).onAppStart();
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
        if (!AppInfo.getInstance().getBoolean("IS_DEBUG")) {
            MobclickAgent.onPause(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(logoutReceiver);
    }
}
