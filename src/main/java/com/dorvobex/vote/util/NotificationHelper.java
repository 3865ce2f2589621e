/*
 * Handles push messages. It registers the device's push token with the server for the signed-in
 * user, and it turns a JSON payload into a system notification or an in-app broadcast.
 * showNotification reads a condition code and picks a notification id and a target screen intent
 * for it. It then wraps the intent in a PendingIntent and posts the notification under that id.
 * Any parse or posting failure is logged and nothing is shown.
 */
package com.dorvobex.vote.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import cn.nordemex.tools.api.RequestManager;
import cn.nordemex.tools.api.RequestParams;
import cn.nordemex.tools.log.Log2;
import cn.nordemex.tools.app.AppInfo;
import cn.nordemex.tools.prefs.Preferences;
import cn.nordemex.tools.utils.JsonUtils;
import cn.nordemex.tools.utils.ToolUtils;

import com.dorvobex.vote.FeedbackActivity;
import com.dorvobex.vote.MainActivity;
import com.dorvobex.vote.R;
import com.dorvobex.vote.VoteDetailActivity;
import com.dorvobex.vote.model.Feedback;
import com.dorvobex.vote.setting.APIConfig;

import org.json.JSONObject;

public class NotificationHelper {

    private static final String TAG = NotificationHelper.class.getSimpleName();

    /**
     * Sends nothing unless both the token and a stored user_id are non-empty; the request is fired
     * with a null callback, so its result is not observed.
     */
    public static void updatePushId(String deviceToken) {
        if (!TextUtils.isEmpty(deviceToken)) {
            String userId = Preferences.getInstance().getString("user_id", "");
            if (!TextUtils.isEmpty(userId)) {
                RequestParams params = new RequestParams();
                params.putString("push_id", deviceToken);
                params.putInt("client_type", 1);

                RequestManager.getInstance().execute(
                        APIConfig.buildRequest(APIConfig.API.UpdateUser,
                                userId), params, null);
            }
        }
    }

    public static void showNotification(Context context, String payload) {
        try {
            JSONObject json = JsonUtils.parseObject(payload);
            if (json != null) {
                // Conditions 1 to 5 each get their own notification id, from 100 to 104; any other
                // value leaves intent null, so nothing is posted.
                int condition = JsonUtils.getInt(json, "notify_condition");
                String title = JsonUtils.getString(json, "notify_title");
                String content = JsonUtils.getString(json, "notify_content");

                // 通知的相关参数
                int notifyId = 0;
                // 触发通知之后跳转的页面
                Intent intent = null;

                switch (condition) {
                case 1:
                    notifyId = 100;
                    intent = mainIntent(context);
                    break;
                case 2:
                    notifyId = 101;
                    intent = mainIntent(context);
                    break;
                case 3:
                    notifyId = 102;
                    // Conditions 3 and 4 both read notify_vote_id and open the vote detail screen,
                    // differing only in notification id.
                    String voteId = JsonUtils.getString(json, "notify_vote_id");
                    intent = voteDetailIntent(context, voteId);
                    break;
                case 4:
                    notifyId = 103;
                    String vId = JsonUtils.getString(json, "notify_vote_id");
                    intent = voteDetailIntent(context, vId);
                    break;
                case 5:
                    notifyId = 104;

                    boolean display = AppInfo.getInstance().getBoolean(
                            "DISPLAY_FEEDBACK_LIST");
                    // When the DISPLAY_FEEDBACK_LIST flag is set, the feedback is parsed from the
                    // payload and broadcast instead. intent then stays null, so no notification is
                    // posted for it.
                    if (display) {
                        // 从通知栏过来的 payload 直接取 obj
                        JSONObject fbJson = JsonUtils
                                .getJSONObject(json, "notify_feedback");
                        if (fbJson != null) {
                            Feedback feedback = ModelParser
                                    .parseFeedback(fbJson);
                            broadcastFeedback(feedback);
                        }
                    } else {
                        intent = feedbackIntent(context);
                    }
                    break;
                default:
                    break;
                }

                if (intent != null) {
                    // notifyId doubles as the request code, so each condition has its own
                    // PendingIntent. FLAG_UPDATE_CURRENT makes a later push for the same condition
                    // reuse that PendingIntent with the newer extras, such as voteId.
                    PendingIntent pi = PendingIntent.getActivity(context,
                            notifyId, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);

                    if (pi != null) {
                        Notification.Builder builder = new Notification.Builder(
                                context);
                        builder.setSmallIcon(R.drawable.icon_logo);
                        builder.setLargeIcon(BitmapFactory.decodeResource(
                                context.getResources(),
                                R.drawable.icon_logo));
                        builder.setAutoCancel(true);
                        // 设置触发通知的时间
                        builder.setWhen(System.currentTimeMillis());
                        // 设置通知时在状态栏的显示内容
                        builder.setTicker(title);
                        builder.setContentTitle(title);
                        builder.setContentText(content);
                        builder.setContentIntent(pi);

                        Notification notify = buildNotification(builder);
                        // Lights and the default sound are added on top of what the builder
                        // produced.
                        notify.flags |= Notification.FLAG_SHOW_LIGHTS;
                        notify.defaults |= Notification.DEFAULT_SOUND;
                        notify.defaults |= Notification.DEFAULT_LIGHTS;

                        // 通过 NotificationManager 来管理通知
                        NotificationManager notificationManager = (NotificationManager) context
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                        // 使用 id 来区分不同的通知，对于同一个 id 的通知会进行覆盖
                        notificationManager.notify(notifyId, notify);
                    }
                }
            }
        } catch (Exception e) {
            Log2.logWithThrowable(TAG, e.toString(), e);
        }
    }

    /**
     * build() exists only from API 16, so older versions fall back to getNotification(); this is
     * why the NewApi lint check is suppressed.
     */
    @SuppressLint("NewApi")
    private static Notification buildNotification(Notification.Builder builder) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? builder
                .build() : builder.getNotification();
    }

    /**
     * 推送通知跳转到详细页面
     */
    private static Intent voteDetailIntent(Context context, String voteId) {
        Intent intent = new Intent(context, VoteDetailActivity.class);
        // The vote id from the payload is passed under the extra key voteId.
        intent.putExtra("voteId", voteId);
        return intent;
    }

    /**
     * 推送通知跳转到首页
     */
    private static Intent mainIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP brings an existing MainActivity to the front and removes the activities above
        // it; NEW_TASK is needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 推送通知跳转到反馈页面
     */
    private static Intent feedbackIntent(Context context) {
        // Unlike mainIntent, no task flags are added here.
        Intent intent = new Intent(context, FeedbackActivity.class);
        return intent;
    }

    private static void broadcastFeedback(Feedback feedback) {
        // Receivers get the parsed Feedback under the extra key feedback with the action
        // ACTION_NEW_FEEDBACK.
        ToolUtils.sendBroadcast("com.dorvobex.vote.ACTION_NEW_FEEDBACK", "feedback", feedback);
    }

}
