package com.umeng.analytics;

/**
 * Stand-in for the Umeng analytics SDK's settings (a hosted analytics service, not rebuilt here):
 * the one setting the app makes, with no effect.
 */
public class AnalyticsConfig {

    public static void enableEncrypt(boolean enable) {
    }
}
