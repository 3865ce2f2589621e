package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for the Umeng push SDK (a hosted push service, not rebuilt here): the app's handler of
 * the messages pushed to it.
 */
public class UmengMessageHandler {

    public void dealWithCustomMessage(Context context, com.umeng.message.a.a message) {
    }
}
