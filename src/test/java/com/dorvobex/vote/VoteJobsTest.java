/*
 * Runs the vote features end to end on the app's screens under Robolectric: the paged home feed,
 * creating a vote with a picture, group and deadline, voting and liking on cards, results and
 * details, removing, reporting, viewing pictures, sharing to WeChat and back navigation. Setup
 * goes straight through the server's API with call(), and the checks read the screens and then ask
 * the server through onServer. Helpers lay views out at 480 by 800 so that lists create their
 * rows, shift vote indexes past the pull header at row 0, and advance the main looper clock for
 * animations.
 */
package com.dorvobex.vote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import cn.nordemex.tools.api.RequestParams;
import cn.nordemex.tools.prefs.Preferences;
import cn.nordemex.tools.utils.JsonUtils;

import com.dorvobex.dateandcity.wheel.view.WheelView;
import com.dorvobex.vote.adapteritem.SortUserItem;
import com.dorvobex.vote.adapteritem.VoteItem;
import com.dorvobex.vote.adapteritem.VoteUserItem;
import com.dorvobex.vote.model.Vote;
import com.dorvobex.vote.model.Voter;
import com.dorvobex.vote.setting.APIConfig;
import com.dorvobex.vote.sort.SortUser;
import com.dorvobex.vote.util.ModelParser;
import com.dorvobex.vote.widget.ChooseGroupDialog;
import com.dorvobex.vote.widget.PopMenu;
import com.dorvobex.vote.widget.ShareDialog;
import com.dorvobex.vote.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;

import net.simonvt.menudrawer.MenuDrawer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The vote jobs as a user does them on the screens, against the stand-in server. Votes the user
 * only finds already there are made through the server's API as the user logged in last.
 */
public class VoteJobsTest extends AppTestCase {

    /**
     * Set by feed(). Tests that later open the side menu, or read the main screen's share dialog
     * and bottom menu, rely on it and so call feed() first.
     */
    private MainActivity main;




    /** A public vote, or one of the group given, with a picture when one is given. */
    private static Vote newVote(String content, String groupId, File picture) {
        // Both options are fixed as yes and no, and results are public. for_square is "1" without
        // a group and "0" with one, and group_uuid is passed as given, which is null for a public
        // vote.
        RequestParams params = params("content", content, "vote_item_1", "yes", "vote_item_2", "no",
                "result_publish", "1", "for_square", groupId == null ? "1" : "0", "group_uuid", groupId);
        if (picture != null) {
            // The picture goes as a file part named pic, given as its file URI.
            params.setFileName("pic");
            params.setFilePath(Uri.fromFile(picture).toString());
        }
        // The server's JSON answer is parsed into a Vote; later calls use its id.
        return ModelParser.parseVote(JsonUtils.parseObject(call(APIConfig.API.CreateVote, params)));
    }

    /** The vote as the server holds it for the user. */
    private static Vote onServer(Vote vote) {
        // ShowVote takes the vote id as a path argument and answers for the signed-in user, so the
        // choice and like flag are that user's.
        return ModelParser.parseVote(JsonUtils.parseObject(call(APIConfig.API.ShowVote, null, vote.getVoteId())));
    }

    /** The server's counts and the user's choice, e.g. "2:0 mine 1". */
    private static String counts(Vote vote) {
        Vote v = onServer(vote);
        // For example, one vote on each option with the user on option 2 gives "1:1 mine 2".
        return v.getCount1() + ":" + v.getCount2() + " mine " + v.getVoteItem();
    }

    /** The server's like count and whether the user likes the vote, e.g. "1 true". */
    private static String likes(Vote vote) {
        Vote v = onServer(vote);
        return v.getLikeCount() + " " + v.isLike();
    }

    /** Bob's public vote, on which Bob chose the first option; then Ann logs in. */
    private Vote bobsVoteThenAnn(String annPhone) throws Exception {
        // Bob's phone number keeps the last four digits of Ann's behind another prefix, e.g.
        // 13800138103 gives 13900138103, so each test gets its own Bob.
        signUp("1390013" + annPhone.substring(7), "Bob");
        Vote vote = newVote("Tea or coffee?", null, null);
        // Bob votes for option 1 before Ann signs up, so Ann's screens start from a count of 1:0.
        call(APIConfig.API.JoinVote, params("item", "1"), vote.getVoteId());
        signUp(annPhone, "Ann");
        return vote;
    }

    /** A picture file on the device. */
    private static File picture() throws Exception {
        // A 400 by 300 bitmap, compressed as JPEG at quality 90 into the app's cache directory;
        // each call overwrites the same file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Opens the main screen and waits until its public tab lists n votes. */
    private ListView feed(int n) throws Exception {
        main = open(MainActivity.class);
        ListView list = list(page(main, R.id.page_main_viewpage, 0));
        // Waits for exactly n rows, so the caller must have made exactly n votes that the public
        // tab shows to the user.
        waitFor(() -> rows(list) == n);
        return list;
    }

    /** A tab's page of a screen with a view pager. */
    private static View page(FragmentActivity screen, int pager, int tab) {
        // FragmentPagerAdapter tags each page fragment "android:switcher:" + pager id + ":" +
        // position. The fragment must already exist, or findFragmentByTag gives null and getView
        // fails.
        return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + tab).getView();
    }

    private static ListView list(View page) {
        return (ListView) page.findViewById(android.R.id.list);
    }

    /** Lays the screen out as on a phone, so that lists have their rows. */
    private static void layout(View view) {
        // Measuring and laying out the root at exactly 480 by 800 pixels gives the list a height,
        // so it creates its child rows; idle(0) runs the tasks that the layout posted.
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        idle(0);
    }

    /** The vote rows of a list; row 0 is the pull header. */
    private static int rows(ListView list) {
        // For example, with 20 votes loaded the adapter counts 21.
        return list.getAdapter().getCount() - 1;
    }

    private static Vote vote(ListView list, int i) {
        // Vote index i sits at adapter position i + 1 because of the header.
        return (Vote) list.getAdapter().getItem(i + 1);
    }

    /** The card of the list's i-th vote on the screen. */
    private static VoteItem card(ListView list, int i) {
        layout(list);
        // getChildAt counts from the first visible row, so adapter position i + 1 becomes child i
        // + 1 - first visible. The vote must be on screen, or this gives null or another row.
        return (VoteItem) list.getChildAt(i + 1 - list.getFirstVisiblePosition());
    }

    /** A finger drags over the list from one height to another and lets go. */
    private static void drag(ListView list, int fromY, int toY) {
        layout(list);
        // Ten moves 50 ms apart split the distance evenly, e.g. from 700 to 0 in steps of 70
        // pixels, and the up follows at 1000 ms. Idling 3000 ms lets the scroll or fling and any
        // refresh animation settle.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, 100,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, toY, 0));
        idle(3000);
    }

    private static View root(Activity screen) {
        return screen.getWindow().getDecorView();
    }


    /** A count with its percentage as shown; "1票 50.0%" reads as "1票 50%". */
    private static String result(View root, int id) {
        return text(root, id).replace(".0%", "%");
    }

    /** Whether a count with its percentage shows, once its count-up has run. */
    private static boolean shows(View root, int id, String expected) {
        // Advances the clock 400 ms on each check, so a waitFor that polls this keeps moving time
        // until the count-up reaches its final value.
        idle(400);
        return expected.equals(result(root, id));
    }

    /** Taps a view; ButterKnife takes a second tap only once the looper has run. */
    private static void tap(View root, int id) {
        root.findViewById(id).performClick();
        idle(0);
    }

    private static void idle(int millis) {
        // Runs every main-looper task that falls due within the given milliseconds; 0 runs only
        // the tasks due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the entry of a screen's bottom menu. */
    private static void menuEntry(Activity screen, int menuId) {
        PopMenu menu = (PopMenu) screen.findViewById(menuId);
        // The first child of the menu's first child is its first entry. On the user's own vote
        // this removes the vote, and on another's vote it opens the report screen.
        assertTrue(menu.isShowing());
        ((ViewGroup) menu.getChildAt(0)).getChildAt(0).performClick();
        idle(0);
    }

    @Test
    public void homeFeedListsPagesRefreshesAndShowsTheEmptyView() throws Exception {
        signUp("13800138101", "Ann");
        // The group uuid from the CreateGroup answer ties the group vote below to that group.
        String groupId = JsonUtils.parseObject(call(APIConfig.API.CreateGroup, params("name", "Team"))).getString("uuid");
        // 21 public votes are one more than a page of 20, so the second page holds only the oldest
        // vote.
        for (int i = 0; i < 21; i++) {
            newVote("public vote " + i, null, null);
        }
        Vote groupVote = newVote("group vote", groupId, null);

        // with the server down both tabs offer to retry
        server.stop();
        // With the server stopped, both tabs fail to load and show the retry text in their empty
        // views.
        main = open(MainActivity.class);
        View publicPage = page(main, R.id.page_main_viewpage, 0);
        View groupPage = page(main, R.id.page_main_viewpage, 1);
        String retry = main.getString(R.string.refresh_again);
        waitFor(() -> retry.equals(text(publicPage, R.id.empty_view_txt)) && retry.equals(text(groupPage, R.id.empty_view_txt)));
        // Restarts on the port of the API URL so the retries below reach the server.
        server.start(URI.create(APIConfig.buildUrl(APIConfig.API.VotePublic)).getPort());
        ListView publicList = list(publicPage);
        ListView groupList = list(groupPage);
        // Tapping each empty view's image retries the load for that tab alone.
        tap(publicPage, R.id.empty_view_img);
        tap(groupPage, R.id.empty_view_img);
        waitFor(() -> rows(publicList) == 20 && rows(groupList) == 1);
        // The feed is newest first, so index 0 holds the vote created last.
        assertEquals("public vote 20", vote(publicList, 0).getContent());
        assertEquals("group vote", vote(groupList, 0).getContent());

        // scrolling to the end loads the next page
        while (publicList.getLastVisiblePosition() < publicList.getCount() - 1) {
            drag(publicList, 700, 0);
        }
        // Dragging until the last row is visible reaches the end of the list, which loads the
        // second page with the one remaining vote, public vote 0.
        waitFor(() -> rows(publicList) == 21);
        assertEquals("public vote 0", vote(publicList, 20).getContent());

        // pulling down at the top reloads
        newVote("public vote 21", null, null);
        // Drags down until the top row shows; the extra drag from 100 to 700 then pulls the header
        // far enough to refresh. The reload replaces both pages with the newest 20, led by the
        // vote just created.
        while (publicList.getFirstVisiblePosition() > 0) {
            drag(publicList, 100, 800);
        }
        drag(publicList, 100, 700);
        waitFor(() -> rows(publicList) == 20 && "public vote 21".equals(vote(publicList, 0).getContent()));
        // Once the user quits the group's only vote, a refresh leaves the group tab empty and
        // shows the empty-list text.
        call(APIConfig.API.QuitVote, null, groupVote.getVoteId());
        drag(groupList, 100, 700);
        waitFor(() -> groupPage.findViewById(R.id.frag_vote_list_empty).isShown());
        assertEquals(main.getString(R.string.main_list_empty), text(groupPage, R.id.empty_view_txt));

        // the menu button opens and closes the side menu
        View drawer = main.findViewById(R.id.side_menu_home);
        // Climbs from the side menu's item up the view parents until it reaches the MenuDrawer
        // that holds it.
        while (!(drawer instanceof MenuDrawer)) {
            drawer = (View) drawer.getParent();
        }
        // Each click on the menu button toggles the drawer; the 1000 ms idle lets its animation
        // finish before the visibility check.
        click(main, R.id.page_main_menu);
        idle(1000);
        assertTrue(((MenuDrawer) drawer).isMenuVisible());
        click(main, R.id.page_main_menu);
        idle(1000);
        assertFalse(((MenuDrawer) drawer).isMenuVisible());
    }

    @Test
    public void theFeedLoadsOneNextPageAtATime() throws Exception {
        signUp("13800138102", "Ann");
        // 45 votes fill three pages of 20, 20 and 5.
        for (int i = 0; i < 45; i++) {
            newVote("v" + i, null, null);
        }
        ListView list = feed(20);
        // the server answers nothing while the test holds it: the list drags at its end twice
        // while the second page loads
        synchronized (server) {
            while (list.getLastVisiblePosition() < list.getCount() - 1) {
                drag(list, 700, 0);
            }
            // This extra drag at the end would ask for the next page a second time while the first
            // request is still held.
            drag(list, 700, 0);
        }
        // After the second page is in, looper time and real time both pass, so a duplicate request
        // would have answered by then. Exactly 40 rows shows that only one next page loaded,
        // holding v44 down to v5.
        waitFor(() -> rows(list) >= 40);
        idle(1000);
        Thread.sleep(500);
        idle(0);
        assertEquals(40, rows(list));
        for (int i = 0; i < 40; i++) {
            assertEquals("v" + (44 - i), vote(list, i).getContent());
        }
    }

    @Test
    public void createAVoteWithPictureGroupAndDeadline() throws Exception {
        signUp("13800138102", "Ann");
        call(APIConfig.API.CreateGroup, params("name", "Team"));
        // feed(0) opens the main screen with an empty public tab, whose add button starts the
        // create screen.
        feed(0);
        tap(page(main, R.id.page_main_viewpage, 0), R.id.frag_vote_add);
        CreateVoteActivity create = next(main, CreateVoteActivity.class);

        // content and both options are needed
        click(create, R.id.page_create_vote_save);
        // Saving checks the content first and then the options; each missing field only raises a
        // toast.
        assertEquals(create.getString(R.string.vote_content_empty_hint), toast());
        type(create, R.id.page_create_vote_input, "Lunch at noon?");
        type(create, R.id.page_create_vote_item_one, "Yes");
        click(create, R.id.page_create_vote_save);
        assertEquals(create.getString(R.string.vote_item_empty_hint), toast());
        type(create, R.id.page_create_vote_item_two, "No");

        // a picture from the device's gallery
        click(create, R.id.page_create_vote_photo);
        // Item 1 of the photo source dialog starts an ACTION_PICK for a result, and the picked
        // picture comes back as its file URI.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        waitFor(() -> create.findViewById(R.id.page_create_vote_img).isShown());
        // Tapping the thumbnail opens the full picture screen, which must load a bitmap.
        click(create, R.id.page_create_vote_img);
        ImageView preview = (ImageView) next(create, ViewPicActivity.class).findViewById(R.id.page_view_pic_photo);
        waitFor(() -> preview.getDrawable() instanceof BitmapDrawable);

        // a group made from the group chooser, then another of the user's groups
        click(create, R.id.page_create_vote_to_group);
        // The chooser's create entry starts the create-group screen for a result. That screen is
        // opened here with the same intent, and its result is fed back to the create screen by
        // hand.
        waitFor(() -> dialog() instanceof ChooseGroupDialog);
        tap(dialog().getWindow().getDecorView(), R.id.dlg_group_list_create);
        Intent toCreateGroup = shadowOf(create).getNextStartedActivityForResult().intent;
        CreateGroupActivity createGroup = open(CreateGroupActivity.class, toCreateGroup);
        type(createGroup, R.id.page_create_group_name, "Club");
        click(createGroup, R.id.page_create_group_submit);
        waitFor(createGroup::isFinishing);
        shadowOf(create).receiveResult(toCreateGroup, Activity.RESULT_OK, shadowOf(createGroup).getResultIntent());
        // The result carries the new group, whose name the create screen then shows.
        assertEquals("Club", text(root(create), R.id.page_create_vote_group_name));
        click(create, R.id.page_create_vote_group_reselect);
        click(create, R.id.page_create_vote_to_group);
        waitFor(() -> dialog() instanceof ChooseGroupDialog && dialog().isShowing());
        ListView groups = (ListView) dialog().findViewById(R.id.dlg_group_list_listview);
        // The chooser lists both of the user's groups, and position 1 is the one expected to be
        // Team.
        assertEquals(2, groups.getAdapter().getCount());
        groups.performItemClick(null, 1, 1);
        assertEquals("Team", text(root(create), R.id.page_create_vote_group_name));

        // a deadline tomorrow, results not public
        click(create, R.id.page_create_vote_deadline);
        ((WheelView) dialog().findViewById(R.id.dialog_date_and_time_date)).setCurrentItem(1);
        // Item 1 of the date wheel, one step past the first, is confirmed as the deadline; the
        // check below only needs it to be more than an hour ahead.
        tap(dialog().getWindow().getDecorView(), R.id.dialog_date_and_time_confirm);
        click(create, R.id.page_create_vote_public);

        click(create, R.id.page_create_vote_save);
        waitFor(create::isFinishing);
        assertEquals(create.getString(R.string.vote_publish_success), toast());
        // The vote appears on the group tab because it was sent to a group.
        ListView groupList = list(page(main, R.id.page_main_viewpage, 1));
        waitFor(() -> rows(groupList) == 1);
        Vote vote = vote(groupList, 0);
        assertEquals("Lunch at noon?", vote.getContent());
        assertEquals("Team", vote.getGroupName());
        assertFalse(vote.isPublic());
        // 3600000 ms is one hour.
        assertTrue(vote.getDeadline().getTime() > System.currentTimeMillis() + 3600000);
        // The picture URL must serve an image that decodes, which shows the upload went along with
        // the vote.
        assertTrue(BitmapFactory.decodeStream(new URL(vote.getPicUrl()).openStream()).getWidth() > 0);
    }

    @Test
    public void voteAndChangeTheVoteOnACardInTheResultAndInTheDetail() throws Exception {
        Vote vote = bobsVoteThenAnn("13800138103");
        ListView list = feed(1);
        // Ann picks the right option against Bob's left, giving one vote each and 50% on the
        // right; the server records her on option 2.
        tap(card(list, 0), R.id.item_vote_right_option);
        waitFor(() -> shows(card(list, 0), R.id.item_vote_result_right, "1票 50%"));
        assertEquals("1:1 mine 2", counts(vote));
        // Switching to the left moves her vote there, giving 2:0, shown as 100% and 0%.
        tap(card(list, 0), R.id.item_vote_left_option);
        waitFor(() -> shows(card(list, 0), R.id.item_vote_result_left, "2票 100%"));
        assertEquals("0票 0%", result(card(list, 0), R.id.item_vote_result_right));
        assertEquals("2:0 mine 1", counts(vote));

        // The result screen takes the Vote object from the list row as an extra.
        VoteResultActivity result = open(VoteResultActivity.class, new Intent().putExtra("vote", vote(list, 0)));
        ViewGroup right = (ViewGroup) result.findViewById(R.id.page_vote_result_right_list);
        // The voter lists fill once the result screen has loaded the voters; both voters are on
        // the left at this point.
        waitFor(() -> ((ViewGroup) result.findViewById(R.id.page_vote_result_left_list)).getChildCount() == 2);
        // Changing back to the right moves Ann into the right voter list.
        click(result, R.id.page_vote_result_right_option);
        waitFor(() -> shows(root(result), R.id.page_vote_choose_result_right, "1票 50%"));
        assertEquals("1:1 mine 2", counts(vote));
        assertEquals(1, right.getChildCount());

        VoteDetailActivity detail = open(VoteDetailActivity.class, new Intent().putExtra("voteId", vote.getVoteId()));
        waitFor(() -> detail.findViewById(R.id.page_vote_detail_option).isShown());
        click(detail, R.id.page_vote_detail_left_option);
        waitFor(() -> shows(root(detail), R.id.page_vote_detail_choose_result_left, "2票 100%"));
        assertEquals("2:0 mine 1", counts(vote));

        // a vote on another vote leaves the open result and detail of this one as they are
        Vote other = newVote("Rain or sun?", null, null);
        // The detail vote above moved Ann back to the left, so both open screens already show 0 on
        // the right. The other vote's 1 vote and 100% must not reach them.
        VoteDetailActivity otherDetail = open(VoteDetailActivity.class, new Intent().putExtra("voteId", other.getVoteId()));
        waitFor(() -> otherDetail.findViewById(R.id.page_vote_detail_option).isShown());
        click(otherDetail, R.id.page_vote_detail_right_option);
        waitFor(() -> shows(root(otherDetail), R.id.page_vote_detail_choose_result_right, "1票 100%"));
        assertEquals("0票 0%", result(root(result), R.id.page_vote_choose_result_right));
        assertEquals("0票 0%", result(root(detail), R.id.page_vote_detail_choose_result_right));
    }

    @Test
    public void theResultShowsCountsAndVotersWhoseAvatarOpensTheirProfile() throws Exception {
        Vote vote = bobsVoteThenAnn("13800138104");
        // Ann joins option 2 through the API, so each option has one voter.
        call(APIConfig.API.JoinVote, params("item", "2"), vote.getVoteId());
        // Tapping the card's root opens the result screen for that vote.
        tap(card(feed(1), 0), R.id.item_vote_root);
        VoteResultActivity result = next(main, VoteResultActivity.class);
        ViewGroup left = (ViewGroup) result.findViewById(R.id.page_vote_result_left_list);
        ViewGroup right = (ViewGroup) result.findViewById(R.id.page_vote_result_right_list);
        waitFor(() -> left.getChildCount() == 1 && right.getChildCount() == 1);
        assertEquals("1票 50%", result(root(result), R.id.page_vote_choose_result_left));
        assertEquals("1票 50%", result(root(result), R.id.page_vote_choose_result_right));
        assertEquals("Bob", text(left, R.id.item_vote_user_name));
        assertEquals("Ann", text(right, R.id.item_vote_user_name));

        // Bob's row on the left opens his profile, passing his id as userId.
        tap(left, R.id.item_vote_user_root);
        assertEquals(vote.getCreateUserId(), next(result, UserActivity.class).getIntent().getStringExtra("userId"));
    }

    @Test
    public void theDetailFromAPushLoadsTheVoteTakesAVoteAndALikeAndGoesHome() throws Exception {
        Vote vote = bobsVoteThenAnn("13800138105");
        // Given only the vote id, the detail screen has to fetch the vote itself before it can
        // show the content and creator.
        VoteDetailActivity detail = open(VoteDetailActivity.class, new Intent().putExtra("voteId", vote.getVoteId()));
        waitFor(() -> "Tea or coffee?".equals(text(root(detail), R.id.page_vote_detail_content)));
        assertEquals("Bob", text(root(detail), R.id.page_vote_detail_nickname));
        click(detail, R.id.page_vote_detail_right_option);
        waitFor(() -> shows(root(detail), R.id.page_vote_detail_choose_result_right, "1票 50%"));
        assertEquals("1:1 mine 2", counts(vote));
        // A like raises the server count to 1 for Ann, and the detail shows the new count.
        click(detail, R.id.page_vote_detail_like);
        waitFor(() -> "1 true".equals(likes(vote)));
        assertEquals("1", text(root(detail), R.id.page_vote_result_like_count));

        // The home button leads to the main screen.
        click(detail, R.id.page_vote_detail_home);
        next(detail, MainActivity.class);
    }

    @Test
    public void likeAndUnlikeOnACardInTheResultAndInTheDetailThenTheLikedList() throws Exception {
        Vote vote = bobsVoteThenAnn("13800138106");
        ListView list = feed(1);
        tap(card(list, 0), R.id.item_vote_like);
        waitFor(() -> "1 true".equals(likes(vote)));
        assertEquals("1", text(card(list, 0), R.id.item_vote_like_count));
        // A second tap on the like undoes it on the server.
        tap(card(list, 0), R.id.item_vote_like);
        waitFor(() -> "0 false".equals(likes(vote)));

        VoteResultActivity result = open(VoteResultActivity.class, new Intent().putExtra("vote", vote(list, 0)));
        waitFor(() -> ((ViewGroup) result.findViewById(R.id.page_vote_result_left_list)).getChildCount() == 1);
        click(result, R.id.page_vote_result_like);
        waitFor(() -> "1 true".equals(likes(vote)));
        assertEquals("1", text(root(result), R.id.page_vote_result_like_count));

        VoteDetailActivity detail = open(VoteDetailActivity.class, new Intent().putExtra("voteId", vote.getVoteId()));
        waitFor(() -> "1".equals(text(root(detail), R.id.page_vote_result_like_count)));
        click(detail, R.id.page_vote_detail_like);
        waitFor(() -> "0 false".equals(likes(vote)));
        click(detail, R.id.page_vote_detail_like);
        waitFor(() -> "1 true".equals(likes(vote)));

        // Opens the side menu and its liked entry; the liked list then holds only the vote liked
        // last.
        click(main, R.id.page_main_menu);
        tap(root(main), R.id.side_menu_like);
        LikeListActivity liked = next(main, LikeListActivity.class);
        ListView likedList = list(liked.getSupportFragmentManager().findFragmentById(R.id.page_like_list_main).getView());
        waitFor(() -> rows(likedList) == 1);
        assertEquals(vote.getVoteId(), vote(likedList, 0).getVoteId());
    }

    @Test
    public void myVotesListsTheOnesICreatedAndTheOnesIJoined() throws Exception {
        // Ann joins Bob's vote and creates her own, so feed(2) shows both public votes.
        Vote bobs = bobsVoteThenAnn("13800138107");
        call(APIConfig.API.JoinVote, params("item", "2"), bobs.getVoteId());
        newVote("Mine", null, null);
        feed(2);
        click(main, R.id.page_main_menu);
        tap(root(main), R.id.side_menu_vote_list);
        VoteListActivity mine = next(main, VoteListActivity.class);
        // Tab 0 of the vote list lists the votes the user created, and tab 1 the votes they
        // joined.
        ListView created = list(page(mine, R.id.page_vote_list_viewpage, 0));
        ListView joined = list(page(mine, R.id.page_vote_list_viewpage, 1));
        waitFor(() -> rows(created) == 1 && rows(joined) == 1);
        assertEquals("Mine", vote(created, 0).getContent());
        assertEquals("Tea or coffee?", vote(joined, 0).getContent());
    }

    @Test
    public void removeMyVoteFromItsCardMenu() throws Exception {
        signUp("13800138108", "Ann");
        Vote mine = newVote("Mine", null, null);
        newVote("Also mine", null, null);
        ListView list = feed(2);
        // Card 1 holds the older vote, Mine, because the feed is newest first.
        tap(card(list, 1), R.id.item_vote_more);
        menuEntry(main, R.id.page_main_bottom_menu);
        waitFor(() -> rows(list) == 1);
        Thread.sleep(300); // a second removal's answer, had one gone out
        idle(0);
        assertEquals(main.getString(R.string.remove_vote_success), toast());
        assertEquals("Also mine", vote(list, 0).getContent());
        // ShowVote for the removed vote answers with code 400.
        assertEquals(400, request(APIConfig.API.ShowVote, null, mine.getVoteId()).getCode());
        VoteListActivity myVotes = open(VoteListActivity.class);
        ListView created = list(page(myVotes, R.id.page_vote_list_viewpage, 0));
        waitFor(() -> rows(created) == 1 && "Also mine".equals(vote(created, 0).getContent()));
    }

    @Test
    public void reportAnothersVoteFromItsCardMenu() throws Exception {
        Vote bobs = bobsVoteThenAnn("13800138109");
        tap(card(feed(1), 0), R.id.item_vote_more);
        menuEntry(main, R.id.page_main_bottom_menu);
        ReportVoteActivity report = next(main, ReportVoteActivity.class);
        // An empty reason only raises a toast; after a reason is entered, the screen finishes.
        click(report, R.id.page_report_vote_submit);
        assertEquals(report.getString(R.string.report_content_hint), toast());
        type(report, R.id.page_report_vote_input, "Spam");
        click(report, R.id.page_report_vote_submit);
        waitFor(report::isFinishing);
        // The server records the report text under Bob's vote id.
        assertEquals(Arrays.asList("Spam"), server.reports(bobs.getVoteId()));
    }

    @Test
    public void viewAPictureAndAPictureThatCannotLoad() throws Exception {
        signUp("13800138110", "Ann");
        Vote vote = newVote("Red?", null, picture());
        tap(card(feed(1), 0), R.id.item_vote_photo_view);
        ViewPicActivity pic = next(main, ViewPicActivity.class);
        ImageView photo = (ImageView) pic.findViewById(R.id.page_view_pic_photo);
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);
        layout(photo);
        long t = SystemClock.uptimeMillis();
        // A single tap, a down and an up at the same spot 50 ms apart, closes the picture screen.
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, 400, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 240, 400, 0));
        idle(1000);
        assertTrue(pic.isFinishing());

        ViewPicActivity broken = open(ViewPicActivity.class,
                new Intent().putExtra("url", vote.getPicUrl().replace("/files/", "/files/none-")));
        waitFor(broken::isFinishing);
        assertEquals(broken.getString(R.string.load_photo_fail), toast());
    }

    @Test
    public void shareAVoteToWeChat() throws Exception {
        signUp("13800138111", "Ann");
        Vote vote = newVote("Red?", null, picture());
        newVote("Tea?", null, null);
        ListView list = feed(2);
        ShareDialog share = (ShareDialog) main.findViewById(R.id.page_main_share);

        // WeChat is absent here
        tap(card(list, 0), R.id.item_vote_share);
        // With no WeChat package installed, sharing only toasts a failure.
        tap(share, R.id.share_dialog_wechat);
        waitFor(() -> main.getString(R.string.share_wx_fail).equals(toast()));
        tap(share, R.id.share_dialog_cancel);
        idle(1000);

        // WeChat as its SDK knows it: its package signed with its certificate
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[] {new Signature((String) certificate.get(null))};
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).installPackage(weChat);
        // Clears earlier started activities so the next one taken is the share intent.
        shadowOf(app).clearNextStartedActivities();

        // Card 1 holds the older vote, the one with the picture, which gives the message a
        // thumbnail.
        tap(card(list, 1), R.id.item_vote_share);
        tap(share, R.id.share_dialog_wechat);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent toWeChat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        // The request is rebuilt from the intent's extras so its title, description, page URL and
        // thumbnail can be checked.
        SendMessageToWX.Req request = new SendMessageToWX.Req(toWeChat.getExtras());
        assertEquals(main.getString(R.string.app_name), request.message.title);
        assertEquals("Red?", request.message.description);
        assertEquals(APIConfig.buildUrl(APIConfig.API.ShareVote, vote.getVoteId()),
                ((WXWebpageObject) request.message.mediaObject).webpageUrl);
        assertTrue(request.message.thumbData.length > 0);

        // WeChat answers that the message went out
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.targetPkgName = app.getPackageName();
        answer.bundle = new Bundle();
        new SendMessageToWX.Resp().toBundle(answer.bundle);
        MMessageActV2.send(app, answer);
        open(WXEntryActivity.class, shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token"));
        // The reply raises the success toast and the share dialog closes.
        waitFor(() -> main.getString(R.string.share_wx_success).equals(toast()));
        idle(1000);
        assertFalse(share.isShowing());
    }

    @Test
    public void backClosesTheShareDialogAndTheMenuThenTwiceLeaves() throws Exception {
        signUp("13800138112", "Ann");
        newVote("Mine", null, null);
        ListView list = feed(1);
        ShareDialog share = (ShareDialog) main.findViewById(R.id.page_main_share);
        PopMenu menu = (PopMenu) main.findViewById(R.id.page_main_bottom_menu);
        // The bottom menu and the share dialog are open at the same time.
        tap(card(list, 0), R.id.item_vote_more);
        tap(card(list, 0), R.id.item_vote_share);
        idle(1000);
        assertTrue(share.isShowing() && menu.isShowing());

        // Each back closes the top-most open item, the share dialog first and then the menu. The
        // next back only raises the quit tip, and the back after it finishes the screen.
        main.onBackPressed();
        idle(1000);
        assertFalse(share.isShowing());
        assertTrue(menu.isShowing());
        main.onBackPressed();
        assertFalse(menu.isShowing());
        main.onBackPressed();
        assertEquals(main.getString(R.string.quit_twice_tip), toast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aCardShowsUnpublishedCountsToTheCreatorAloneAndLikesUpTo99() {
        // The signed-in user is ann, while the vote's creator is bob.
        Preferences.put("user_id", "ann");
        Vote vote = new Vote();
        vote.setCreateUserId("bob");
        vote.setVoteItem(1);
        vote.setCount1(3);
        vote.setCount2(1);
        vote.setLikeCount(99);
        VoteItem card = new VoteItem(RuntimeEnvironment.getApplication());
        card.setVote(vote, null);
        // For a viewer who is not the creator, the counts stay behind the not-published view, and
        // 99 likes show as 99+.
        assertEquals(View.VISIBLE, card.findViewById(R.id.item_vote_result_left_nopublic).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.item_vote_result_left).getVisibility());
        assertEquals("99+", text(card, R.id.item_vote_like_count));

        // As the creator, ann sees the counts: 3 of 4 votes is 75%. 98 likes show unchanged.
        vote.setCreateUserId("ann");
        vote.setLikeCount(98);
        card.setVote(vote, null);
        assertEquals(View.GONE, card.findViewById(R.id.item_vote_result_left_nopublic).getVisibility());
        assertEquals("3票 75%", text(card, R.id.item_vote_result_left));
        assertEquals("98", text(card, R.id.item_vote_like_count));
    }

    @Test
    public void aReusedCardVoterOrMemberRowKeepsTheAvatarOfWhomItShows() throws Exception {
        signUp("13800138114", "Ann");
        // Uploads a real avatar through UpdateUser so that its URL serves an image.
        RequestParams params = params("nickname", "Ann");
        params.setFileName("avatar");
        params.setFilePath(picture().getAbsolutePath());
        String avatar = ModelParser.parseUser(JsonUtils.parseObject(call(APIConfig.API.UpdateUser, params, Preferences.getInstance().getString("user_id", "")))).getAvatar();
        Vote anns = new Vote();
        anns.setAvatar(avatar);
        Voter ann = new Voter();
        ann.setAvatar(avatar);
        SortUser annMember = new SortUser();
        annMember.setAvatar(avatar);
        Application app = RuntimeEnvironment.getApplication();
        VoteItem card = new VoteItem(app);
        VoteUserItem voter = new VoteUserItem(app);
        SortUserItem member = new SortUserItem(app);
        ImageView[] avatars = {card.findViewById(R.id.item_vote_avatar),
                voter.findViewById(R.id.item_vote_user_avatar), member.findViewById(R.id.item_sort_user_avatar)};
        // The wait runs until Ann's avatar has replaced the card's empty drawable.
        Drawable none = avatars[0].getDrawable();
        card.setVote(anns, null);
        waitFor(() -> avatars[0].getDrawable() != none);

        // each row shows Ann, then is reused for someone without an avatar before hers is set
        card.setVote(anns, null);
        voter.setVoter(ann);
        member.bindUser(annMember, false, "");
        card.setVote(new Vote(), null);
        voter.setVoter(new Voter());
        member.bindUser(new SortUser(), false, "");
        // Records what each row shows right after it is rebound. After time passes, a late load of
        // Ann's avatar would replace it, which the assertSame checks rule out.
        Drawable[] shown = {avatars[0].getDrawable(), avatars[1].getDrawable(), avatars[2].getDrawable()};
        Thread.sleep(300);
        idle(300);
        for (int i = 0; i < avatars.length; i++) {
            assertSame(shown[i], avatars[i].getDrawable());
        }
    }
}
