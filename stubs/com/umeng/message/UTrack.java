package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for the Umeng push SDK (a hosted push service, not rebuilt here): the display report
 * the app makes, sent nowhere.
 */
public class UTrack {

    private static final UTrack instance = new UTrack();

    public static UTrack getInstance(Context context) {
        return instance;
    }

    public void trackMsgDisplay(com.umeng.message.a.a message) {
    }
}
