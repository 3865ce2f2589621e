/*
 * A full-screen overlay whose bottom panel slides up to offer sharing to a WeChat chat or to
 * Moments, and which hides itself with GONE when closed. show stores the title, text, image path
 * or resource id and link, then animates the panel in. A share button calls share, which shows a
 * loading dialog and builds a SendMessageToWX.Req from the stored fields on an IO thread. Back on
 * the main thread, it either hands the request to WxShareHelper or shows a failure toast. The
 * shown flag is set when the show animation starts and cleared when the hide animation ends, which
 * keeps show from restarting while the panel is up.
 */
package com.dorvobex.vote.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.nordemex.tools.image.ImageHelper;
import cn.nordemex.tools.cache.CacheFiles;
import cn.nordemex.tools.log.LogManager;

import com.dorvobex.vote.R;
import com.dorvobex.vote.util.WxShareHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.io.File;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ShareDialog extends RelativeLayout {

    private static final String TAG = ShareDialog.class.getSimpleName();

    @Bind(R.id.share_dialog_main)
    View vMain;

    private Context context;

    private String imagePath;
    private String shareTitle;
    private String shareContent;
    private String shareUrl;
    private int imageResId;

    /**
     * True from the start of the show animation until the end of the hide animation. A hide still
     * in progress counts as shown, so show is ignored until it finishes.
     */
    private boolean shown;
    private Animation showAnimation;
    private Animation hideAnimation;

    private LoadingDialog loadingDialog;

    public ShareDialog(Context context) {
        super(context);
        init(context);
    }

    public ShareDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShareDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.share_dialog, this);
        ButterKnife.bind(this);

        // Slides vMain up from one full height of itself below its place to its place (Y goes from
        // 1 to 0). setFillAfter keeps it at the final position after the 300 ms run.
        showAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        showAnimation.setFillAfter(true);
        showAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        showAnimation.setDuration(300);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                shown = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The reverse slide moves vMain down by its own height. The end callback then sets the
        // whole overlay to GONE and clears shown.
        hideAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1);
        hideAnimation.setFillAfter(true);
        hideAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        hideAnimation.setDuration(300);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
                shown = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // A tap on the overlay that no child view handles closes the panel.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        // Starts hidden, and only show makes it visible.
        setVisibility(GONE);
        shown = false;
    }

    /**
     * Ignored while shown is true, so a second call keeps the first call's content. The image
     * comes either as a path or as a drawable id (0 for none), and createShareRequestFunc picks
     * the message type from which values are set.
     */
    public void show(String title, String content, String path, int resId, String url) {
        if (!shown) {
            shareContent = content;
            imagePath = path;
            imageResId = resId;
            shareTitle = title;
            shareUrl = url;

            setVisibility(VISIBLE);
            vMain.startAnimation(showAnimation);
        }
    }

    /**
     * Visibility and shown change only when the hide animation ends, not here.
     */
    public void hide() {
        vMain.startAnimation(hideAnimation);
    }

    public boolean isShowing() {
        return shown;
    }

    /**
     * Creates the loading dialog once and reuses it afterwards. Back can cancel it, but an outside
     * touch cannot.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    /**
     * Any exception from dismiss is swallowed, so the result action still goes on to send the
     * request or show the toast.
     */
    private void hideLoading() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception ignore) {

        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // OnClick Callbacks
    ///////////////////////////////////////////////////////////////////////////

    @OnClick(R.id.share_dialog_wechat)
    void shareToWechat() {
        share(false);
    }

    @OnClick(R.id.share_dialog_wechat_moment)
    void shareToMoment() {
        share(true);
    }

    @OnClick(R.id.share_dialog_cancel)
    void doCancel() {
        hide();
    }

    /**
     * The subscribeOn(mainThread) placed below doOnSubscribe makes showLoading run on the main
     * thread. The map runs on an IO thread because it may download and decode an image. The result
     * comes back on the main thread for the dialogs and toasts. timeline true targets Moments,
     * false a chat.
     */
    private void share(boolean timeline) {
        Observable.just(timeline)
                .subscribeOn(Schedulers.immediate())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showLoading();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .map(createShareRequestFunc())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createResultAction());
    }

    /**
     * Content set with no path and resId 0 gives a text message. A path without content gives an
     * image message. Content plus a path or a positive resId gives a link message with a
     * thumbnail. Anything else returns null, including nothing set or a resId without content. For
     * example, content "hi", an empty path and resId 5 take the third branch and decode the
     * drawable.
     */
    private Func1<Boolean, SendMessageToWX.Req> createShareRequestFunc() {
        return new Func1<Boolean, SendMessageToWX.Req>() {
            @Override
            public SendMessageToWX.Req call(Boolean timeline) {
                try {
                    if (!TextUtils.isEmpty(shareContent)
                            && TextUtils.isEmpty(imagePath)
                            && imageResId == 0) {
                        return WxShareHelper.createTextMessage(shareContent, timeline);
                    } else if (TextUtils.isEmpty(shareContent) && !TextUtils.isEmpty(imagePath)) {
                        return WxShareHelper.createImageMessage(imagePath, timeline);
                    } else if (!TextUtils.isEmpty(shareContent)
                            && (!TextUtils.isEmpty(imagePath) || imageResId > 0)) {
                        Bitmap thumb;
                        if (!TextUtils.isEmpty(imagePath)) {
                            // The image is cached in a file keyed by the path and downloaded only
                            // when that file is missing, then decoded with 300 passed to
                            // decodeFile for the thumbnail.
                            File imageFile = CacheFiles.getCacheFile(imagePath);
                            if (!imageFile.exists()) {
                                ImageHelper.downloadFile(imageFile, imagePath);
                            }
                            thumb = ImageHelper.decodeFile(imageFile, 300);
                        } else {
                            thumb = BitmapFactory.decodeResource(context.getResources(),
                                    imageResId);
                        }

                        return WxShareHelper.createWebMessage(shareUrl, thumb, shareTitle,
                                shareContent, timeline);
                    } else {
                        return null;
                    }
                } catch (Exception e) {
                    LogManager.getInstance().logError(TAG, e.toString(), e);
                    return null;
                } catch (OutOfMemoryError e) {
                    LogManager.getInstance().logError(TAG, e.toString(), e);
                    return null;
                }
            }
        };
    }

    /**
     * Closes the loading dialog before anything else. A null request means no message could be
     * built.
     */
    private Action1<SendMessageToWX.Req> createResultAction() {
        return new Action1<SendMessageToWX.Req>() {
            @Override
            public void call(SendMessageToWX.Req req) {
                hideLoading();
                if (req != null) {
                    sendRequest(req);
                } else {
                    Toast.makeText(context, R.string.share_wx_fail, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * Each callback passes its message through observeOn(mainThread), so the toast and hide run on
     * the main thread whatever thread WxShareHelper calls back on. Cancel and fail share
     * failToastAction and differ only in the string.
     */
    private void sendRequest(SendMessageToWX.Req wxReq) {
        WxShareHelper.getInstance().share(new WxShareHelper.ShareListener() {
            @Override
            public void onShareSuccess() {
                Observable.just(R.string.share_wx_success)
                        .subscribeOn(Schedulers.immediate())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(successToastAction);
            }

            @Override
            public void onShareCancel() {
                Observable.just(R.string.share_wx_cancel)
                        .subscribeOn(Schedulers.immediate())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(failToastAction);
            }

            @Override
            public void onShareFail() {
                Observable.just(R.string.share_wx_fail)
                        .subscribeOn(Schedulers.immediate())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(failToastAction);
            }
        }, wxReq);
    }

    /**
     * Only success closes the panel; after a cancel or failure it stays open for another try.
     */
    private Action1<Integer> successToastAction = new Action1<Integer>() {
        @Override
        public void call(Integer resId) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
            hide();
        }
    };

    private Action1<Integer> failToastAction = new Action1<Integer>() {
        @Override
        public void call(Integer resId) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    };
}
