/*
 * Acts as the push service: it builds the JSON payload the app's handler reads, hands it to the
 * push agent and then inspects the notifications the shadow NotificationManager holds. The
 * payload's condition number picks the screen a notification opens. target() reads that screen
 * from the notification's PendingIntent and clears all notifications, so each later check in the
 * same test sees only the newest push. The feedback test also shows that an open conversation
 * takes a pushed reply itself instead of posting a notification.
 */
package com.dorvobex.vote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import cn.nordemex.tools.prefs.Preferences;

import com.dorvobex.pulltorefresh.PullToRefreshListView;
import com.dorvobex.vote.model.Feedback;
import com.umeng.message.PushAgent;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Push: the settings switch, custom messages shown as notifications that open their screen, a
 * feedback reply pushed into the open conversation, and the device token sent to the server.
 */
public class PushJobsTest extends AppTestCase {

    /** Plays the push service: hands a custom message to the app's handler. */
    private static void push(int condition, String voteId, JSONObject feedback) throws Exception {
        // Title and content carry the condition number, so a notification can be matched to its
        // push. A null vote id or feedback removes that key from the JSON, as org.json's put does
        // with null.
        JSONObject json = new JSONObject().put("notify_condition", condition).put("notify_title", "标题" + condition)
                .put("notify_content", "内容" + condition).put("notify_vote_id", voteId).put("notify_feedback", feedback);
        PushAgent.getInstance(RuntimeEnvironment.getApplication()).receiveCustomMessage(json.toString());
        // Runs what the handler posted to the main thread, so any notification exists when this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static List<Notification> notifications() {
        return shadowOf(manager()).getAllNotifications();
    }

    /** The screen the one notification shown opens when tapped; the notification is then gone. */
    private static Intent target() {
        List<Notification> all = notifications();
        // Exactly one notification must be showing.
        assertEquals(1, all.size());
        // Clearing here lets the next push in the same test be checked on its own.
        manager().cancelAll();
        // The PendingIntent's saved intent names the screen that a tap would open.
        return shadowOf(all.get(0).contentIntent).getSavedIntent();
    }

    @Test
    public void theSwitchTurnsPushNotificationsOffAndOn() throws Exception {
        SettingsActivity screen = open(SettingsActivity.class);
        // Each click flips the stored notification preference. While it is off, a push posts no
        // notification.
        click(screen, R.id.page_settings_push);
        assertFalse(Preferences.getInstance().getBoolean("notification", true));
        push(1, null, null);
        assertEquals(0, notifications().size());

        click(screen, R.id.page_settings_push);
        assertTrue(Preferences.getInstance().getBoolean("notification", false));
        push(1, null, null);
        assertEquals(1, notifications().size());
    }

    @Test
    public void aPushedVoteOpensItsDetailFromTheNotification() throws Exception {
        push(3, "v42", null);
        // Read before target(), which cancels all notifications.
        Notification n = notifications().get(0);
        Intent intent = target();
        assertEquals("标题3", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("内容3", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(VoteDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("v42", intent.getStringExtra("voteId"));
    }

    @Test
    public void eachConditionOpensItsScreen() throws Exception {
        push(1, null, null);
        // target() clears after each push, so each call sees only the latest one.
        assertEquals(MainActivity.class.getName(), target().getComponent().getClassName());
        push(2, null, null);
        assertEquals(MainActivity.class.getName(), target().getComponent().getClassName());
        push(4, "v7", null);
        Intent vote = target();
        assertEquals(VoteDetailActivity.class.getName(), vote.getComponent().getClassName());
        assertEquals("v7", vote.getStringExtra("voteId"));
    }

    @Test
    public void aFeedbackReplyShowsInTheOpenConversationElseAsANotification() throws Exception {
        signUp("13800138201", "Dan");
        server.addFeedbackReply(Preferences.getInstance().getString("user_id", ""), "欢迎");
        ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class).setup();
        ListView list = ((PullToRefreshListView) controller.get().findViewById(R.id.page_feedback_list))
                .getRefreshableView();
        // Waits until the conversation has loaded, including the reply the server was given.
        waitFor(() -> list.getCount() == 2);
        JSONObject reply = new JSONObject().put("uuid", "f1").put("is_from_service", true).put("content", "已修复")
                .put("created_at", "2024-05-01 10:00:00").put("serial_num", 9);
        // With the conversation open, the reply is appended to its list and no notification is
        // posted.
        push(5, null, reply);
        waitFor(() -> list.getCount() == 3);
        assertEquals("已修复", ((Feedback) list.getItemAtPosition(2)).getMsg());
        assertEquals(0, notifications().size());

        // Once the screen is destroyed, the same push becomes a notification that opens the
        // feedback screen.
        controller.pause().stop().destroy();
        push(5, null, reply);
        assertEquals(FeedbackActivity.class.getName(), target().getComponent().getClassName());
    }

    @Test
    public void theMainScreenSendsTheDeviceTokenOfTheSignedInUser() throws Exception {
        signUp("13800138202", "Eve");
        String userId = Preferences.getInstance().getString("user_id", "");
        open(MainActivity.class);
        String token = PushAgent.getInstance(RuntimeEnvironment.getApplication()).getRegistrationId();
        assertFalse(token.isEmpty());
        // The main screen sends the token on its own, so this polls until the server holds it for
        // the signed-in user.
        waitFor(() -> token.equals(server.pushId(userId)));
    }
}
