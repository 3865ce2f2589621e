package com.umeng.message;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for the Umeng push SDK (a hosted push service, not rebuilt here). enable registers the
 * device with a token made here; the message handler the app sets is kept, and receiveCustomMessage
 * plays the push service's part, handing a custom message to it.
 */
public class PushAgent {

    private static PushAgent instance;

    private Context context;
    private String registrationId = "";
    private UmengMessageHandler messageHandler;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void onAppStart() {
    }

    public void enable(IUmengRegisterCallback callback) {
        if (registrationId.isEmpty()) {
            registrationId = UUID.randomUUID().toString().replace("-", "");
        }
        callback.onRegistered(registrationId);
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void receiveCustomMessage(String custom) {
        com.umeng.message.a.a message = new com.umeng.message.a.a();
        message.n = custom;
        messageHandler.dealWithCustomMessage(context, message);
    }
}
