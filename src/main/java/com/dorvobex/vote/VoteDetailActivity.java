/*
 * Shows one vote, fetched by the id passed in the launching intent, and lets the user pick one of
 * its two options, like it, share it, report it or go home. onCreate binds the views, hides them
 * and starts the load; loadCallback replaces the vote field and calls bindVoteViews to fill and
 * reveal them. Joining a vote and liking it both send an app broadcast carrying the updated Vote,
 * and voteReceiver, registered in onCreate and unregistered in onDestroy, turns those into
 * updateVoteResult or updateLikeView for the same vote id. The result bars are animated by an Rx
 * observable that steps off the main thread and applies each step on it.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.nordemex.tools.api.ApiCallback;
import cn.nordemex.tools.api.ApiResponse;
import cn.nordemex.tools.api.RequestManager;
import cn.nordemex.tools.api.RequestParams;
import cn.nordemex.tools.prefs.Preferences;
import cn.nordemex.tools.image.ImageLoader;
import cn.nordemex.tools.image.LoadListener;
import cn.nordemex.tools.utils.JsonUtils;
import cn.nordemex.tools.utils.ToolUtils;

import com.dorvobex.vote.model.Vote;
import com.dorvobex.vote.setting.APIConfig;
import com.dorvobex.vote.util.ModelParser;
import com.dorvobex.vote.util.VoteHelper;
import com.dorvobex.vote.widget.CircleImage;
import com.dorvobex.vote.widget.FlickerTextView;
import com.dorvobex.vote.widget.PopMenu;
import com.dorvobex.vote.widget.ShareDialog;

import java.util.ArrayList;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VoteDetailActivity extends BaseActivity {
	@Bind(R.id.page_vote_detail_avatar) CircleImage ciAvatar;
	@Bind(R.id.page_vote_detail_nickname) TextView tvNickName;
	@Bind(R.id.page_vote_detail_group_name) TextView tvGroupName;
	@Bind(R.id.page_vote_detail_more) View vMoreOpt;
	@Bind(R.id.page_vote_detail_content) TextView tvContent;
	@Bind(R.id.page_vote_detail_deadline) View vDeadline;
	@Bind(R.id.page_vote_detail_deadline_tv) TextView tvDeadlineTxt;
	@Bind(R.id.page_vote_detail_photo_view) View vPhotoView;
	@Bind(R.id.page_vote_detail_photo) ImageView ivPhoto;
	@Bind(R.id.page_vote_detail_photo_deadline) View vPhotoDeadline;
	@Bind(R.id.page_vote_detail_photo_deadline_tv) TextView tvPhotoDeadlineTxt;
	@Bind(R.id.page_vote_detail_option) View vOption;
	@Bind(R.id.page_vote_detail_left_option) TextView tvLeftOption;
	@Bind(R.id.page_vote_detail_right_option) TextView tvRightOption;
	@Bind(R.id.page_vote_detail_choose_result) View vResult;
	@Bind(R.id.page_vote_detail_choose_result_left) FlickerTextView tvLeftResult;
	@Bind(R.id.page_vote_detail_choose_result_left_progress) ProgressBar pbLeftProgress;
	@Bind(R.id.page_vote_detail_choose_result_left_nopublic) TextView tvLeftNoPublic;
	@Bind(R.id.page_vote_detail_choose_result_right) FlickerTextView tvRightResult;
	@Bind(R.id.page_vote_detail_choose_result_right_progress) ProgressBar pbRightProgress;
	@Bind(R.id.page_vote_detail_choose_result_right_nopublic) TextView tvRightNoPublic;
	@Bind(R.id.page_vote_detail_has_vote_left) ImageView ivHasLeftVote;
	@Bind(R.id.page_vote_detail_has_vote_right) ImageView ivHasRightVote;
	@Bind(R.id.page_vote_detail_bottom) View vBottom;
	@Bind(R.id.page_vote_detail_like_icon) ImageView ivLikeIcon;
	@Bind(R.id.page_vote_result_like_count) TextView tvLikeCount;
	@Bind(R.id.page_vote_detail_sharedialog) ShareDialog sdShareDialog;
	@Bind(R.id.page_vote_detail_bottom_menu) PopMenu pmMenu;
	/**
	 * Starts as a bare Vote holding only the id from the intent, so loadVote and voteReceiver can
	 * use getVoteId before any data arrives; loadCallback and joinCallback each replace it with a
	 * freshly parsed Vote.
	 */
	private Vote vote;
	/**
	 * Falls back to the empty string when no user id is stored; it is compared with the creator id
	 * to decide whether a non-public vote's counts may be shown.
	 */
	private String userId;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_vote_detail);

		// Binding has to come before hideVoteViews and any callback, because those read the bound
		// fields.
		ButterKnife.bind(this);
		IntentFilter filter = new IntentFilter("com.dorvobex.vote.UPDATE_VOTE");
		filter.addAction("com.dorvobex.vote.UPDATE_LIKE");
		registerReceiver(voteReceiver, filter);

		// The launching intent must carry extras with a "voteId" string; getExtras is dereferenced
		// without a check.
		String voteId = getIntent().getExtras().getString("voteId");
		vote = new Vote();
		vote.setVoteId(voteId);

		userId = Preferences.getInstance().getString("user_id", "");

		// Everything stays hidden until bindVoteViews runs, so the screen shows no empty labels
		// while the request is in flight.
		hideVoteViews();
		loadVote();
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(voteReceiver);
		// Passes this activity, the same object given as context to executeWithContext, so
		// requests started for this screen are cancelled once it is gone.
		RequestManager.getInstance().cancel(this);
	}

	/**
	 * The result panel, bars and voted marks are not hidden here; they sit inside vOption's
	 * section or are reset by bindVoteViews before use.
	 */
	private void hideVoteViews() {
		ciAvatar.setVisibility(View.GONE);
		tvNickName.setVisibility(View.GONE);
		tvGroupName.setVisibility(View.GONE);
		vMoreOpt.setVisibility(View.GONE);
		tvContent.setVisibility(View.GONE);
		vDeadline.setVisibility(View.GONE);
		vPhotoView.setVisibility(View.GONE);
		vPhotoDeadline.setVisibility(View.GONE);
		vOption.setVisibility(View.GONE);
		vBottom.setVisibility(View.GONE);
	}

	private void bindVoteViews() {
		ciAvatar.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(vote.getAvatar())) {
			ciAvatar.setImageResource(R.drawable.icon_default_avatar);
		}
		else {
			// The avatar is requested at 100dp; on failure nothing is set, so the view keeps
			// whatever image it already had.
			ImageLoader.getInstance().load(vote.getAvatar(), ToolUtils.dpToPx(100), new LoadListener() {
				@Override
				public void onLoaded(String url, Bitmap bitmap) {
					ciAvatar.setImageBitmap(bitmap);
				}

				@Override
				public void onLoadFailed(String url) {
				}
			});
		}
		tvNickName.setVisibility(View.VISIBLE);
		tvNickName.setText(vote.getCreateUserName());

		if(TextUtils.isEmpty(vote.getGroupName())){
			tvGroupName.setVisibility(View.GONE);
		} else{
			tvGroupName.setVisibility(View.VISIBLE);
			tvGroupName.setText(vote.getGroupName());
		}
		vMoreOpt.setVisibility(View.VISIBLE);
		tvContent.setVisibility(View.VISIBLE);
		tvContent.setText(vote.getContent());

		// A vote without a picture shows the plain deadline row, while one with a picture shows
		// the photo block with its own deadline row; either row appears only when a deadline
		// exists and otherwise stays hidden from hideVoteViews.
		if (TextUtils.isEmpty(vote.getPicUrl())) {
			if (vote.getDeadline() != null) {
				vDeadline.setVisibility(View.VISIBLE);
				tvDeadlineTxt.setText(VoteHelper.formatDeadline(vote.getDeadline().getTime()));
			}
		}
		else {
			vPhotoView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().display(vote.getPicUrl(), ivPhoto, ToolUtils.dpToPx(198), R.drawable.icon_default_photo);
			if (vote.getDeadline() != null) {
				vPhotoDeadline.setVisibility(View.VISIBLE);
				tvPhotoDeadlineTxt.setText(VoteHelper.formatDeadline(vote.getDeadline().getTime()));
			}
		}

		vOption.setVisibility(View.VISIBLE);
		tvLeftOption.setText(vote.getItem1());
		tvRightOption.setText(vote.getItem2());

		// All result views are reset first so that a rebind after new data cannot leave marks or
		// counts from the earlier state visible.
		vResult.setVisibility(View.GONE);
		tvLeftResult.setVisibility(View.GONE);
		pbLeftProgress.setVisibility(View.GONE);
		tvLeftNoPublic.setVisibility(View.GONE);
		tvRightResult.setVisibility(View.GONE);
		pbRightProgress.setVisibility(View.GONE);
		tvRightNoPublic.setVisibility(View.GONE);
		ivHasLeftVote.setVisibility(View.GONE);
		ivHasRightVote.setVisibility(View.GONE);
		// getVoteItem is 0 until the user has voted; 1 marks the left option and any other
		// positive value the right one.
		if(vote.getVoteItem() > 0){
			vResult.setVisibility(View.VISIBLE);
			if(vote.getVoteItem() == 1){
				ivHasLeftVote.setVisibility(View.VISIBLE);
			}
			else{
				ivHasRightVote.setVisibility(View.VISIBLE);
			}
			// Counts are shown when the vote is public or when the current user created it;
			// otherwise both sides show the no-public label instead.
			if(vote.isPublic() || userId.equals(vote.getCreateUserId())){
				tvLeftResult.setVisibility(View.VISIBLE);
				pbLeftProgress.setVisibility(View.VISIBLE);
				tvRightResult.setVisibility(View.VISIBLE);
				pbRightProgress.setVisibility(View.VISIBLE);

				// Bars here use raw counts with the total as max: counts 3 and 1 give max 4, left
				// progress 3 and right progress 1.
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
			else{
				tvLeftNoPublic.setVisibility(View.VISIBLE);
				tvRightNoPublic.setVisibility(View.VISIBLE);
			}
		}

		vBottom.setVisibility(View.VISIBLE);
		if(vote.isLike()){
			ivLikeIcon.setImageResource(R.drawable.icon_like);
		}
		else{
			ivLikeIcon.setImageResource(R.drawable.icon_like_default);
		}
		// The count is hidden at zero here, as in updateLikeView.
		if(vote.getLikeCount() > 0){
			tvLikeCount.setVisibility(View.VISIBLE);
		}
		else{
			tvLikeCount.setVisibility(View.GONE);
		}
		tvLikeCount.setText(formatLikeCount(vote.getLikeCount()));
	}

	/**
	 * Any count below 99 is shown as its number, so 98 gives "98", while 99 and above all give
	 * "99+".
	 */
	private String formatLikeCount(int likeCount){
		return likeCount < 99 ? String.valueOf(likeCount) : "99+";
	}

	/**
	 * No parameters are sent; the vote id goes into the request built for ShowVote, and this
	 * activity is passed as the context for cancelling.
	 */
	private void loadVote() {
		RequestManager.getInstance()
					  .executeWithContext(APIConfig.buildRequest(APIConfig.API.ShowVote, vote.getVoteId()), null, loadCallback, this);
	}

	private ApiCallback loadCallback = new ApiCallback() {
		@Override public void onUrl(String url) {
			VoteDetailActivity.this.showLoading();
		}

		@Override public void onSuccess(ApiResponse httpResult, RequestParams params) {
			VoteDetailActivity.this.hideLoading();
			// An empty data string leaves the views hidden, since bindVoteViews is only reached
			// with parsed data.
			if (!TextUtils.isEmpty(httpResult.getData())) {
				JSONObject data = JsonUtils.parseObject(httpResult.getData());
				vote = ModelParser.parseVote(data);
				bindVoteViews();
			}
		}

		@Override public void onData(String data) {
		}

		@Override public void onError(ApiResponse httpResult, RequestParams params) {
			VoteDetailActivity.this.hideLoading();
			VoteHelper.handleRequestError(VoteDetailActivity.this, httpResult, R.string.vote_detail_load_faiil);
		}

		@Override public void onEmpty() {
			VoteDetailActivity.this.hideLoading();
			VoteDetailActivity.this.showToast(R.string.http_network_error);
		}
	};

	/**
	 * Tapping the option the user already chose just reopens the result panel, while tapping the
	 * other option, or either one before any vote, submits it through joinVote.
	 */
	@OnClick({R.id.page_vote_detail_left_option, R.id.page_vote_detail_right_option}) void chooseOption(View view) {
		if (view.getId() == R.id.page_vote_detail_left_option) {
			if (vote.getVoteItem() == 1) {
				vResult.setVisibility(View.VISIBLE);
			}
			else {
				joinVote(1);
			}
		}
		else if (view.getId() == R.id.page_vote_detail_right_option) {
			if (vote.getVoteItem() == 2) {
				vResult.setVisibility(View.VISIBLE);
			}
			else {
				joinVote(2);
			}
		}
	}

	@OnClick(R.id.page_vote_detail_choose_result) void dismissResult() {
		vResult.setVisibility(View.GONE);
	}

	/**
	 * The guard means a request is sent only when the chosen item differs from the recorded one;
	 * the item is sent as 1 for left and 2 for right.
	 */
	private void joinVote(int item) {
		if (vote.getVoteItem() != item) {
			RequestParams params = new RequestParams();
			params.putInt("item", item);
			RequestManager.getInstance()
						  .executeWithContext(APIConfig.buildRequest(APIConfig.API.JoinVote, vote.getVoteId()), params,
								  joinCallback, this);
		}
	}

	private ApiCallback joinCallback = new ApiCallback() {
		@Override public void onUrl(String url) {
			VoteDetailActivity.this.showLoading();
		}

		@Override public void onSuccess(ApiResponse httpResult, RequestParams params) {
			VoteDetailActivity.this.hideLoading();
			// The response is parsed into a new Vote that replaces the field, and the broadcast
			// carries it under the "vote" key that voteReceiver reads, so the results panel is
			// redrawn through updateVoteResult when it arrives here.
			JSONObject data = JsonUtils.parseObject(httpResult.getData());
			vote = ModelParser.parseVote(data);
			ToolUtils.sendBroadcast("com.dorvobex.vote.UPDATE_VOTE", "vote", vote);
		}

		@Override public void onData(String data) {
		}

		@Override public void onError(ApiResponse httpResult, RequestParams params) {
			VoteDetailActivity.this.hideLoading();
			VoteHelper.handleRequestError(VoteDetailActivity.this, httpResult, R.string.item_vote_submit_fail);
		}

		@Override public void onEmpty() {
			VoteDetailActivity.this.hideLoading();
			VoteDetailActivity.this.showToast(R.string.http_network_error);
		}
	};

	@OnClick(R.id.page_vote_detail_photo) void toViewPic() {
		Intent picIntent = new Intent(this, ViewPicActivity.class);
		picIntent.putExtra("url", vote.getPicUrl());
		startActivity(picIntent);
	}

	/**
	 * The menu is rebuilt with its single report entry on each tap, and the listener ignores which
	 * item was clicked, so any click opens the report screen.
	 */
	@OnClick(R.id.page_vote_detail_more) void toMore() {
		ArrayList<PopMenu.PopMenuItem> items = new ArrayList<PopMenu.PopMenuItem>();
		PopMenu.PopMenuItem report = new PopMenu.PopMenuItem();
		report.setTitle(getString(R.string.report_title));
		items.add(report);

		pmMenu.setItems(items, new PopMenu.PopMenuItemListener() {
			@Override public void onItemClick(PopMenu.PopMenuItem item) {
				openReportVote();
			}
		});
		pmMenu.show();
	}

	private void openReportVote() {
		Intent intent = new Intent(this, ReportVoteActivity.class);
		intent.putExtra("vote", vote);
		startActivity(intent);
	}

	/**
	 * A vote with a picture shares that URL and leaves resId at 0; one without shares an empty URL
	 * and the app logo resource instead.
	 */
	@OnClick(R.id.page_vote_detail_share) void shareVote() {
		String title = getString(R.string.app_name);
		String description = vote.getContent();
		String picUrl = "";
		int resId = 0;
		if(!TextUtils.isEmpty(vote.getPicUrl())){
			picUrl = vote.getPicUrl();
		}
		else{
			resId = R.drawable.icon_logo;
		}
		String shareUrl = APIConfig.buildUrl(APIConfig.API.ShareVote, vote.getVoteId());
		sdShareDialog.show(title, description, picUrl, resId, shareUrl);
	}

	/**
	 * The like state is toggled locally before the request: a liked vote with 5 likes becomes
	 * unliked with 4 and sends like=0. The request passes no callback, so its outcome is not
	 * handled, and the broadcast refreshes the like row through voteReceiver.
	 */
	@OnClick(R.id.page_vote_detail_like) void likeVote() {
		int likeCount = vote.getLikeCount();
		if(vote.isLike()){
			vote.setIsLike(false);
			likeCount -= 1;
		}
		else{
			vote.setIsLike(true);
			likeCount += 1;
		}
		vote.setLikeCount(likeCount);
		RequestParams params = new RequestParams();
		params.putInt("like", vote.isLike() ? 1 : 0);
		RequestManager.getInstance().execute(APIConfig.buildRequest(APIConfig.API.LikeVote, vote.getVoteId()), params, null);
		ToolUtils.sendBroadcast("com.dorvobex.vote.UPDATE_LIKE", "vote", vote);
	}

	/**
	 * UPDATE_VOTE redraws the results with animation, and UPDATE_LIKE redraws the like row. The
	 * local vote shadows the field, and the field is not updated here. Updates of other votes are
	 * skipped.
	 */
	private BroadcastReceiver voteReceiver = new BroadcastReceiver() {
		@Override public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Every broadcast on these two actions must carry a Vote under "vote", because the
			// extra is cast and dereferenced before the action is checked.
			if (!((Vote)intent.getSerializableExtra("vote")).getVoteId().equals(vote.getVoteId())) {
				return;
			}
			if (action.equals("com.dorvobex.vote.UPDATE_VOTE")) {
				Vote vote = (Vote)intent.getSerializableExtra("vote");
				updateVoteResult(vote);
			}
			else if(action.equals("com.dorvobex.vote.UPDATE_LIKE")){
				Vote vote = (Vote)intent.getSerializableExtra("vote");
				updateLikeView(vote);
			}
		}
	};

	private void updateVoteResult(Vote vote) {
		vResult.setVisibility(View.VISIBLE);
		ivHasLeftVote.setVisibility(View.GONE);
		ivHasRightVote.setVisibility(View.GONE);
		// Only 1 picks the left mark; every other value, including 0, shows the right one.
		if (vote.getVoteItem() == 1) {
			ivHasLeftVote.setVisibility(View.VISIBLE);
		}
		else {
			ivHasRightVote.setVisibility(View.VISIBLE);
		}
		tvLeftResult.setVisibility(View.GONE);
		tvRightResult.setVisibility(View.GONE);
		pbLeftProgress.setVisibility(View.GONE);
		pbRightProgress.setVisibility(View.GONE);
		tvLeftNoPublic.setVisibility(View.GONE);
		tvRightNoPublic.setVisibility(View.GONE);
		if (vote.isPublic() || userId.equals(vote.getCreateUserId())) {
			tvLeftResult.setVisibility(View.VISIBLE);
			tvRightResult.setVisibility(View.VISIBLE);
			pbLeftProgress.setVisibility(View.VISIBLE);
			pbRightProgress.setVisibility(View.VISIBLE);
			int total = vote.getCount1() + vote.getCount2();
			// Unlike bindVoteViews, the bars here run on a 0 to 100 percentage scale, which is
			// what the animation steps emit.
			pbLeftProgress.setMax(100);
			pbRightProgress.setMax(100);
			tvLeftResult.animateValues(vote.getCount1(), VoteHelper.getPercent(vote.getCount1(), total), R.string.item_vote_result, 300L);
			tvRightResult.animateValues(vote.getCount2(), VoteHelper.getPercent(vote.getCount2(), total), R.string.item_vote_result, 300L);
			// The steps are produced on the computation scheduler, where the sleeps cannot block
			// the UI, and delivered on the main thread, where the bars may be changed.
			Observable.create(createProgressAnimation(vote.getCount1(), vote.getCount2()))
				.subscribeOn(Schedulers.computation())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(createProgressSubscriber());
		}
	}

	// Emits ten steps that move both bars toward their percentage of the total votes.
	private rx.Observable.OnSubscribe<int[]> createProgressAnimation(final int leftCount, final int rightCount){
		return new rx.Observable.OnSubscribe<int[]>() {
			@Override public void call(Subscriber<? super int[]> subscriber) {
				try {
					// For counts 3 and 1, the percentages are 75 and 25 and the steps are 8 and 3,
					// so the left bar goes 8, 16 and so on up to 72, then is capped at 75, while
					// the right reaches 24 and then stays at 25. Adding one to a tenth of the
					// percentage guarantees that ten steps always reach the target.
					int total = leftCount + rightCount;
					int leftPercent = Math.round(leftCount * 100.0f/ total);
					int rightPercent = Math.round(rightCount * 100.0f / total);
					int speedLeft = leftPercent / 10 + 1;
					int speedRight = rightPercent / 10 + 1;
					int currentLeft = 0;
					int currentRight = 0;
					for (int i = 0; i < 10; i++) {
						int[] progress = new int[2];
						currentLeft = currentLeft + speedLeft;
						if(currentLeft > leftPercent) {
							currentLeft = leftPercent;
						}
						progress[0] = currentLeft;

						currentRight = currentRight + speedRight;
						if(currentRight > rightPercent) {
							currentRight = rightPercent;
						}
						progress[1] = currentRight;

						subscriber.onNext(progress);
						// Ten steps of 30ms take about 300ms, the same duration given to the text
						// animations.
						Thread.sleep(30L);
					}
					subscriber.onCompleted();
				} catch (Exception e) {
				}
			}
		};
	}

	/**
	 * Only onNext does work: index 0 is the left bar's progress and index 1 the right's.
	 */
	private Subscriber<int[]> createProgressSubscriber(){
		return new Subscriber<int[]>() {
			@Override public void onCompleted() {
			}

			@Override public void onError(Throwable e) {
			}

			@Override public void onNext(int[] items) {
				pbLeftProgress.setProgress(items[0]);
				pbRightProgress.setProgress(items[1]);
			}
		};
	}

	/**
	 * Like bindVoteViews, this hides the count when it is zero.
	 */
	private void updateLikeView(Vote vote){
		if(vote.isLike()){
			ivLikeIcon.setImageResource(R.drawable.icon_like);
		}
		else{
			ivLikeIcon.setImageResource(R.drawable.icon_like_default);
		}
		tvLikeCount.setText(formatLikeCount(vote.getLikeCount()));
		tvLikeCount.setVisibility(vote.getLikeCount() > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Delegates to VoteHelper, which opens the main screen with this activity as the context.
	 */
	@OnClick(R.id.page_vote_detail_home) void toHome(){
		VoteHelper.startMainActivity(this);
	}
}
