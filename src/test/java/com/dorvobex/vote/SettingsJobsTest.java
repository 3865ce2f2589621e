/*
 * Drives the settings screen and the screens it leads to through Robolectric, against the server
 * held in the inherited server field. The tests cover clearing the cache, sharing the app, the
 * version check at start and by hand, the APK download and its install on completion, the about
 * screen and the paged feedback list. The helpers wait for the latest SweetAlertDialog and read
 * its title and text, click one of its buttons, and fake a pull-down gesture on a list. Tests that
 * need a user sign up first, which stores the user_id that the update-check and feedback tests
 * read back from Preferences.
 */
package com.dorvobex.vote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import cn.nordemex.tools.cache.CacheFiles;
import cn.nordemex.tools.prefs.Preferences;
import cn.nordemex.tools.utils.ToolUtils;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dorvobex.pulltorefresh.PullToRefreshListView;
import com.dorvobex.vote.db.DownloadStore;
import com.dorvobex.vote.model.DownloadInfo;
import com.dorvobex.vote.model.Feedback;
import com.dorvobex.vote.widget.ShareDialog;

import java.io.File;
import java.net.URI;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Settings and what it leads to: clearing the cache, sharing the app, the update check and
 * download, about, and the feedback conversation.
 */
public class SettingsJobsTest extends AppTestCase {

    private static String host() {
        // The API_HOST value from ToolUtils.getMetaData; the expected share link and APK URL are
        // built on it, so they follow whatever host the build points at.
        return ToolUtils.getMetaData("API_HOST");
    }

    /** Waits for a SweetAlertDialog; gives its title and text. */
    private static String dialogText() throws Exception {
        // Polls, because the version answer arrives asynchronously and the dialog appears only
        // after it; a newer dialog of another type would keep this waiting.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Joining title and content with "|" lets a single assertEquals check both at once, e.g.
        // the version title and the release notes as "title|notes".
        return ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText() + "|"
                + ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText();
    }

    /**
     * Runs the pending main-looper tasks after the click, so the dialog's reaction (dismissing, or
     * queuing a download) has happened before the caller asserts.
     */
    private static void clickDialog(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void clearingTheCacheDeletesTheCachedFiles() throws Exception {
        signUp("13800138101", "Ann");
        open(FeedbackActivity.class);
        // The parent of a cache file is the cache directory for any key; the wait makes sure the
        // feedback screen opened above has put files there, so the later zero count shows a real
        // deletion.
        File dir = CacheFiles.getCacheFile("x").getParentFile();
        waitFor(() -> dir.list().length > 0);
        SettingsActivity screen = open(SettingsActivity.class);
        // Drops earlier toasts so that waitForToast returns only the one raised by the clear
        // action.
        ShadowToast.reset();
        click(screen, R.id.page_settings_clear_cache);
        assertEquals("缓存已清除", waitForToast());
        assertEquals(0, dir.list().length);
    }

    @Test
    public void sharingTheAppShowsTheShareDialogWithTheAppsLink() throws Exception {
        SettingsActivity screen = open(SettingsActivity.class);
        click(screen, R.id.page_settings_share);
        ShareDialog dialog = screen.findViewById(R.id.page_setting_share_dialog);
        assertTrue(dialog.isShowing());
        // shareUrl is not reachable through the dialog's API, so it is read by reflection; the
        // expected link ends in a bare "?" with no parameters.
        assertEquals(host() + "/share/app?", ReflectionHelpers.getField(dialog, "shareUrl"));
    }

    @Test
    public void theMainScreenOffersAnUpdateAtStart() throws Exception {
        // The last argument false makes this an optional update; the manual-check test passes true
        // and then gets different dialog content.
        server.setLatestVersion("1.1", "修复问题", false);
        signUp("13800138102", "Bob");
        open(MainActivity.class);
        assertEquals("发现新版本 1.1|修复问题", dialogText());
        // Cancelling an optional update only dismisses the dialog and lets the main screen stay
        // open.
        clickDialog(cn.pedant.SweetAlert.R.id.cancel_button);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theStartCheckWaitsForTheNextCalendarDay() throws Exception {
        server.setLatestVersion("1.1", "", false);
        signUp("13800138104", "Dan");
        String userId = Preferences.getInstance().getString("user_id", "");
        // Storing the current time as the last check makes this first start skip the version
        // check.
        Preferences.put("last_check_version", System.currentTimeMillis());
        open(MainActivity.class);
        // The server holding a push id for the user is the sign that the main screen has finished
        // its start work, so the first start has had its chance to show a dialog.
        waitFor(() -> server.pushId(userId) != null);

        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        // One second before today's midnight is on the previous calendar day even when less than a
        // day has passed, e.g. at 00:30 it is only about half an hour earlier. MILLISECOND is left
        // as it is, but subtracting a whole second still lands on the day before.
        Preferences.put("last_check_version", midnight.getTimeInMillis() - 1000);
        open(MainActivity.class);
        dialogText();
        // Counting SweetAlertDialogs over every dialog shown so far proves that the first start
        // showed none and the second start showed exactly one.
        int shown = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            shown += dialog instanceof SweetAlertDialog ? 1 : 0;
        }
        assertEquals(1, shown);
    }

    @Test
    public void checkingByHandTellsCurrentOrShowsTheForcedDialog() throws Exception {
        SettingsActivity screen = open(SettingsActivity.class);
        click(screen, R.id.page_settings_check_version);
        // With no newer version set on the server, a manual check only toasts that the app is
        // current, and no dialog opens.
        assertEquals("已是最新版本", waitForToast());

        // true marks the update as forced; the dialog content then carries the disabled-version
        // text in place of the notes, which are empty here.
        server.setLatestVersion("2.0", "", true);
        click(screen, R.id.page_settings_check_version);
        assertEquals("发现新版本 2.0|当前版本已停用，请更新后使用", dialogText());
    }

    @Test
    public void theDialogsDownloadButtonDownloadsTheApk() throws Exception {
        // External storage is reported as mounted because the APK is placed there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server.setLatestVersion("1.2", "新功能", false);
        SettingsActivity screen = open(SettingsActivity.class);
        click(screen, R.id.page_settings_check_version);
        assertEquals("发现新版本 1.2|新功能", dialogText());
        clickDialog(cn.pedant.SweetAlert.R.id.confirm_button);

        DownloadManager dm = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadInfo info = DownloadStore.getInstance().getDownloadInfo();
        // The app keeps the download id as a string in DownloadStore; parsed, it finds the request
        // queued with the shadow DownloadManager.
        DownloadManager.Request request = shadowOf(dm).getRequest(Long.parseLong(info.downloadId));
        assertEquals(host() + "/download/vote-1.2.apk", shadowOf(request).getUri().toString());
        File apk = new File(Environment.getExternalStorageDirectory(), "vote-1.2.apk");
        assertEquals(apk.getPath(), info.downloadFile);
        // The URL and the file both follow the pattern vote-<version>.apk, and the file sits in
        // the root of external storage, e.g. vote-1.2.apk. The destination is the same file given
        // as a file URI.
        assertEquals("file://" + apk.getPath(), shadowOf(request).getDestination().toString());

        // DownloadManager announces the end of a download; only the stored one goes to the installer
        long id = Long.parseLong(info.downloadId);
        // A completion for any other id, here id + 1, must not start the installer.
        screen.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen.getApplication()).getNextStartedActivity());
        screen.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        // The matching id starts an ACTION_VIEW of the APK as a package archive in a new task, and
        // the stored download info is cleared afterwards.
        Intent install = shadowOf(screen.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNull(DownloadStore.getInstance().getDownloadInfo());
    }

    @Test
    public void aboutShowsTheAppsVersion() {
        SettingsActivity screen = open(SettingsActivity.class);
        click(screen, R.id.page_settings_about);
        AboutActivity about = next(screen, AboutActivity.class);
        // The about screen shows the app's version name with its prefix; 1.0 is the version this
        // build carries.
        assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.page_about_version)).getText().toString());
    }

    @Test
    public void feedbackListsPagesAndSendsMessages() throws Exception {
        signUp("13800138103", "Cat");
        String userId = Preferences.getInstance().getString("user_id", "");
        // 25 replies are more than one page, so the first load shows only the newest of them.
        for (int i = 1; i <= 25; i++) {
            server.addFeedbackReply(userId, "回复" + i);
        }
        SettingsActivity settings = open(SettingsActivity.class);
        click(settings, R.id.page_settings_feedback);
        FeedbackActivity screen = next(settings, FeedbackActivity.class);
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.page_feedback_list)).getRefreshableView();
        // 21 rows are the pull header plus 20 replies; the bottom row is the newest reply, number
        // 25.
        waitFor(() -> list.getCount() == 21);
        assertEquals("回复25", last(list));

        // the older page that fails to load comes with the next pull
        server.stop();
        ShadowToast.reset();
        pull(list);
        waitForToast();
        // Restarts on the port of the configured host so that the app's URLs reach the server
        // again.
        server.start(URI.create(ToolUtils.getMetaData("API_HOST")).getPort());
        pull(list);
        waitFor(() -> list.getCount() == 26);
        assertEquals("回复1", ((Feedback) list.getItemAtPosition(1)).getMsg());

        click(screen, R.id.page_feedback_send);
        // Sending with an empty input only toasts a prompt and adds no row.
        assertEquals("请输入反馈内容", waitForToast());
        type(screen, R.id.page_feedback_input, "你好");
        click(screen, R.id.page_feedback_send);
        // A sent message is appended as one row at the end of the list.
        waitFor(() -> list.getCount() == 27);
        assertEquals("你好", last(list));
        // A fresh feedback screen loads the list from the server, so finding the message there
        // shows it was stored and not only added to the local list.
        ListView again = ((PullToRefreshListView) open(FeedbackActivity.class).findViewById(R.id.page_feedback_list))
                .getRefreshableView();
        waitFor(() -> again.getCount() > 1 && "你好".equals(last(again)));
    }

    /**
     * The message of the bottom row; position 0 is the header, so this needs at least one reply
     * row.
     */
    private static String last(ListView list) {
        return ((Feedback) list.getItemAtPosition(list.getCount() - 1)).getMsg();
    }

    /**
     * A down, a move 590 pixels lower and an up, all with the same time stamp, make a pull-down
     * gesture on the list. Idling the looper then lets the list react to it.
     */
    private static void pull(ListView list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 600, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
