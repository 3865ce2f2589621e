package com.umeng.message.a;

/**
 * Stand-in for the Umeng push SDK's message (a hosted push service, not rebuilt here), under the
 * name the app's code gives it. n is the custom message's payload.
 */
public class a {

    public String n;
}
