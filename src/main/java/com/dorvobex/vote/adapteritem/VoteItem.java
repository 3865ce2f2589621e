/*
 * A list row that shows one Vote: the author, the text, an optional picture and deadline, two
 * options, a result panel and the like state. setVote fills every view from scratch for a row that
 * may be recycled, while updateVoteResult and updateLike refresh parts of it after a change. The
 * click handlers bound through ButterKnife turn taps into Handler messages that carry the current
 * vote. The vote and handler fields are shared by all of these, and clicks reach a handler only
 * after setVote has supplied one.
 */
package com.dorvobex.vote.adapteritem;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.nordemex.tools.image.ImageLoader;
import cn.nordemex.tools.image.LoadListener;
import cn.nordemex.tools.prefs.Preferences;
import cn.nordemex.tools.utils.ToolUtils;

import com.dorvobex.vote.R;
import com.dorvobex.vote.model.Vote;
import com.dorvobex.vote.util.VoteHelper;
import com.dorvobex.vote.widget.CircleImage;
import com.dorvobex.vote.widget.FlickerTextView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 投票列表Adapter条目
 *
 */
public class VoteItem extends LinearLayout {

    @Bind(R.id.item_vote_avatar)
    CircleImage ciAvatar;
    @Bind(R.id.item_vote_nickname)
    TextView tvNickName;
    @Bind(R.id.item_vote_group_name)
    TextView tvGroup;
    @Bind(R.id.item_vote_content)
    TextView tvContent;

    @Bind(R.id.item_vote_deadline)
    View vDeadline;
    @Bind(R.id.item_vote_deadline_tv)
    TextView tvDeadlineTxt;

    @Bind(R.id.item_vote_photo_view)
    View vPhoto;
    @Bind(R.id.item_vote_photo)
    ImageView ivPhotoImg;
    @Bind(R.id.item_vote_photo_deadline)
    View vPhotoDeadline;
    @Bind(R.id.item_vote_photo_deadline_tv)
    TextView tvPhotoDeadlineTxt;

    @Bind(R.id.item_vote_left_option)
    TextView tvLeftOption;
    @Bind(R.id.item_vote_right_option)
    TextView tvRightOption;

    @Bind(R.id.item_vote_has_vote_left)
    View vLeftHasVote;
    @Bind(R.id.item_vote_has_vote_right)
    View vRightHasVote;

    @Bind(R.id.item_vote_result)
    View vResult;
    @Bind(R.id.item_vote_result_left)
    FlickerTextView tvLeftResult;
    @Bind(R.id.item_vote_result_right)
    FlickerTextView tvRightResult;
    @Bind(R.id.item_vote_result_left_progress)
    ProgressBar pbLeftProgress;
    @Bind(R.id.item_vote_result_right_progress)
    ProgressBar pbRightProgress;
    @Bind(R.id.item_vote_result_left_nopublic)
    TextView tvLeftNoPublic;
    @Bind(R.id.item_vote_result_right_nopublic)
    TextView tvRightNoPublic;

    @Bind(R.id.item_vote_like_icon)
    ImageView ivLike;
    @Bind(R.id.item_vote_like_count)
    TextView tvLikeCount;

    /**
     * Used to format the result strings with the counts and percentages.
     */
    private Context context;

    /**
     * Read once from preferences at construction and compared with the vote's creator id to decide
     * whether a non-public result may be shown.
     */
    private String currentUserId;

    /**
     * The vote the row currently shows. setVote, updateVoteResult and updateLike replace it, and
     * it is read by the click messages and the progress animation.
     */
    private Vote vote;
    /**
     * Receives the click messages. It stays null until setVote, and while it is null postMessage
     * drops the clicks.
     */
    private Handler handler;

    public VoteItem(Context context) {
        super(context);
        this.context = context;
        // Inflate into this layout before bind, because bind searches this view's children for the
        // ids.
        LayoutInflater.from(context).inflate(R.layout.item_vote, this);
        ButterKnife.bind(this);

        currentUserId = Preferences.getInstance().getString("user_id", "");
    }

    /**
     * Hides every view whose visibility depends on the vote and restores the default avatar, so a
     * recycled row keeps nothing from the vote it showed before. Views whose content setVote
     * always sets, such as the texts and the like icon, are left alone.
     */
    private void resetViews() {
        ciAvatar.setImageResource(R.drawable.icon_default_avatar);
        tvGroup.setVisibility(GONE);
        vDeadline.setVisibility(GONE);
        vPhoto.setVisibility(GONE);
        vPhotoDeadline.setVisibility(GONE);
        vResult.setVisibility(GONE);
        tvLeftResult.setVisibility(GONE);
        tvRightResult.setVisibility(GONE);
        pbLeftProgress.setVisibility(GONE);
        pbRightProgress.setVisibility(GONE);
        tvLeftNoPublic.setVisibility(GONE);
        tvRightNoPublic.setVisibility(GONE);
        vLeftHasVote.setVisibility(GONE);
        vRightHasVote.setVisibility(GONE);
        tvLikeCount.setVisibility(GONE);
    }

    public void setVote(Vote vote, Handler handler) {
        this.vote  = vote;
        this.handler = handler;

        resetViews();

        if (!TextUtils.isEmpty(vote.getAvatar())) {
            // If the load fails, the default avatar set by resetViews stays. A late load for a vote
            // this item no longer shows is dropped.
            ImageLoader.getInstance().load(vote.getAvatar(), ToolUtils.dpToPx(100), new LoadListener() {
                @Override
                public void onLoaded(String url, Bitmap bitmap) {
                    if (url.equals(VoteItem.this.vote.getAvatar())) {
                        ciAvatar.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onLoadFailed(String url) {

                }
            });
        }

        tvNickName.setText(vote.getCreateUserName());
        if (!TextUtils.isEmpty(vote.getGroupName())) {
            tvGroup.setVisibility(VISIBLE);
            tvGroup.setText(vote.getGroupName());
        }

        tvContent.setText(vote.getContent());
        // With no picture the deadline goes in the text-only block; with a picture it goes in the
        // photo block, so at most one of the two deadline views is shown.
        if (TextUtils.isEmpty(vote.getPicUrl())) {
            if (vote.getDeadline() != null) {
                vDeadline.setVisibility(VISIBLE);
                tvDeadlineTxt.setText(VoteHelper.formatDeadline(vote.getDeadline().getTime()));
            }
        } else {
            vPhoto.setVisibility(VISIBLE);
            ImageLoader.getInstance().display(vote.getPicUrl(), ivPhotoImg, ToolUtils.dpToPx(198),
                    R.drawable.icon_default_photo);
            if (vote.getDeadline() != null) {
                vPhotoDeadline.setVisibility(VISIBLE);
                tvPhotoDeadlineTxt.setText(VoteHelper.formatDeadline(vote.getDeadline().getTime()));
            }
        }

        tvLeftOption.setText(vote.getItem1());
        tvRightOption.setText(vote.getItem2());

        // A positive chosen item marks an option: 1 marks the left one and any other positive
        // value the right one. Zero or a negative value leaves the result panel and both marks
        // hidden.
        if (vote.getVoteItem() > 0) {
            vResult.setVisibility(VISIBLE);
            if (vote.getVoteItem() == 1) {
                vLeftHasVote.setVisibility(VISIBLE);
            } else {
                vRightHasVote.setVisibility(VISIBLE);
            }

            // Counts are shown when the vote is public or the stored user id equals the creator
            // id; otherwise both sides show the no-public text instead.
            if (vote.isPublic() || currentUserId.equals(vote.getCreateUserId())) {
                tvLeftResult.setVisibility(VISIBLE);
                tvRightResult.setVisibility(VISIBLE);
                pbLeftProgress.setVisibility(VISIBLE);
                pbRightProgress.setVisibility(VISIBLE);
                // Here the bars use raw counts with the total as max, so counts 3 and 1 give max 4
                // and progress 3 and 1. updateVoteResult uses percent with max 100 instead, and
                // both show the same ratio.
                int totalCount = vote.getCount1() + vote.getCount2();
                pbLeftProgress.setMax(totalCount);
                pbLeftProgress.setProgress(vote.getCount1());
                pbRightProgress.setMax(totalCount);
                pbRightProgress.setProgress(vote.getCount2());

                String leftResult = context.getString(R.string.item_vote_result, vote.getCount1(),
                        VoteHelper.getPercentText(vote.getCount1(), totalCount));
                String rightResult = context.getString(R.string.item_vote_result, vote.getCount2(),
                        VoteHelper.getPercentText(vote.getCount2(), totalCount));
                tvLeftResult.setText(leftResult);
                tvRightResult.setText(rightResult);
            } else {
                tvLeftNoPublic.setVisibility(VISIBLE);
                tvRightNoPublic.setVisibility(VISIBLE);
            }
        }

        if (vote.isLike()) {
            ivLike.setImageResource(R.drawable.icon_like);
        } else {
            ivLike.setImageResource(R.drawable.icon_like_default);
        }

        // The count text is set even at zero, but it stays hidden from resetViews unless the count
        // is positive; formatLikeCount caps it.
        if (vote.getLikeCount() > 0) {
            tvLikeCount.setVisibility(VISIBLE);
        }
        tvLikeCount.setText(formatLikeCount(vote.getLikeCount()));
    }

    /**
     * Refreshes only the result panel and the chosen mark after the choice changes. The vote field
     * is replaced first because the progress animation reads it when it is subscribed.
     */
    public void updateVoteResult(Vote vote) {
        this.vote = vote;

        vResult.setVisibility(VISIBLE);
        tvLeftResult.setVisibility(GONE);
        tvRightResult.setVisibility(GONE);
        pbLeftProgress.setVisibility(GONE);
        pbRightProgress.setVisibility(GONE);
        tvLeftNoPublic.setVisibility(GONE);
        tvRightNoPublic.setVisibility(GONE);

        // Unlike setVote, both marks are set explicitly, because the row may already show the
        // other mark. Any value other than 1 marks the right option.
        if (vote.getVoteItem() == 1) {
            vLeftHasVote.setVisibility(VISIBLE);
            vRightHasVote.setVisibility(GONE);
        } else {
            vLeftHasVote.setVisibility(GONE);
            vRightHasVote.setVisibility(VISIBLE);
        }

        if (vote.isPublic() || currentUserId.equals(vote.getCreateUserId())) {
            tvLeftResult.setVisibility(VISIBLE);
            tvRightResult.setVisibility(VISIBLE);
            pbLeftProgress.setVisibility(VISIBLE);
            pbRightProgress.setVisibility(VISIBLE);
            int totalCount = vote.getCount1() + vote.getCount2();
            // The animation emits percentages, so max is 100 rather than the total count used in
            // setVote.
            pbLeftProgress.setMax(100);
            pbRightProgress.setMax(100);
            tvLeftResult.animateValues(vote.getCount1(), VoteHelper.getPercent(vote.getCount1(), totalCount),
                    R.string.item_vote_result, 300L);
            tvRightResult.animateValues(vote.getCount2(), VoteHelper.getPercent(vote.getCount2(), totalCount),
                    R.string.item_vote_result, 300L);

            // Frames are computed and slept on a computation thread and delivered on the main
            // thread, where the bars may be touched. Ten frames 30 ms apart last about as long as
            // the 300 ms text animation.
            Observable.create(createProgressAnimation()).subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(createProgressSubscriber());
        } else {
            tvLeftNoPublic.setVisibility(VISIBLE);
            tvRightNoPublic.setVisibility(VISIBLE);
        }
    }

    /**
     * Emits the progress of both bars in percent, in ten steps.
     */
    private Observable.OnSubscribe<int[]> createProgressAnimation() {
        return new Observable.OnSubscribe<int[]>() {
            @Override
            public void call(Subscriber<? super int[]> subscriber) {
                try {
                    // This reads this.vote when subscribed, so it uses whatever vote the row holds
                    // at that moment. Counts 3 and 1 give percents 75 and 25.
                    int totalCount = vote.getCount1() + vote.getCount2();
                    int percent1 = Math.round(100.0f * vote.getCount1() / totalCount);
                    int percent2 = Math.round(100.0f * vote.getCount2() / totalCount);

                    int frames = 10;
                    long interval = 30;
                    // Adding one lets each bar reach its target within ten frames despite integer
                    // division. For 75 the step is 8, reaching 72 on the ninth frame and clamped
                    // to 75 on the tenth. For 25 the step is 3 and clamps to 25 on the ninth
                    // frame. For 0 the step is 1 and every frame clamps back to 0.
                    int increment1 = percent1 / frames + 1;
                    int increment2 = percent2 / frames + 1;
                    int progress1 = 0;
                    int progress2 = 0;

                    for (int i = 0; i < frames; i++) {
                        // A new array each frame, because each one is handed to the main thread
                        // while the next is being built.
                        int[] nextFrame = new int[2];

                        progress1 += increment1;
                        if (progress1 > percent1) {
                            progress1 = percent1;
                        }
                        nextFrame[0] = progress1;

                        progress2 += increment2;
                        if (progress2 > percent2) {
                            progress2 = percent2;
                        }
                        nextFrame[1] = progress2;

                        subscriber.onNext(nextFrame);

                        Thread.sleep(interval);
                    }

                    subscriber.onCompleted();
                } catch (Exception e) {
                }
            }
        };
    }

    private Subscriber<int[]> createProgressSubscriber() {
        return new Subscriber<int[]>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(int[] values) {
                // Runs on the main thread because of observeOn; values holds the left and right
                // percent.
                pbLeftProgress.setProgress(values[0]);
                pbRightProgress.setProgress(values[1]);
            }
        };
    }

    @OnClick({R.id.item_vote_left_option, R.id.item_vote_right_option})
    void chooseOption(View v) {
        // Tapping the option already chosen just reopens the result panel. Tapping the other
        // option, or either one when none is chosen, posts 700 for left or 800 for right for the
        // handler to act on.
        if (v.getId() == R.id.item_vote_left_option) {
            if (vote.getVoteItem() == 1) {
                vResult.setVisibility(VISIBLE);
            } else {
                postMessage(700);
            }
        } else if (v.getId() == R.id.item_vote_right_option) {
            if (vote.getVoteItem() == 2) {
                vResult.setVisibility(VISIBLE);
            } else {
                postMessage(800);
            }
        }
    }

    @OnClick(R.id.item_vote_result)
    void dismissResult() {
        // Tapping the panel hides it, and tapping the chosen option shows it again.
        vResult.setVisibility(GONE);
    }

    private String formatLikeCount(int count) {
        // Values below 99 are shown as they are, and 99 or more become "99+": 98 gives "98" and 99
        // gives "99+".
        if (count < 99) {
            return String.valueOf(count);
        } else {
            return "99+";
        }
    }

    @OnClick(R.id.item_vote_avatar)
    void viewUser() {
        // Each click handler posts its own code with the vote: 100 opens the vote, 200 likes, 300
        // shares, 400 is more, 500 is the picture, 600 the author and 700 or 800 the options.
        postMessage(600);
    }

    @OnClick(R.id.item_vote_photo_view)
    void viewPic() {
        postMessage(500);
    }

    @OnClick(R.id.item_vote_more)
    void moreOpt() {
        postMessage(400);
    }

    @OnClick(R.id.item_vote_like)
    void likeVote() {
        postMessage(200);
    }

    /**
     * Refreshes only the like icon and count after a like change. Unlike setVote, it makes the
     * count visible even when it is zero.
     */
    public void updateLike(Vote vote) {
        this.vote = vote;

        if (this.vote.isLike()) {
            ivLike.setImageResource(R.drawable.icon_like);
        } else {
            ivLike.setImageResource(R.drawable.icon_like_default);
        }
        tvLikeCount.setText(formatLikeCount(this.vote.getLikeCount()));
        tvLikeCount.setVisibility(VISIBLE);
    }

    @OnClick(R.id.item_vote_share)
    void shareVote() {
        postMessage(300);
    }

    @OnClick({R.id.item_vote_root, R.id.item_vote_view})
    void viewVote() {
        postMessage(100);
    }

    private void postMessage(int type) {
        // The message's what is the click code and its obj is the vote shown at the time of the
        // click.
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(type, vote));
        }
    }
}
