/*
 * Starts the app the way the launcher would and checks where the splash screen leads, with and
 * without a stored user, and that every activity in the manifest opens. launch() resolves the
 * launcher intent from the package manager, builds that activity, moves the main looper on by one
 * second and returns the intent the splash started. The manifest test fills one intent with every
 * extra that any screen might read, so each activity finds its inputs.
 */
package com.dorvobex.vote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import cn.nordemex.tools.prefs.Preferences;

import com.dorvobex.vote.model.Group;
import com.dorvobex.vote.model.User;
import com.dorvobex.vote.model.Vote;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The app starts as a phone starts it: the launcher activity of the manifest, with VoteApplication.
 */
public class StartTest extends AppTestCase {

    /** Starts the launcher activity and lets its one-second splash pass; gives the next screen. */
    static Intent launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof VoteApplication);
        // The launcher class is found by name from the manifest rather than named here, so the
        // test follows what the manifest declares.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
                .setup().get();
        // Advances the looper clock by one second so the splash's delayed step runs; by then the
        // splash must be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void withNoStoredUserTheEntryScreenOpens() throws Exception {
        Intent next = launch();
        assertEquals(LoginEntryActivity.class.getName(), next.getComponent().getClassName());
        open(LoginEntryActivity.class, next);
    }

    @Test
    public void withAStoredUserTheMainScreenOpens() throws Exception {
        signUp("13800138001", "Ann");
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        open(MainActivity.class, next);
    }

    @Test
    public void everyScreenOfTheManifestOpens() throws Exception {
        signUp("13800138002", "Bob");
        String userId = Preferences.getInstance().getString("user_id", "");
        // A vote, a group and a user owned by the signed-up user, with ids that match no record on
        // the server.
        Vote vote = new Vote();
        vote.setVoteId("none");
        vote.setCreateUserId(userId);
        vote.setContent("?");
        Group group = new Group();
        group.setUuid("none");
        group.setGroupMasterId(userId);
        User user = new User();
        user.setUserId(userId);

        Application app = RuntimeEnvironment.getApplication();
        ActivityInfo[] screens = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // GET_ACTIVITIES lists every declared activity, so a newly added screen is covered without
        // any change here; each screen gets a fresh intent carrying the same extras.
        for (ActivityInfo info : screens) {
            Intent intent = new Intent();
            intent.putExtra("userName", "Bob");
            intent.putExtra("phone", "13800138002");
            intent.putExtra("pwd", "secret");
            intent.putExtra("vote", vote);
            intent.putExtra("voteId", "none");
            intent.putExtra("group", group);
            intent.putExtra("user", user);
            intent.putExtra("userId", userId);
            // A picture URL on port 1 of the local host, which a screen loading it cannot reach.
            intent.putExtra("url", "http://127.0.0.1:1/none.jpg");
            Activity screen = open(Class.forName(info.name).asSubclass(Activity.class), intent);
            // The activity's class name is the failure message, which names the screen whose
            // window did not show.
            assertTrue(info.name, screen.getWindow().getDecorView().isShown());
        }
    }
}
