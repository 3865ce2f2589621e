/*
 * Shows the splash layout for one second, then opens the login entry or the main screen, depending
 * on whether a 'user_id' preference is stored. It finishes itself on either path. The delayed
 * check runs through a Handler on the main thread, and onDestroy removes its pending callbacks.
 */
package com.dorvobex.vote;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import cn.nordemex.tools.prefs.Preferences;

import com.umeng.analytics.AnalyticsConfig;

public class SplashActivity extends BaseEntryActivity {

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Umeng analytics encryption is switched on before the layout is set.
        AnalyticsConfig.enableEncrypt(true);
        setContentView(R.layout.activity_splash);

        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkLogin();
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash before the delay ends opens no next screen.
        handler.removeCallbacksAndMessages(null);
    }

    private void checkLogin() {
        String userId = Preferences.getInstance().getString("user_id", "");
        // An empty or missing user_id means no login. Any non-empty id, such as the one stored
        // after a password reset, goes straight to the main screen.
        if (TextUtils.isEmpty(userId)){
            goToLogin();
        } else {
            goToMain();
        }
    }

    private void goToLogin() {
        Intent page = new Intent(this, LoginEntryActivity.class);
        startActivity(page);
        finish();
    }

    private void goToMain() {
        Intent page = new Intent(this, MainActivity.class);
        startActivity(page);
        finish();
    }
}
