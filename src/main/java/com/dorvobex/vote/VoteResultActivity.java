/*
 * Shows one two-option vote with its author, optional picture and deadline, the viewer's choice,
 * per-option counts, voter lists and likes. The viewer can vote, like, share, remove or report it.
 * The Vote from the launching intent is drawn at once, then a ShowVote response replaces it and
 * redraws everything. Joining and liking do not redraw directly: they broadcast, and this
 * activity's own receiver calls updateVoterList or updateLike. The vote field and userId are the
 * shared state.
 */
package com.dorvobex.vote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.nordemex.tools.api.ApiCallback;
import cn.nordemex.tools.api.ApiRequest;
import cn.nordemex.tools.api.ApiResponse;
import cn.nordemex.tools.api.RequestManager;
import cn.nordemex.tools.api.RequestParams;
import cn.nordemex.tools.prefs.Preferences;
import cn.nordemex.tools.image.ImageLoader;
import cn.nordemex.tools.image.LoadListener;
import cn.nordemex.tools.utils.JsonUtils;
import cn.nordemex.tools.utils.ToolUtils;

import com.dorvobex.vote.adapteritem.VoteUserItem;
import com.dorvobex.vote.model.Vote;
import com.dorvobex.vote.model.Voter;
import com.dorvobex.vote.setting.APIConfig;
import com.dorvobex.vote.util.ModelParser;
import com.dorvobex.vote.util.VoteHelper;
import com.dorvobex.vote.widget.CircleImage;
import com.dorvobex.vote.widget.FlickerTextView;
import com.dorvobex.vote.widget.PopMenu;
import com.dorvobex.vote.widget.ShareDialog;
import com.dorvobex.vote.widget.TitleBar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VoteResultActivity extends BaseActivity {
  @Bind(R.id.page_vote_result_titlebar)
  TitleBar tbTitle;

  @Bind(R.id.page_vote_result_avatar)
  CircleImage ciAvatar;

  @Bind(R.id.page_vote_result_nickname)
  TextView tvNickName;

  @Bind(R.id.page_vote_result_group_name)
  TextView tvGroupName;

  @Bind(R.id.page_vote_result_content)
  TextView tvContent;

  @Bind(R.id.page_vote_result_deadline)
  View vDeadline;

  @Bind(R.id.page_vote_result_deadline_tv)
  TextView tvDeadlineTxt;

  @Bind(R.id.page_vote_result_photo_view)
  View vPhotoView;

  @Bind(R.id.page_vote_result_photo)
  ImageView ivPhoto;

  @Bind(R.id.page_vote_result_photo_deadline)
  View vPhotoDeadline;

  @Bind(R.id.page_vote_result_photo_deadline_tv)
  TextView tvPhotoDeadlineTxt;

  @Bind(R.id.page_vote_result_left_option)
  TextView tvLeftOption;

  @Bind(R.id.page_vote_result_right_option)
  TextView tvRightOption;

  @Bind(R.id.page_vote_choose_result)
  View vResult;

  @Bind(R.id.page_vote_choose_result_left)
  FlickerTextView tvLeftResult;

  @Bind(R.id.page_vote_choose_result_left_progress)
  ProgressBar pbLeftProgress;

  @Bind(R.id.page_vote_choose_result_left_nopublic)
  TextView tvLeftNoPublic;

  @Bind(R.id.page_vote_choose_result_right)
  FlickerTextView tvRightResult;

  @Bind(R.id.page_vote_choose_result_right_progress)
  ProgressBar pbRightProgress;

  @Bind(R.id.page_vote_choose_result_right_nopublic)
  TextView tvRightNoPublic;

  @Bind(R.id.page_vote_result_has_vote_left)
  ImageView ivHasLeftVote;

  @Bind(R.id.page_vote_result_has_vote_right)
  ImageView ivHasRightVote;

  @Bind(R.id.page_vote_result_left_list)
  LinearLayout llLeftList;

  @Bind(R.id.page_vote_result_left_nopublic)
  TextView tvLeftListNoPublic;

  @Bind(R.id.page_vote_result_right_list)
  LinearLayout llRightList;

  @Bind(R.id.page_vote_result_right_nopublic)
  TextView tvRightListNoPublic;

  @Bind(R.id.page_vote_result_like_icon)
  ImageView ivLikeIcon;

  @Bind(R.id.page_vote_result_like_count)
  TextView tvLikeCount;

  @Bind(R.id.page_vote_result_share_dialog)
  ShareDialog sdShareDialog;

  @Bind(R.id.page_vote_reuslt_bottom_menu)
  PopMenu pmMenu;

  /**
   * Current vote. It is replaced by the object parsed from each ShowVote response and each
   * successful join, and likeVote changes it in place.
   */
  private Vote vote;
  /**
   * Viewer id, read once in onCreate. Comparing it with the creator id decides whether the counts
   * and voters of a non-public vote are shown.
   */
  private String userId;

  /**
   * Joining and liking report back through broadcasts that this screen also receives. Both
   * handlers use the Vote carried in the intent, not the field; updates of other votes are skipped.
   */
  private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // The vote ids are compared before the action, so broadcasts for other votes are dropped
      // alike for both actions. The field vote must already be set.
      if (!((Vote)intent.getSerializableExtra("vote")).getVoteId().equals(vote.getVoteId())) {
        return;
      }
      if (action.equals("com.dorvobex.vote.UPDATE_VOTE")) {
        Vote vote = (Vote)intent.getSerializableExtra("vote");
        updateVoterList(vote);
      } else if (action.equals("com.dorvobex.vote.UPDATE_LIKE")) {
        Vote vote = (Vote)intent.getSerializableExtra("vote");
        updateLike(vote);
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registered first and unregistered in onDestroy, so the receiver lives as long as the
    // activity does.
    registerReceiver(updateReceiver, createIntentFilter());

    setContentView(R.layout.activity_vote_result);
    ButterKnife.bind(this);

    // The back button finishes the screen, and the title bar's other button has no action here.
    tbTitle.setup(getString(R.string.vote_result_title), "", new TitleBar.TitleBarListener() {
      @Override
      public void onBack() {
        finish();
      }

      @Override
      public void onButtonClick() {}
    });

    // The launching intent must carry a Vote under "vote". bindVoteViews and fetchVote both
    // read it right away.
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      vote = (Vote)bundle.getSerializable("vote");
    }

    userId = Preferences.getInstance().getString("user_id", "");

    // The intent copy is drawn first so the screen fills without waiting, and fetchVote then
    // redraws from the loaded data.
    bindVoteViews();
    fetchVote();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Cancels the requests issued with this activity as their context, which are the ShowVote,
    // JoinVote and QuitVote calls. The like request is sent without one.
    RequestManager.getInstance().cancel(this);
    unregisterReceiver(updateReceiver);
  }

  /**
   * Redraws every vote view from the field vote. Each optional part is first reset to GONE and
   * shown only when its condition holds, so a second call after a reload leaves no parts from the
   * earlier data.
   */
  private void bindVoteViews() {
    if (TextUtils.isEmpty(vote.getAvatar())) {
      ciAvatar.setImageResource(R.drawable.icon_default_avatar);
    } else {
      // The avatar is loaded at a 100dp size, and on failure the current image is kept.
      ImageLoader.getInstance().load(vote.getAvatar(), ToolUtils.dpToPx(100), new LoadListener() {
        @Override
        public void onLoaded(String url, Bitmap bitmap) {
          ciAvatar.setImageBitmap(bitmap);
        }

        @Override
        public void onLoadFailed(String url) {}
      });
    }
    tvNickName.setText(vote.getCreateUserName());

    if (TextUtils.isEmpty(vote.getGroupName())) {
      tvGroupName.setVisibility(View.GONE);
    } else {
      tvGroupName.setVisibility(View.VISIBLE);
      tvGroupName.setText(vote.getGroupName());
    }

    tvContent.setText(vote.getContent());

    // Without a picture the deadline sits in its own row, and with a picture it is drawn on the
    // photo instead. A null deadline hides both rows.
    if (TextUtils.isEmpty(vote.getPicUrl())) {
      vPhotoView.setVisibility(View.GONE);
      vDeadline.setVisibility(View.GONE);
      if (vote.getDeadline() != null) {
        vDeadline.setVisibility(View.VISIBLE);
        tvDeadlineTxt.setText(VoteHelper.formatDeadline(vote.getDeadline().getTime()));
      }
    } else {
      vPhotoView.setVisibility(View.VISIBLE);
      vDeadline.setVisibility(View.GONE);
      vPhotoDeadline.setVisibility(View.GONE);
      ImageLoader.getInstance().display(vote.getPicUrl(), ivPhoto, ToolUtils.dpToPx(198), R.drawable.icon_default_photo);
      if (vote.getDeadline() != null) {
        vPhotoDeadline.setVisibility(View.VISIBLE);
        tvPhotoDeadlineTxt.setText(VoteHelper.formatDeadline(vote.getDeadline().getTime()));
      }
    }

    tvLeftOption.setText(vote.getItem1());
    tvRightOption.setText(vote.getItem2());

    vResult.setVisibility(View.GONE);
    tvLeftResult.setVisibility(View.GONE);
    pbLeftProgress.setVisibility(View.GONE);
    tvLeftNoPublic.setVisibility(View.GONE);
    tvRightResult.setVisibility(View.GONE);
    pbRightProgress.setVisibility(View.GONE);
    tvRightNoPublic.setVisibility(View.GONE);
    ivHasLeftVote.setVisibility(View.GONE);
    ivHasRightVote.setVisibility(View.GONE);
    // A voteItem above zero means the viewer already voted. 1 marks the left option and any other
    // positive value marks the right.
    if (vote.getVoteItem() > 0) {
      vResult.setVisibility(View.VISIBLE);
      if (vote.getVoteItem() == 1) {
        ivHasLeftVote.setVisibility(View.VISIBLE);
      } else {
        ivHasRightVote.setVisibility(View.VISIBLE);
      }

      // Counts of a non-public vote stay hidden from everyone but its creator. The same test
      // appears in showVoters, updateResult and updateVoterList.
      if (! vote.isPublic() && ! userId.equals(vote.getCreateUserId())) {
        tvLeftNoPublic.setVisibility(View.VISIBLE);
        tvRightNoPublic.setVisibility(View.VISIBLE);
      } else {
        tvLeftResult.setVisibility(View.VISIBLE);
        pbLeftProgress.setVisibility(View.VISIBLE);
        tvRightResult.setVisibility(View.VISIBLE);
        pbRightProgress.setVisibility(View.VISIBLE);

        // Bars use raw counts against their sum. Counts 3 and 1 give a max of 4 with progress 3
        // and 1, which fills three quarters and one quarter. updateResult switches to a max of
        // 100.
        int total = vote.getCount1() + vote.getCount2();
        pbLeftProgress.setMax(total);
        pbLeftProgress.setProgress(vote.getCount1());

        pbRightProgress.setMax(total);
        pbRightProgress.setProgress(vote.getCount2());

        String result1 = getString(R.string.item_vote_result, vote.getCount1(), VoteHelper.getPercentText(vote.getCount1(), total));
        String result2 = getString(R.string.item_vote_result, vote.getCount2(), VoteHelper.getPercentText(vote.getCount2(), total));

        tvLeftResult.setText(result1);
        tvRightResult.setText(result2);
      }
    }

    if (vote.isLike()) {
      ivLikeIcon.setImageResource(R.drawable.icon_like);
    } else {
      ivLikeIcon.setImageResource(R.drawable.icon_like_default);
    }

    // A zero like count hides the number, but its text is still set.
    if (vote.getLikeCount() > 0) {
      tvLikeCount.setVisibility(View.VISIBLE);
    } else {
      tvLikeCount.setVisibility(View.GONE);
    }
    tvLikeCount.setText(formatLikeCount(vote.getLikeCount()));
  }

  /**
   * Values below 99 print as they are, and 99 or more becomes "99+". So 98 shows "98" and 99 shows
   * "99+".
   */
  private String formatLikeCount(int count) {
    return count < 99 ? String.valueOf(count) : "99+";
  }

  /**
   * Rebuilds both voter lists from scratch. Each row is tagged with its Voter so updateVoterList
   * can later find the viewer's row. Item 1 goes left and any other item goes right. For a hidden
   * vote only the two not-public labels show, and the lists are hidden without being cleared.
   */
  private void showVoters(ArrayList<Voter> voters) {
    llLeftList.setVisibility(View.GONE);
    llRightList.setVisibility(View.GONE);
    tvLeftListNoPublic.setVisibility(View.GONE);
    tvRightListNoPublic.setVisibility(View.GONE);
    if (! vote.isPublic() && ! userId.equals(vote.getCreateUserId())) {
      tvLeftListNoPublic.setVisibility(View.VISIBLE);
      tvRightListNoPublic.setVisibility(View.VISIBLE);
    } else {
      llLeftList.setVisibility(View.VISIBLE);
      llRightList.setVisibility(View.VISIBLE);
      llLeftList.removeAllViews();
      llRightList.removeAllViews();
      for (Voter voter : voters) {
        VoteUserItem item = new VoteUserItem(this);
        item.setVoter(voter);
        item.setTag(voter);
        if (voter.getVoteItem() == 1) {
          llLeftList.addView(item);
        } else {
          llRightList.addView(item);
        }
      }
    }
  }

  /**
   * Requests the vote with cache reading and saving turned on, and voteLoadCallback handles the
   * payload.
   */
  private void fetchVote() {
    RequestParams params = new RequestParams();
    params.setFromCache(true);
    params.setSaveCache(true);
    ApiRequest request = APIConfig.buildRequest(APIConfig.API.ShowVote, vote.getVoteId());
    RequestManager.getInstance().executeWithContext(request, params, voteLoadCallback, this);
  }

  private ApiCallback voteLoadCallback = new ApiCallback() {
    @Override
    public void onUrl(String url) {

    }

    @Override
    public void onData(String data) {
      // onData and onSuccess treat a payload the same way, each replacing vote and redrawing
      // everything, so receiving both just draws twice. An empty payload leaves the screen as it
      // was.
      if (! TextUtils.isEmpty(data)) {
        JSONObject voteJson = JsonUtils.parseObject(data);
        vote = ModelParser.parseVote(voteJson);
        bindVoteViews();
        // Voters come from the voter_list array of the same JSON object that holds the vote.
        List<JSONObject> votersJson = JsonUtils.getList(voteJson, "voter_list");
        ArrayList<Voter> voters = ModelParser.parseVoters(votersJson);
        showVoters(voters);
      }
    }

    @Override
    public void onSuccess(ApiResponse httpResult, RequestParams params) {
      if (! TextUtils.isEmpty(httpResult.getData())) {
        JSONObject voteJson = JsonUtils.parseObject(httpResult.getData());
        vote = ModelParser.parseVote(voteJson);
        bindVoteViews();
        List<JSONObject> votersJson = JsonUtils.getList(voteJson, "voter_list");
        ArrayList<Voter> voters = ModelParser.parseVoters(votersJson);
        showVoters(voters);
      }
    }

    @Override
    public void onError(ApiResponse httpResult, RequestParams params) {
      // A failed load only reports the error, and whatever vote is on screen stays.
      VoteHelper.handleRequestError(VoteResultActivity.this, httpResult, R.string.load_fail);
    }

    @Override
    public void onEmpty() {
      // No response at all is reported as a network error.
      showToast(R.string.http_network_error);
    }
  };

  /**
   * Redraws the result overlay after a join and animates the bars to percentages. Unlike
   * bindVoteViews, it always makes the overlay visible.
   */
  private void updateResult(Vote vote) {
    vResult.setVisibility(View.VISIBLE);

    ivHasLeftVote.setVisibility(View.GONE);
    ivHasRightVote.setVisibility(View.GONE);
    if (vote.getVoteItem() == 1) {
      ivHasLeftVote.setVisibility(View.VISIBLE);
    } else {
      ivHasRightVote.setVisibility(View.VISIBLE);
    }

    tvLeftResult.setVisibility(View.GONE);
    pbLeftProgress.setVisibility(View.GONE);
    tvLeftNoPublic.setVisibility(View.GONE);
    tvRightResult.setVisibility(View.GONE);
    pbRightProgress.setVisibility(View.GONE);
    tvRightNoPublic.setVisibility(View.GONE);
    if (! vote.isPublic() && ! userId.equals(vote.getCreateUserId())) {
      tvLeftNoPublic.setVisibility(View.VISIBLE);
      tvRightNoPublic.setVisibility(View.VISIBLE);
    } else {
      tvLeftResult.setVisibility(View.VISIBLE);
      tvRightResult.setVisibility(View.VISIBLE);
      pbLeftProgress.setVisibility(View.VISIBLE);
      pbRightProgress.setVisibility(View.VISIBLE);

      // The bars switch to percent with a max of 100. The counts and their sum feed the text and
      // bar animations.
      int total = vote.getCount1() + vote.getCount2();
      pbLeftProgress.setMax(100);
      pbRightProgress.setMax(100);

      // The text animation runs 300 ms, close to the bar animation's ten steps of 30 ms.
      tvLeftResult.animateValues(vote.getCount1(), VoteHelper.getPercent(vote.getCount1(), total), R.string.item_vote_result, 300L);
      tvRightResult.animateValues(vote.getCount2(), VoteHelper.getPercent(vote.getCount2(), total), R.string.item_vote_result, 300L);

      // The steps sleep, so they run on the computation scheduler. Each progress pair is delivered
      // on the main thread, where the bars can be set.
      Observable o = Observable.create(createProgressAnimation(vote.getCount1(), vote.getCount2()))
                               .subscribeOn(Schedulers.computation())
                               .observeOn(AndroidSchedulers.mainThread());
      o.subscribe(createProgressSubscriber());
    }
  }

  /**
   * Builds the emitter for the bar animation. updateResult supplies the subscriber and the
   * threads.
   */
  private Observable.OnSubscribe<int[]> createProgressAnimation(final int count1, final int count2) {
    Observable.OnSubscribe<int[]> onSubscribe = new Observable.OnSubscribe<int[]>() {
      @Override
      public void call(Subscriber subscriber) {
        animate(subscriber);
      }

      // Emits the progress of both bars in ten steps towards their percentages
      public void animate(Subscriber<? super int[]> subscriber) {
        try {
          int total = count1 + count2;
          // Targets are in percent. Counts 3 and 1 give a total of 4, end1 75 and end2 25. With
          // both counts zero, 0f/0 is NaN and Math.round gives 0, so both bars stay at 0.
          int end1 = Math.round(count1 * 100f / total);
          int end2 = Math.round(count2 * 100f / total);
          int max = 10;
          long sleepTime = 30;
          // The step is end/10 plus one, so ten steps always reach the end and the clamp trims the
          // overshoot. For 75 the step is 8, giving 8, 16, ... 72 and then 75. For 25 the step is
          // 3, which reaches 25 at the ninth step.
          int step1 = end1 / max + 1;
          int step2 = end2 / max + 1;
          int current1 = 0;
          int current2 = 0;
          for (int i = 0; i < max; i++) {
            current1 += step1;
            if (current1 > end1) {
              current1 = end1;
            }
            current2 += step2;
            if (current2 > end2) {
              current2 = end2;
            }
            // A new array is made for each step, because each one is handed to the main thread
            // while the loop goes on.
            int[] progress = new int[]{current1, current2};
            subscriber.onNext(progress);
            // If the sleep is interrupted, the loop ends through the catch and neither onCompleted
            // nor onError is sent.
            Thread.sleep(sleepTime);
          }

          subscriber.onCompleted();
        } catch (Exception ex) {

        }
      }
    };
    return onSubscribe;
  }

  /**
   * Only onNext acts: element 0 sets the left bar and element 1 the right.
   */
  private Subscriber<int[]> createProgressSubscriber() {
    Subscriber<int[]> subscriber = new Subscriber<int[]>() {
      @Override
      public void onCompleted() {

      }

      @Override
      public void onError(Throwable e) {

      }

      @Override
      public void onNext(int[] progress) {
        updateProgress(progress);
      }

      public void updateProgress(int[] progress) {
        pbLeftProgress.setProgress(progress[0]);
        pbRightProgress.setProgress(progress[1]);
      }
    };

    return subscriber;
  }

  @OnClick({R.id.page_vote_result_left_option, R.id.page_vote_result_right_option})
  void chooseOption(View view) {
    if (view.getId() == R.id.page_vote_result_left_option) {
      if (vote.getVoteItem() == 1) {
        vResult.setVisibility(View.VISIBLE);
      } else {
        joinVote(1);
      }
    } else if (view.getId() == R.id.page_vote_result_right_option) {
      if (vote.getVoteItem() == 2) {
        vResult.setVisibility(View.VISIBLE);
      } else {
        joinVote(2);
      }
    }
  }

  private void joinVote(int item) {
    // No request is sent when item is already the viewer's choice.
    if (vote.getVoteItem() == item) return;

    RequestParams params = new RequestParams();
    // item is 1 for the left option and 2 for the right.
    params.putInt("item", item);
    ApiRequest request = APIConfig.buildRequest(APIConfig.API.JoinVote, vote.getVoteId());
    RequestManager.getInstance().executeWithContext(request, params, voteJoinCallback, this);
  }

  private ApiCallback voteJoinCallback = new ApiCallback() {
    @Override
    public void onUrl(String url) {
      // Shows the loading indicator, and each of the three outcomes below hides it again.
      showLoading();
    }

    @Override
    public void onData(String data) {

    }

    @Override
    public void onSuccess(ApiResponse httpResult, RequestParams params) {
      hideLoading();
      JSONObject jsonData = JsonUtils.parseObject(httpResult.getData());
      // The server's vote replaces the field. The screen updates only through the UPDATE_VOTE
      // broadcast, which this activity's receiver turns into updateVoterList.
      vote = ModelParser.parseVote(jsonData);
      ToolUtils.sendBroadcast("com.dorvobex.vote.UPDATE_VOTE", "vote", vote);
    }

    @Override
    public void onError(ApiResponse httpResult, RequestParams params) {
      hideLoading();
      VoteHelper.handleRequestError(VoteResultActivity.this, httpResult, R.string.item_vote_submit_fail);
    }

    @Override
    public void onEmpty() {
      hideLoading();
      showToast(R.string.http_network_error);
    }
  };

  /**
   * Applies a join: it redraws the overlay, then, where voters may be shown, builds a row for the
   * viewer from stored profile values. The viewer's old row is first removed from both lists, so
   * switching sides moves it rather than copying it. For example, a viewer listed on the left who
   * picks item 2 leaves the left list and is added to the right.
   */
  private void updateVoterList(Vote vote) {
    updateResult(vote);
    if (! vote.isPublic() && ! userId.equals(vote.getCreateUserId())) {
      return;
    }
    // 处理用户列表
    Voter voter = new Voter();
    voter.setVoteItem(vote.getVoteItem());
    voter.setVoteAt(new Date());
    // This local userId hides the field and is read again from preferences, and rows are matched
    // against it.
    String userId = Preferences.getInstance().getString("user_id", "");
    String nickName = Preferences.getInstance().getString("nick_name", "");
    String avatar = Preferences.getInstance().getString("user_avatar", "");
    voter.setUserId(userId);
    voter.setNickName(nickName);
    voter.setAvatar(avatar);
    VoteUserItem item = new VoteUserItem(VoteResultActivity.this);
    item.setVoter(voter);
    item.setTag(voter);

    int index = -1;
    int count = llLeftList.getChildCount();
    // Only the first matching row in each list is removed.
    for (int i = 0; i < count; i++) {
      View view = llLeftList.getChildAt(i);
      if (view.getTag() != null && view.getTag() instanceof Voter) {
        Voter temp = (Voter)view.getTag();
        if (temp.getUserId().equals(userId)) {
          index = i;
          break;
        }
      }
    }
    if (index > -1) {
      llLeftList.removeViewAt(index);
    }

    index = -1;
    count = llRightList.getChildCount();
    for (int i = 0; i < count; i++) {
      View view = llRightList.getChildAt(i);
      if (view.getTag() != null && view.getTag() instanceof Voter) {
        Voter temp = (Voter)view.getTag();
        if (temp.getUserId().equals(userId)) {
          index = i;
          break;
        }
      }
    }
    if (index > -1) {
      llRightList.removeViewAt(index);
    }
    // The new row goes to the end of its list.
    if (vote.getVoteItem() == 1) {
      llLeftList.addView(item);
    } else {
      llRightList.addView(item);
    }
  }

  @OnClick(R.id.page_vote_choose_result)
  void dismissResult() {
    // Only hides the overlay, and the viewer's choice stays as it is.
    vResult.setVisibility(View.GONE);
  }

  @OnClick(R.id.page_vote_result_photo)
  void viewPic() {
    Intent intent = new Intent(this, ViewPicActivity.class);
    // The photo is only visible to tap when picUrl is non-empty, because bindVoteViews hides its
    // container otherwise.
    intent.putExtra("url", vote.getPicUrl());
    startActivity(intent);
  }

  @OnClick(R.id.page_vote_result_avatar)
  void viewUser() {
    Intent intent = new Intent(this, UserActivity.class);
    intent.putExtra("userId", vote.getCreateUserId());
    intent.putExtra("nickName", vote.getCreateUserName());
    intent.putExtra("avatar", vote.getAvatar());
    startActivity(intent);
  }

  @OnClick(R.id.page_vote_result_more)
  void moreOpt() {
    // The menu holds a single item whose title depends on whether the viewer created the vote. The
    // click handler repeats the same test, with the id read again, to pick remove or report.
    ArrayList<PopMenu.PopMenuItem> menuItems = new ArrayList<>();
    PopMenu.PopMenuItem quitItem = new PopMenu.PopMenuItem();
    String myId = Preferences.getInstance().getString("user_id", "");
    if (myId.equals(vote.getCreateUserId())) {
      quitItem.setTitle(getString(R.string.remove_vote));
    } else {
      quitItem.setTitle(getString(R.string.report_title));
    }
    menuItems.add(quitItem);

    pmMenu.setItems(menuItems, new PopMenu.PopMenuItemListener() {
      @Override
      public void onItemClick(PopMenu.PopMenuItem item) {
        String userId = Preferences.getInstance().getString("user_id", "");
        if (userId.equals(vote.getCreateUserId())) {
          quitVote();
        } else {
          reportVote();
        }
      }
    });
    pmMenu.show();
  }

  private void reportVote() {
    Intent intent = new Intent(this, ReportVoteActivity.class);
    // The whole Vote is passed to the report screen.
    intent.putExtra("vote", vote);
    startActivity(intent);
  }

  private void quitVote() {
    ApiRequest request = APIConfig.buildRequest(APIConfig.API.QuitVote, vote.getVoteId());
    // Sent without request parameters, and quitCallback shows loading while it runs.
    RequestManager.getInstance().executeWithContext(request, null, quitCallback, this);
  }

  private ApiCallback quitCallback = new ApiCallback() {
    @Override
    public void onUrl(String url) {
      showLoading();
    }

    @Override
    public void onData(String data) {

    }

    @Override
    public void onSuccess(ApiResponse httpResult, RequestParams params) {
      hideLoading();
      showToast(R.string.remove_vote_success);
      // Broadcasts a vote list refresh and then closes this screen.
      ToolUtils.sendBroadcast("com.dorvobex.vote.ACTION_REFRESH_VOTE_LIST");
      finish();
    }

    @Override
    public void onError(ApiResponse httpResult, RequestParams params) {
      hideLoading();
      VoteHelper.handleRequestError(VoteResultActivity.this, httpResult, R.string.remove_vote_fail);
    }

    @Override
    public void onEmpty() {
      hideLoading();
      showToast(R.string.http_network_error);
    }
  };

  @OnClick(R.id.page_vote_result_share)
  void shareVote() {
    String title = getString(R.string.app_name);
    String content = vote.getContent();
    // Exactly one image source is passed: the picture URL with res id 0, or an empty path with the
    // app logo.
    String imgPath = "";
    int imgResId = 0;
    if (! TextUtils.isEmpty(vote.getPicUrl())) {
      imgPath = vote.getPicUrl();
    } else {
      imgResId = R.drawable.icon_logo;
    }
    String url = APIConfig.buildUrl(APIConfig.API.ShareVote, vote.getVoteId());
    sdShareDialog.show(title, content, imgPath, imgResId, url);
  }

  @OnClick(R.id.page_vote_result_like)
  void likeVote() {
    // The like is toggled locally first, so the count moves by one either way: liked with 5
    // becomes unliked with 4. The request has no callback, so its outcome never changes the local
    // state.
    int likeCount = vote.getLikeCount();
    if (vote.isLike()) {
      vote.setIsLike(false);
      likeCount--;
    } else {
      vote.setIsLike(true);
      likeCount++;
    }
    vote.setLikeCount(likeCount);

    RequestParams params = new RequestParams();
    params.putInt("like", vote.isLike() ? 1 : 0);
    ApiRequest request = APIConfig.buildRequest(APIConfig.API.LikeVote, vote.getVoteId());
    RequestManager.getInstance().execute(request, params, null);
    // The screen redraws through the UPDATE_LIKE broadcast, which reaches updateLike through this
    // activity's receiver.
    ToolUtils.sendBroadcast("com.dorvobex.vote.UPDATE_LIKE", "vote", vote);
  }

  /**
   * Uses the same icon and count rules as bindVoteViews.
   */
  private void updateLike(Vote vote) {
    if (vote.isLike()) {
      ivLikeIcon.setImageResource(R.drawable.icon_like);
    } else {
      ivLikeIcon.setImageResource(R.drawable.icon_like_default);
    }
    tvLikeCount.setText(formatLikeCount(vote.getLikeCount()));
    tvLikeCount.setVisibility(vote.getLikeCount() > 0 ? View.VISIBLE : View.GONE);
  }

  /**
   * The filter accepts exactly the two actions that onReceive handles.
   */
  private IntentFilter createIntentFilter() {
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.dorvobex.vote.UPDATE_VOTE");
    filter.addAction("com.dorvobex.vote.UPDATE_LIKE");
    return filter;
  }
}
