/*
 * Runs the account flows end to end through real activities: registering with an SMS code,
 * validation on the entry screen, logging in, resetting the password, logging out, handling an
 * ended session, and viewing and editing profiles. The inherited AppTestCase helpers open screens,
 * type, click, follow started screens, poll with waitFor and sign users up. The local helpers log
 * in, publish a vote, count vote cards, read preferences and query the server directly. Stored
 * preferences are the shared state most assertions read: user_id, nick_name, user_phone,
 * user_avatar and XSRF-TOKEN.
 */
package com.dorvobex.vote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.ListView;

import cn.nordemex.tools.prefs.Preferences;
import cn.nordemex.tools.utils.ToolUtils;

import com.dorvobex.pulltorefresh.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account jobs as a user does them on the screens, against the stand-in server. The start
 * (launcher to entry or main screen) is StartTest's.
 */
public class AccountJobsTest extends AppTestCase {

    private static String pref(String key) {
        // An absent preference reads as "", so isEmpty() checks mean nothing is stored under the
        // key.
        return Preferences.getInstance().getString(key, "");
    }


    @Test
    public void registerAsksTheSmsCodeThenOpensTheGroupGuide() throws Exception {
        LoginEntryActivity entry = open(LoginEntryActivity.class);
        type(entry, R.id.page_login_entry_nickname, "Ann");
        type(entry, R.id.page_login_entry_phone, "13800138011");
        type(entry, R.id.page_login_entry_pwd, "secret");
        click(entry, R.id.page_login_entry_register);
        final RegisterVerifyCodeActivity code = next(entry, RegisterVerifyCodeActivity.class);

        click(code, R.id.page_reg_verify_code_getcode);
        // The label's suffix changing shows the code request came back. The button is then no
        // longer clickable.
        waitFor(() -> text(code, R.id.page_reg_verify_code_getcode).endsWith("秒后重发"));
        assertFalse(code.findViewById(R.id.page_reg_verify_code_getcode).isClickable());

        type(code, R.id.page_reg_verify_code_input, "0");
        // Toasts are reset so waitForToast reports the toast raised by this submit, not an earlier
        // one.
        ShadowToast.reset();
        click(code, R.id.page_reg_verify_code_submit);
        assertEquals("验证码错误", waitForToast());

        // server.smsCode gives the code the server issued for this phone, so this submit passes.
        type(code, R.id.page_reg_verify_code_input, server.smsCode("13800138011"));
        click(code, R.id.page_reg_verify_code_submit);
        // Success is detected by user_id being stored; nick_name and user_phone are then checked
        // against what was typed.
        waitFor(() -> !pref("user_id").isEmpty());
        assertEquals("Ann", pref("nick_name"));
        assertEquals("13800138011", pref("user_phone"));
        GroupGuideActivity guide = next(code, GroupGuideActivity.class);
        assertTrue(code.isFinishing());

        // Each of the three guide buttons opens its own screen from the same guide.
        click(guide, R.id.page_group_guide_join);
        next(guide, JoinGroupActivity.class);
        click(guide, R.id.page_group_guide_create);
        next(guide, CreateGroupActivity.class);
        click(guide, R.id.page_group_guide_to_main);
        next(guide, MainActivity.class);
    }

    @Test
    public void theEntryScreenRefusesAnEmptyOrInvalidPhoneOrAShortPasswordBeforeAnyRequest() throws Exception {
        LoginEntryActivity entry = open(LoginEntryActivity.class);
        type(entry, R.id.page_login_entry_nickname, "Ann");
        type(entry, R.id.page_login_entry_pwd, "secret");
        // The phone is still empty here, so the first refusal is for the missing phone.
        click(entry, R.id.page_login_entry_register);
        assertEquals(entry.getString(R.string.reg_phone_tip), ShadowToast.getTextOfLatestToast());
        // An 11-digit number that the entry screen does not take as valid gives the second
        // refusal.
        type(entry, R.id.page_login_entry_phone, "12345678901");
        click(entry, R.id.page_login_entry_register);
        assertEquals(entry.getString(R.string.reg_phone_error_tip), ShadowToast.getTextOfLatestToast());
        type(entry, R.id.page_login_entry_phone, "13800138013");
        // With a valid phone, a three-letter password gives the third refusal.
        type(entry, R.id.page_login_entry_pwd, "abc");
        click(entry, R.id.page_login_entry_register);
        assertEquals(entry.getString(R.string.reg_pwd_tip), ShadowToast.getTextOfLatestToast());
        // No screen was started by any of the three clicks.
        assertNull(shadowOf(entry).getNextStartedActivity());
    }

    @Test
    public void logInWithPhoneAndPassword() throws Exception {
        // signUp leaves a logged-in session. Clearing the preferences and storing only the phone
        // leaves a logged-out user whose number is remembered.
        signUp("13800138012", "Bob");
        Preferences.clear();
        Preferences.put("user_phone", "13800138012");
        LoginEntryActivity entry = open(LoginEntryActivity.class);
        click(entry, R.id.page_login_entry_login);
        LoginActivity login = next(entry, LoginActivity.class);
        // The login screen is prefilled with the stored phone.
        assertEquals("13800138012", text(login, R.id.page_login_phone));

        type(login, R.id.page_login_pwd, "wrong!");
        ShadowToast.reset();
        click(login, R.id.page_login_submit);
        assertEquals("手机号或密码错误", waitForToast());

        type(login, R.id.page_login_pwd, "secret");
        click(login, R.id.page_login_submit);
        waitFor(() -> !pref("user_id").isEmpty());
        assertEquals("Bob", pref("nick_name"));
        next(login, MainActivity.class);
        assertTrue(login.isFinishing());
        // A successful login closes both the login screen and the entry screen under it.
        assertTrue(entry.isFinishing());
    }

    /** Logs in on LoginActivity and gives the toast or "" when the main screen opened. */
    private String logIn(String phone, String pwd) throws Exception {
        final LoginActivity login = open(LoginActivity.class);
        type(login, R.id.page_login_phone, phone);
        type(login, R.id.page_login_pwd, pwd);
        ShadowToast.reset();
        click(login, R.id.page_login_submit);
        // Waits for either outcome: a toast for failure, or the screen finishing for success.
        // Toasts were reset just before the submit, so a stale toast cannot end the wait.
        waitFor(() -> ShadowToast.getLatestToast() != null || login.isFinishing());
        return login.isFinishing() ? "" : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void resetThePasswordBySms() throws Exception {
        signUp("13800138013", "Cid");
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.page_login_reset_pwd);
        // The phone reaches the reset screen already filled, without being typed here.
        final ResetPwdActivity reset = next(login, ResetPwdActivity.class);
        assertEquals("13800138013", text(reset, R.id.page_reset_pwd_phone));
        click(reset, R.id.page_reset_pwd_getcode);
        waitFor(() -> text(reset, R.id.page_reset_pwd_getcode).endsWith("秒后重发"));
        type(reset, R.id.page_reset_pwd_code, server.smsCode("13800138013"));
        click(reset, R.id.page_reset_pwd_submit);
        // The code step finishes its screen and hands over to the new-password screen.
        waitFor(reset::isFinishing);
        final SubmitNewPwdActivity submit = next(reset, SubmitNewPwdActivity.class);
        type(submit, R.id.page_submit_new_pwd_input, "secret2");
        click(submit, R.id.page_submit_new_pwd_submit);
        waitFor(submit::isFinishing);
        next(submit, MainActivity.class);
        // After the new password is set, the main screen opens with nick_name still stored.
        assertEquals("Cid", pref("nick_name"));

        // The old password is now refused and the new one accepted, so the change reached the
        // server.
        assertEquals("手机号或密码错误", logIn("13800138013", "secret"));
        assertEquals("", logIn("13800138013", "secret2"));
    }

    /** The status of a GET on the server with the given session cookie and token. */
    private static int status(String path, String cookie, String token) throws Exception {
        // The API_HOST meta-data is the base URL. The request carries the app's own cookie and
        // token but goes around the app's client.
        HttpURLConnection c = (HttpURLConnection) new URL(ToolUtils.getMetaData("API_HOST") + path).openConnection();
        c.setRequestProperty("Cookie", cookie);
        c.setRequestProperty("X-XSRF-TOKEN", token);
        // getResponseCode sends the GET and returns 4xx codes such as 401 as a number rather than
        // throwing.
        return c.getResponseCode();
    }

    private static String cookie() {
        // CookieManager holds the session cookie stored for the API host, which is what this check
        // sends.
        return CookieManager.getInstance().getCookie(ToolUtils.getMetaData("API_HOST"));
    }

    @Test
    public void logOutFromTheSettings() throws Exception {
        signUp("13800138014", "Dan");
        // The cookie and token are captured before logout so the same credentials can be retried
        // afterwards; 200 shows they work while logged in.
        String show = "/account/" + pref("user_id") + "/show";
        String cookie = cookie();
        String token = pref("XSRF-TOKEN");
        assertEquals(200, status(show, cookie, token));

        MainActivity main = open(MainActivity.class);
        click(main, R.id.side_menu_setting);
        SettingsActivity settings = next(main, SettingsActivity.class);
        click(settings, R.id.page_settings_logout);
        // Logout asks for confirmation in a SweetAlert dialog; pressing its confirm button carries
        // the logout out.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        waitFor(() -> pref("user_id").isEmpty());
        // Logout clears user_id but keeps user_phone.
        assertEquals("13800138014", pref("user_phone"));
        // 401 with the old credentials shows the session was ended on the server, not just in the
        // app.
        assertEquals(401, status(show, cookie, token));
        next(settings, LoginEntryActivity.class);
        assertTrue(main.isFinishing());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void a401OpensTheEntryScreenOnceWithThePhoneKept() throws Exception {
        signUp("13800138015", "Eve");
        // twice: a new login lets the next ended session be handled again
        for (int round = 0; round < 2; round++) {
            // Logging out directly on the server ends the session without the app knowing, so the
            // app only meets it as a 401.
            assertEquals(200, status("/account/logout", cookie(), pref("XSRF-TOKEN")));
            // Earlier started intents are cleared so only those from this round are counted.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            final MainActivity main = open(MainActivity.class);
            // The round is done once the pager has exactly two tabs and each shows its empty view.
            // failed starts true only with two tabs, and the loop ANDs in each tab's empty view.
            waitFor(() -> {
                ViewGroup tabs = (ViewGroup) main.findViewById(R.id.page_main_viewpage);
                boolean failed = tabs.getChildCount() == 2;
                for (int i = 0; i < tabs.getChildCount(); i++) {
                    failed &= tabs.getChildAt(i).findViewById(R.id.frag_vote_list_empty).isShown();
                }
                return failed;
            });
            int entries = 0;
            Intent started;
            // Both tabs met a 401, yet exactly one entry screen may have been started.
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                entries += started.getComponent().getClassName().equals(LoginEntryActivity.class.getName()) ? 1 : 0;
            }
            assertEquals(1, entries);
            assertEquals("", pref("user_id"));
            assertEquals("13800138015", pref("user_phone"));
            assertTrue(main.isFinishing());
            // Logging in again must succeed before the next round repeats the ended-session case.
            assertEquals("", logIn("13800138015", "secret"));
        }
    }

    /** Publishes a public vote on CreateVoteActivity. */
    private static void publish(String content) throws Exception {
        CreateVoteActivity create = open(CreateVoteActivity.class);
        type(create, R.id.page_create_vote_input, content);
        type(create, R.id.page_create_vote_item_one, "Yes");
        type(create, R.id.page_create_vote_item_two, "No");
        // The public option is chosen before saving; the next test finds this vote in another
        // user's feed.
        click(create, R.id.page_create_vote_to_public);
        click(create, R.id.page_create_vote_save);
        waitFor(create::isFinishing);
    }

    /** The list of vote cards with the given id. */
    private static ListView cards(Activity screen, int id) {
        // getRefreshableView gives the ListView inside the pull-to-refresh wrapper.
        return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
    }

    private static int count(ListView cards) {
        // The adapter's count includes header rows, so they are taken off to count only vote
        // cards.
        return cards.getAdapter().getCount() - cards.getHeaderViewsCount();
    }

    @Test
    public void profilesShowTheUserAndTheirVotes() throws Exception {
        signUp("13800138016", "Fay");
        publish("Tea or coffee?");
        MainActivity main = open(MainActivity.class);
        click(main, R.id.side_menu_header);
        final UserActivity mine = next(main, UserActivity.class);
        // One card: Fay's own vote.
        waitFor(() -> count(cards(mine, R.id.page_user_vote_list_content)) == 1);
        assertEquals("Fay", text(mine, R.id.header_user_info_nickname));
        // The edit button shows on the signed-in user's own profile.
        assertTrue(mine.findViewById(R.id.page_user_edit).isShown());

        // Signing up Gus switches the session, so Fay's profile is now another user's.
        signUp("13800138017", "Gus");
        publish("Rain or sun?");
        main = open(MainActivity.class);
        final ListView feed = cards(main, R.id.frag_vote_list_content);
        // Two cards and more than two laid-out children mean the second card has a view to click.
        // The assertions below show it is Fay's card.
        waitFor(() -> count(feed) == 2 && feed.getChildCount() > 2);
        View fayCard = feed.getChildAt(feed.getHeaderViewsCount() + 1);
        fayCard.findViewById(R.id.item_vote_avatar).performClick();
        // Idling the main looper lets any work posted by the click run before the started screen
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        final UserActivity other = next(main, UserActivity.class);
        waitFor(() -> count(cards(other, R.id.page_user_vote_list_content)) == 1);
        assertEquals("Fay", text(other, R.id.header_user_info_nickname));
        // On another user's profile the edit button is not shown.
        assertFalse(other.findViewById(R.id.page_user_edit).isShown());
    }

    @Test
    public void editTheProfileAndAvatar() throws Exception {
        signUp("13800138018", "Ivy");
        MainActivity main = open(MainActivity.class);
        final ImageView menuBg = (ImageView) main.findViewById(R.id.side_menu_bg);
        final ImageView menuAvatar = (ImageView) main.findViewById(R.id.side_menu_avatar);
        // The default avatar drawable is kept, so the test can tell when a loaded picture replaces
        // it.
        final Drawable noAvatar = menuAvatar.getDrawable();
        click(main, R.id.side_menu_header);
        UserActivity profile = next(main, UserActivity.class);
        final ImageView headerAvatar = (ImageView) profile.findViewById(R.id.header_user_info_avatar);
        click(profile, R.id.page_user_edit);
        // The intent is peeked, so it stays queued for next. It is kept to route the edit screen's
        // result back to the profile later.
        Intent toEdit = shadowOf(profile).peekNextStartedActivity();
        final EditUserActivity edit = next(profile, EditUserActivity.class);
        type(edit, R.id.page_edit_user_nickname, "Ivy Lee");
        type(edit, R.id.page_edit_user_realname, "Lee Ivy");
        type(edit, R.id.page_edit_user_intro, "Likes tea");

        // a picture chosen in the gallery
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
        // A 400x300 solid red JPEG, larger than what the server ends up holding.
        Bitmap red = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        click(edit, R.id.page_edit_user_avatar);
        // Item 1 of the avatar dialog starts a pick from the gallery, as the action check
        // confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery's reply is given as the picture's file uri.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        final ImageView avatar = (ImageView) edit.findViewById(R.id.page_edit_user_avatar);
        final Drawable before = avatar.getDrawable();
        // The preview changes once the picked picture has loaded.
        waitFor(() -> avatar.getDrawable() != before);

        click(edit, R.id.page_edit_user_save);
        waitFor(edit::isFinishing);
        // The edit screen's result code and intent are handed to the profile with the saved
        // intent, and the header then shows the new fields.
        shadowOf(profile).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("Ivy Lee", text(profile, R.id.header_user_info_nickname));
        assertEquals("Likes tea", text(profile, R.id.header_user_info_intro));
        // Saving also refreshes the side menu: its background becomes a bitmap and the avatar
        // leaves its default drawable.
        waitFor(() -> menuBg.getDrawable() instanceof BitmapDrawable && menuAvatar.getDrawable() != noAvatar);
        assertEquals("Ivy Lee", text(main, R.id.side_menu_nick_name));
        // The menu and the profile header end up with equal bitmaps.
        assertEquals(((BitmapDrawable) menuAvatar.getDrawable()).getBitmap(),
                ((BitmapDrawable) headerAvatar.getDrawable()).getBitmap());

        // what the server holds: the picture, scaled down on the device, and a fresh profile
        Bitmap held = BitmapFactory.decodeStream(new URL(pref("user_avatar")).openStream());
        // The longer side comes back as 100, well under the 400 pixels of the picked file.
        assertEquals(100, Math.max(held.getWidth(), held.getHeight()));
        // The colour is checked with margins because JPEG compression shifts pure red slightly.
        int pixel = held.getPixel(50, 30);
        assertTrue(Color.red(pixel) > 240 && Color.green(pixel) < 16);
        click(main, R.id.side_menu_header);
        final UserActivity again = next(main, UserActivity.class);
        // The reopened profile is fetched again; the intro shows the saved fields reached it.
        waitFor(() -> "Likes tea".equals(text(again, R.id.header_user_info_intro)));
        click(again, R.id.page_user_edit);
        EditUserActivity form = next(again, EditUserActivity.class);
        // The edit form is filled from the saved profile, real name included.
        assertEquals("Ivy Lee", text(form, R.id.page_edit_user_nickname));
        assertEquals("Lee Ivy", text(form, R.id.page_edit_user_realname));
    }
}
