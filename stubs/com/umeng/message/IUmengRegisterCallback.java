package com.umeng.message;

/**
 * Stand-in for the Umeng push SDK (a hosted push service, not rebuilt here): told the device
 * token once the device is registered.
 */
public interface IUmengRegisterCallback {

    void onRegistered(String deviceToken);
}
