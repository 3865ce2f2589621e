/*
 * Drives the group screens in Robolectric the way a user would. Each test signs users up with the
 * base class's helpers and seeds groups and votes, either through the screens or straight through
 * API calls. It then opens the screen under test, taps, types or drags on it, and waits until the
 * server's answer shows. The private helpers at the end find list rows by group name, press dialog
 * buttons and build touch gestures from window coordinates while they advance the main looper's
 * clock. Group lists hold one extra entry at position 0 before the data rows, so a count of 1 + 20
 * means twenty groups.
 */
package com.dorvobex.vote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.nordemex.tools.prefs.Preferences;
import cn.nordemex.tools.utils.JsonUtils;
import cn.nordemex.tools.utils.ToolUtils;

import com.dorvobex.pulltorefresh.PullToRefreshListView;
import com.dorvobex.vote.model.Group;
import com.dorvobex.vote.model.Vote;
import com.dorvobex.vote.setting.APIConfig.API;
import com.dorvobex.vote.sort.SortUser;
import com.dorvobex.vote.util.ModelParser;
import com.dorvobex.vote.widget.ShareDialog;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The group jobs, from the screen where a user starts each, against the stand-in vote server.
 */
public class GroupJobsTest extends AppTestCase {

    @Test
    public void createAGroupFromTheSideMenuThenInviteAndVoteForIt() throws Exception {
        // A new server starts before each test, so this user owns no groups yet and the first
        // group gets the number the success text is checked for below.
        signUp("13800138101", "Ann");
        MainActivity main = open(MainActivity.class);
        click(main, R.id.side_menu_create_group);
        CreateGroupActivity screen = next(main, CreateGroupActivity.class);
        // A name of only spaces counts as empty and is refused with this toast.
        type(screen, R.id.page_create_group_name, "  ");
        click(screen, R.id.page_create_group_submit);
        assertEquals("请输入群名称", waitForToast());

        type(screen, R.id.page_create_group_name, "读书会");
        type(screen, R.id.page_create_group_code, "1234");
        click(screen, R.id.page_create_group_submit);
        // Opened from the side menu, the create screen stays open and shows a success panel. The
        // createGroup helper opens it with no intent and waits for it to finish instead.
        View success = screen.findViewById(R.id.page_create_group_success);
        waitFor(success::isShown);
        assertEquals("群组创建成功，群号：100001", text(screen, R.id.page_create_group_success_number));
        // Fetches the group by the number shown, to check that the name reached the server and to
        // get the uuid that the share and vote checks compare against.
        Group group = ModelParser.parseGroup(JsonUtils.parseObject(call(API.GetGroupInfoByNum, null, 100001)));
        assertEquals("读书会", group.getGroupName());

        click(screen, R.id.page_create_group_to_invite);
        assertShares(screen, R.id.page_create_group_share, group);
        click(screen, R.id.page_create_group_to_vote);
        CreateVoteActivity toVote = next(screen, CreateVoteActivity.class);
        // The vote screen must get the same group; the groups are compared by uuid rather than as
        // objects.
        assertEquals(group.getUuid(), ((Group) toVote.getIntent().getSerializableExtra("group")).getUuid());
    }

    @Test
    public void joinAGroupByNumberAndPasswordThenItsVotesAreInTheGroupTab() throws Exception {
        signUp("13800138201", "Ann");
        Group group = createGroup("读书会", "1234");
        call(API.CreateVote, params("for_square", "0", "group_uuid", group.getUuid(), "content", "周末读哪本？",
                "vote_item_1", "甲", "vote_item_2", "乙", "result_publish", "1"));
        signUp("13800138202", "Bob");

        MainActivity main = open(MainActivity.class);
        // The support FragmentPagerAdapter tags each page as android:switcher:<pager
        // id>:<position>, so this is the pager's page 1, the group tab.
        View groupTab = main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.page_main_viewpage + ":1").getView();
        // Waiting for the empty view first means the tab's first load is done, so the vote it
        // shows later comes from the refresh after joining.
        waitFor(() -> groupTab.findViewById(R.id.frag_vote_list_empty).getVisibility() == View.VISIBLE);
        click(main, R.id.side_menu_join_group);
        JoinGroupActivity screen = next(main, JoinGroupActivity.class);
        type(screen, R.id.page_join_group_num_input, String.valueOf(group.getGroupNum()));
        click(screen, R.id.page_join_group_join);
        // The first press only looks the number up: the screen writes the group's name into the
        // number field and, because this group has a password, shows the password field.
        waitFor(() -> "读书会".equals(text(screen, R.id.page_join_group_num_input)));
        assertTrue(screen.findViewById(R.id.page_join_group_pwd_input).isShown());
        type(screen, R.id.page_join_group_pwd_input, "4321");
        // waitForToast returns as soon as any toast exists, so older toasts are cleared first;
        // otherwise it would return at once with a stale text.
        ShadowToast.reset();
        click(screen, R.id.page_join_group_join);
        assertEquals("群密码错误", waitForToast());
        type(screen, R.id.page_join_group_pwd_input, "1234");
        click(screen, R.id.page_join_group_join);
        // The join screen finishing is the sign that the join succeeded.
        waitFor(screen::isFinishing);

        ListView feed = list(groupTab.findViewById(R.id.frag_vote_list_content));
        // Two entries are the leading one plus the group's single vote, which reaches the open tab
        // without reopening the main screen.
        waitFor(() -> feed.getCount() == 2);
        assertEquals("周末读哪本？", ((Vote) feed.getItemAtPosition(1)).getContent());
    }

    @Test
    public void myGroupsArePagedRefreshedByPullingAndBackGoesHome() throws Exception {
        signUp("13800138301", "Ann");
        // Twenty-one groups is one more than the first page holds, so exactly one is left for the
        // next page.
        for (int i = 1; i <= 21; i++) {
            call(API.CreateGroup, params("name", "群" + i));
        }
        MainActivity main = open(MainActivity.class);
        click(main, R.id.side_menu_manager_group);
        GroupListActivity screen = next(main, GroupListActivity.class);
        ListView rows = list(screen.findViewById(R.id.page_group_list_content));
        waitFor(() -> rows.getCount() == 1 + 20);
        // The newest group comes first, so the last one created sits right after the leading
        // entry.
        assertEquals("群21", ((Group) rows.getItemAtPosition(1)).getGroupName());

        // Drags upward until the last row is on screen, at most five times; reaching the end makes
        // the list load its next page.
        for (int i = 0; i < 5 && rows.getLastVisiblePosition() < rows.getCount() - 1; i++) {
            drag(rows, 0.9f, 0.1f);
        }
        waitFor(() -> rows.getCount() == 1 + 21);
        // The one remaining group, the oldest, is appended at the end.
        assertEquals("群1", ((Group) rows.getItemAtPosition(21)).getGroupName());

        call(API.CreateGroup, params("name", "新群"));
        // Scrolls back to the top so that the downward drag pulls to refresh instead of scrolling.
        rows.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        drag(rows, 0.1f, 0.9f);
        // The refresh replaces the list with the first page again: twenty of the now twenty-two
        // groups, the new one first.
        waitFor(() -> rows.getCount() == 1 + 20);
        assertEquals("新群", ((Group) rows.getItemAtPosition(1)).getGroupName());

        // Back on this screen starts the main screen rather than only closing.
        screen.onBackPressed();
        next(screen, MainActivity.class);
    }

    @Test
    public void aMemberQuitsAGroupAndTheOwnerDissolvesOne() throws Exception {
        signUp("13800138401", "Ann");
        // An empty password lets others join with no password, which is why the join below passes
        // null params.
        Group ann = createGroup("Ann的群", "");
        signUp("13800138402", "Bob");
        call(API.CreateGroup, params("name", "Bob的群"));
        call(API.JoinGroup, null, ann.getUuid());

        GroupListActivity screen = open(GroupListActivity.class);
        ListView rows = list(screen.findViewById(R.id.page_group_list_content));
        // Three entries: the leading one, the group this user owns and the group it joined.
        waitFor(() -> rows.getCount() == 3);
        // The row button depends on the user's role. For a member it quits, and once confirmed it
        // changes its label in place while the row stays.
        assertEquals("退出", text(row(rows, "Ann的群"), R.id.item_group_btn));
        tap(row(rows, "Ann的群").findViewById(R.id.item_group_btn));
        confirm();
        waitFor(() -> "已退出".equals(text(row(rows, "Ann的群"), R.id.item_group_btn)));

        assertEquals("解散", text(row(rows, "Bob的群"), R.id.item_group_btn));
        tap(row(rows, "Bob的群").findViewById(R.id.item_group_btn));
        ShadowToast.reset();
        confirm();
        assertEquals("群组已解散", waitForToast());
        // Dissolving drops the row at once, which leaves the leading entry and the group that was
        // quit.
        assertEquals(2, rows.getCount());

        ListView again = list(open(GroupListActivity.class).findViewById(R.id.page_group_list_content));
        // Reloaded from the server, the group that was quit is still listed but is no longer
        // available.
        waitFor(() -> again.getCount() == 2 && !((Group) again.getItemAtPosition(1)).isAvailable());
        assertEquals("Ann的群", ((Group) again.getItemAtPosition(1)).getGroupName());
    }

    @Test
    public void rejoinAQuitGroupAndRemoveAnotherFromTheList() throws Exception {
        signUp("13800138501", "Ann");
        Group locked = createGroup("有密码", "1234");
        Group open = createGroup("无密码", "");
        signUp("13800138502", "Bob");
        // The second user joins both groups, the locked one with its password, and then quits
        // both, so both rows show as quit when the list opens.
        call(API.JoinGroup, params("password", "1234"), locked.getUuid());
        call(API.JoinGroup, null, open.getUuid());
        call(API.QuitGroup, null, locked.getUuid());
        call(API.QuitGroup, null, open.getUuid());

        GroupListActivity screen = open(GroupListActivity.class);
        ListView rows = list(screen.findViewById(R.id.page_group_list_content));
        waitFor(() -> rows.getCount() == 3);
        // On a group that was quit, the button rejoins it once confirmed, and no password is asked
        // even though this group has one.
        tap(row(rows, "有密码").findViewById(R.id.item_group_btn));
        confirm();
        waitFor(() -> "退出".equals(text(row(rows, "有密码"), R.id.item_group_btn)));

        // A long press on the name of a group that was quit offers to remove it from the list.
        longPress(row(rows, "无密码").findViewById(R.id.item_group_name));
        confirm();
        waitFor(() -> rows.getCount() == 2);

        ListView again = list(open(GroupListActivity.class).findViewById(R.id.page_group_list_content));
        // After a reload only the rejoined group is left, and it is available again.
        waitFor(() -> again.getCount() == 2 && ((Group) again.getItemAtPosition(1)).isAvailable());
    }

    @Test
    public void membersAreListedAToZWithTheLetterBarAndOpenTheirProfiles() throws Exception {
        // The owner signs up as 13800138601 and the members as 13800138690 and 13800138691 (see
        // groupWithMembers). The owner is signed in again at the end.
        Group group = groupWithMembers("13800138601", "Zoe", "李四", "Amy");
        GroupListActivity list = open(GroupListActivity.class);
        ListView groups = list(list.findViewById(R.id.page_group_list_content));
        waitFor(() -> groups.getCount() == 2);
        // The manage button on a group row opens that group's members page.
        tap(row(groups, group.getGroupName()).findViewById(R.id.item_group_manager_btn));
        GroupDetailActivity screen = next(list, GroupDetailActivity.class);
        ListView members = screen.findViewById(R.id.page_group_detail_list);
        // Three members: the owner plus the two who joined. This list has no leading extra entry,
        // so positions 0 to 2 are the members.
        waitFor(() -> members.getCount() == 3);
        assertEquals("共3人", text(screen, R.id.page_group_detail_count));
        // The names are sorted by their letter, and the Chinese name falls between A and Z.
        assertEquals("Amy 李四 Zoe ", names(members));

        View sideBar = screen.findViewById(R.id.page_group_detail_sidebar);
        // Touches the middle of the 26th of 27 equal bands of the letter bar (25.5 / 27 of its
        // height). This must show Z in the overlay and select the last member, position 2.
        touch(sideBar, MotionEvent.ACTION_DOWN, sideBar.getHeight() * 25.5f / 27);
        assertEquals("Z", text(screen, R.id.page_group_detail_dialog));
        assertEquals(2, members.getSelectedItemPosition());

        // Tapping a member opens that user's profile with the member's id as the userId extra.
        tap(members.getChildAt(0).findViewById(R.id.item_sort_user_root));
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(((SortUser) members.getItemAtPosition(0)).getId(), profile.getStringExtra("userId"));
    }

    @Test
    public void theOwnerRenamesTheGroupAndABlankNameIsRefused() throws Exception {
        signUp("13800138701", "Ann");
        createGroup("旧名", "");
        GroupListActivity list = open(GroupListActivity.class);
        ListView groups = list(list.findViewById(R.id.page_group_list_content));
        waitFor(() -> groups.getCount() == 2);
        tap(row(groups, "旧名").findViewById(R.id.item_group_manager_btn));
        // The list starts the members page for a result, so the intent is taken from that record
        // to open the page and later to hand the result back.
        IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        GroupDetailActivity screen = open(GroupDetailActivity.class, started.intent);

        // A single space counts as blank and is refused.
        rename(screen, " ");
        assertEquals("群名称不能为空", waitForToast());
        rename(screen, "新名");
        // A result intent that is set means the rename was saved.
        waitFor(() -> shadowOf(screen).getResultIntent() != null);
        assertEquals("新名", text(screen, R.id.page_group_detail_name));
        click(screen, R.id.page_group_detail_edit);
        // The edit dialog opens prefilled with the current name.
        assertEquals("新名", ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString());
        // Hands the members page's result to the list, whose row then shows the new name without a
        // reload.
        shadowOf(list).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("新名", text(row(groups, "新名"), R.id.item_group_name));

        ListView again = list(open(GroupListActivity.class).findViewById(R.id.page_group_list_content));
        // A new list loaded from the server must carry the new name too.
        waitFor(() -> again.getCount() == 2 && ((Group) again.getItemAtPosition(1)).getGroupName().equals("新名"));
    }

    @Test
    public void theOwnerRemovesAMemberByALongPressButNotHimself() throws Exception {
        Group group = groupWithMembers("13800138801", "Ann", "Bob");
        // Opened directly with the group extra that the list would pass.
        GroupDetailActivity screen = open(GroupDetailActivity.class, new Intent().putExtra("group", group));
        ListView members = screen.findViewById(R.id.page_group_detail_list);
        waitFor(() -> members.getCount() == 2);

        // The owner signed up first and sorts first here. Long-pressing the owner shows a refusal
        // dialog with no confirm step, and that dialog is closed by hand.
        longPress(members.getChildAt(0).findViewById(R.id.item_sort_user_root));
        assertEquals("不能移除群主", ((TextView) ShadowDialog.getLatestDialog().findViewById(
                cn.pedant.SweetAlert.R.id.title_text)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        longPress(members.getChildAt(1).findViewById(R.id.item_sort_user_root));
        ShadowToast.reset();
        confirm();
        assertEquals("已移除该成员", waitForToast());
        // Removal updates the list and the count in place, which leaves only the owner.
        assertEquals("Ann ", names(members));
        assertEquals("共1人", text(screen, R.id.page_group_detail_count));

        GroupDetailActivity again = open(GroupDetailActivity.class, new Intent().putExtra("group", group));
        // A new members page loaded from the server must also count one member.
        waitFor(() -> "共1人".equals(text(again, R.id.page_group_detail_count)));
    }

    @Test
    public void theMembersPageInvitesWithTheGroupsShareLink() throws Exception {
        signUp("13800138901", "Ann");
        Group group = createGroup("读书会", "");
        GroupDetailActivity screen = open(GroupDetailActivity.class, new Intent().putExtra("group", group));
        // The title bar image opens the same share dialog as the create screen, with the same
        // link.
        click(screen, R.id.title_bar_img);
        assertShares(screen, R.id.page_group_detail_share, group);
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void anUnknownNumberShowsTheServersMessageAndAGroupWithoutPasswordAsksNone() throws Exception {
        signUp("13800138111", "Ann");
        Group group = createGroup("无密码", "");
        signUp("13800138112", "Bob");
        JoinGroupActivity screen = open(JoinGroupActivity.class);
        type(screen, R.id.page_join_group_num_input, "999");
        ShadowToast.reset();
        click(screen, R.id.page_join_group_join);
        // For a number no group has, the toast shows the server's message.
        assertEquals("群不存在", waitForToast());

        type(screen, R.id.page_join_group_num_input, String.valueOf(group.getGroupNum()));
        click(screen, R.id.page_join_group_join);
        waitFor(() -> "无密码".equals(text(screen, R.id.page_join_group_num_input)));
        // Without a password the field stays hidden, and the second press joins directly.
        assertFalse(screen.findViewById(R.id.page_join_group_pwd_input).isShown());
        click(screen, R.id.page_join_group_join);
        waitFor(screen::isFinishing);
        assertEquals("已加入群组", waitForToast());
    }

    @Test
    public void withNoGroupsMyGroupsSaysSo() throws Exception {
        signUp("13800138121", "Ann");
        GroupListActivity screen = open(GroupListActivity.class);
        // With no groups, the list's empty view shows this text.
        waitFor(() -> screen.findViewById(R.id.page_group_list_empty).isShown());
        assertEquals("还没有群组", text(screen, R.id.empty_view_txt));
    }

    // ---- helpers ----


    /** Creates a group through the create screen as the signed-in user. */
    private static Group createGroup(String name, String password) throws Exception {
        // Opened with no intent, this screen finishes after creating the group and returns it in
        // the result's group extra.
        CreateGroupActivity screen = open(CreateGroupActivity.class);
        type(screen, R.id.page_create_group_name, name);
        type(screen, R.id.page_create_group_code, password);
        click(screen, R.id.page_create_group_submit);
        waitFor(screen::isFinishing);
        return (Group) shadowOf(screen).getResultIntent().getSerializableExtra("group");
    }

    /** The first user creates a group, the others join it; then the first logs in again. */
    private Group groupWithMembers(String phone, String owner, String... others) throws Exception {
        signUp(phone, owner);
        Group group = createGroup("群", "");
        for (int i = 0; i < others.length; i++) {
            // Each member's phone keeps the first nine digits of the owner's and ends with 9 and
            // the member's index: 13800138601 gives 13800138690, then 13800138691.
            signUp(phone.substring(0, 9) + "9" + i, others[i]);
            call(API.JoinGroup, null, group.getUuid());
        }
        // signUp leaves each new user logged in, so the owner logs in again with the phone and the
        // password that signUp sets.
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.page_login_phone, phone);
        type(login, R.id.page_login_pwd, "secret");
        click(login, R.id.page_login_submit);
        // Login is done once the stored user id equals the group's master id, which is the
        // owner's.
        waitFor(() -> group.getGroupMasterId().equals(Preferences.getInstance().getString("user_id", "")));
        return group;
    }

    private static ListView list(View pullToRefresh) {
        return ((PullToRefreshListView) pullToRefresh).getRefreshableView();
    }

    /**
     * Searches only the child views laid out now, so the row must be on screen. Children without a
     * group name view are skipped; if no row matches, the test fails.
     */
    private static View row(ListView rows, String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row.findViewById(R.id.item_group_name) != null && name.equals(text(row, R.id.item_group_name))) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static String names(ListView members) {
        StringBuilder names = new StringBuilder();
        // Each name is followed by a space, so a single member gives "Ann ".
        for (int i = 0; i < members.getCount(); i++) {
            names.append(((SortUser) members.getItemAtPosition(i)).getName()).append(' ');
        }
        return names.toString();
    }



    /**
     * Like click, but it takes any view, such as a button inside a list row or a dialog.
     */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Confirms the latest SweetAlertDialog. */
    private static void confirm() {
        // Finds the confirm button by its id from the SweetAlert library's layout.
        tap(ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button));
    }

    private static void rename(GroupDetailActivity screen, String name) {
        click(screen, R.id.page_group_detail_edit);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = (EditText) shadowOf(dialog).getView();
        input.setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertShares(Activity screen, int dialogId, Group group) {
        ShareDialog dialog = screen.findViewById(dialogId);
        // Advances the clock by 400 ms so the delayed steps that show the dialog run before the
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(dialog.isShowing());
        // The expected link is API_HOST, then /share/, the group's uuid and /group?. It is read by
        // reflection from the dialog's shareUrl field.
        assertEquals(ToolUtils.getMetaData("API_HOST") + "/share/" + group.getUuid() + "/group?",
                ReflectionHelpers.getField(dialog, "shareUrl"));
    }

    /** A touch on the screen at the middle of the view, at a height inside it. */
    private static void touch(View view, int action, float y) {
        // Uses the view's position in the window and sends the event to the root view, so it
        // passes through normal dispatch as a real touch would.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(
                MotionEvent.obtain(now, now, action, at[0] + view.getWidth() / 2f, at[1] + y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger pressed on the view and held there. */
    private static void longPress(View view) {
        touch(view, MotionEvent.ACTION_DOWN, view.getHeight() / 2f);
        // Holding for one second of looper time passes the platform's long-press timeout, so the
        // long click fires before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(view, MotionEvent.ACTION_UP, view.getHeight() / 2f);
    }

    /** A finger dragged over the view from one part of its height to another. */
    private static void drag(View view, float from, float to) {
        float h = view.getHeight();
        touch(view, MotionEvent.ACTION_DOWN, from * h);
        // Ten moves, each after 100 ms of looper time, step a tenth of the way at a time. For from
        // 0.9 and to 0.1, the fifth move is at 0.9 - 0.8 * 5 / 10 = 0.5 of the height.
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            touch(view, MotionEvent.ACTION_MOVE, (from + (to - from) * i / 10) * h);
        }
        touch(view, MotionEvent.ACTION_UP, to * h);
        // Two more seconds let the refresh or load-more work started by the gesture run before the
        // caller checks the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
