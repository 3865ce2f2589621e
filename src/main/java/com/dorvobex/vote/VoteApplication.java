/*
 * Sets up process-wide services when the app starts: AppConfig and its log level, WxShareHelper, a
 * debug flag in AppInfo, and a Umeng push message handler. Custom push messages are moved to the
 * main thread and recorded as displayed with UTrack. They become a notification only while the
 * 'notification' preference, written by SettingsActivity's switch, is true or unset.
 */
package com.dorvobex.vote;

import android.app.Application;
import android.content.Context;

import cn.nordemex.tools.AppConfig;
import cn.nordemex.tools.app.AppInfo;
import cn.nordemex.tools.prefs.Preferences;
import cn.nordemex.tools.log.Log2;
import cn.nordemex.tools.utils.ToolUtils;

import com.dorvobex.vote.util.NotificationHelper;
import com.dorvobex.vote.util.WxShareHelper;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class VoteApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig.getInstance().init(this);

        String logLevel = ToolUtils.getMetaData("LOG_LEVEL");
        AppConfig.getInstance().setLogLevel(logLevel);

        WxShareHelper.getInstance().init();

        // IS_DEBUG meta-data must be present, since equals is called on it. The stored flag is
        // true only for the exact value 'debug'.
        String isDebug =ToolUtils.getMetaData("IS_DEBUG");
        AppInfo.getInstance().put("IS_DEBUG", isDebug.equals("debug"));

        PushAgent pushAgent = PushAgent.getInstance(this);
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(Context context, com.umeng.message.a.a uMessage) {
                Observable<com.umeng.message.a.a> custom = Observable.just(uMessage);
                // immediate() keeps the subscription on the push callback's thread, and observeOn
                // hands the message to the main thread before it is handled.
                custom.subscribeOn(Schedulers.immediate()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<com.umeng.message.a.a>() {
                            @Override
                            public void call(com.umeng.message.a.a uMessage) {
                                handleCustomMessage(uMessage);
                            }
                            public void handleCustomMessage(com.umeng.message.a.a uMessage) {
                                String msg = uMessage.n;
                                Log2.log("Push", "====> custom msg : " + msg);
                                UTrack.getInstance(VoteApplication.this.getApplicationContext()).trackMsgDisplay(uMessage);
                                // A missing preference counts as on, matching the switch's default
                                // in SettingsActivity.
                                boolean pushOpen = Preferences.getInstance().getBoolean("notification", true);
                                if (pushOpen) {
                                    NotificationHelper.showNotification(VoteApplication.this.getApplicationContext(), msg);
                                }
                            }
                        });
            }
        };
        pushAgent.setMessageHandler(messageHandler);
    }
}
