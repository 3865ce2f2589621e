/*
 * Runs the settings screen. ButterKnife binds its views in onCreate, and the push switch persists
 * the 'notification' preference that VoteApplication's push handler reads before showing a
 * notification. Each row's click handler starts a screen, shows a dialog or sends a request.
 * Version check and logout go through RequestManager with this activity as context, and their
 * ApiCallback fields drive the loading indicator and the outcome. Logout runs in order: confirm
 * dialog, server request, then clearLoginState, which keeps only the phone number and opens the
 * login entry. Cache clearing runs on an IO thread via RxJava and reports back on the main thread.
 */
package com.dorvobex.vote;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.nordemex.tools.AppConfig;
import cn.nordemex.tools.api.ApiCallback;
import cn.nordemex.tools.api.ApiResponse;
import cn.nordemex.tools.api.RequestManager;
import cn.nordemex.tools.api.RequestParams;
import cn.nordemex.tools.app.AppInfo;
import cn.nordemex.tools.cache.CacheFiles;
import cn.nordemex.tools.prefs.Preferences;
import cn.nordemex.tools.log.Log2;
import cn.nordemex.tools.utils.JsonUtils;
import cn.nordemex.tools.utils.ToolUtils;

import com.dorvobex.vote.setting.APIConfig;
import com.dorvobex.vote.util.VoteHelper;
import com.dorvobex.vote.widget.ShareDialog;
import com.dorvobex.vote.widget.TitleBar;
import com.kyleduo.switchbutton.SwitchButton;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * Settings screen for the push switch, sharing, version check, cache clearing and logout. Leaving
 * by back returns to the main screen instead of a plain finish.
 */
public class SettingsActivity extends BaseActivity {
    /**
     * Tag for the error logged when cache clearing fails.
     */
    private static final String TAG = SettingsActivity.class.getSimpleName();

    @Bind(R.id.page_setting_titlebar)
    TitleBar tbTitle;
    @Bind(R.id.page_settings_push)
    SwitchButton sbPush;
    @Bind(R.id.page_setting_share_dialog)
    ShareDialog sdShareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Binding must come after setContentView, because the binder looks the views up in the
        // inflated layout; tbTitle and sbPush are used right below.
        ButterKnife.bind(this);

        // The title bar's back arrow goes through onBackPressed, so it gets the same share-dialog
        // and main-screen handling. The right button gets empty text and does nothing.
        tbTitle.setup(getString(R.string.setting_title), "", new TitleBar.TitleBarListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }

            @Override
            public void onButtonClick() {

            }
        });
        sbPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                saveNotificationSetting(isChecked);
            }
        });
        // A missing key defaults to true, so push shows as on until the user turns it off.
        boolean pushOpen = Preferences.getInstance().getBoolean("notification", true);
        sbPush.setChecked(pushOpen);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open share dialog and stays on this screen; only a second back
        // leaves.
        if (sdShareDialog.isShowing()) {
            sdShareDialog.hide();
        } else {
            VoteHelper.startMainActivity(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks RequestManager to cancel the requests this activity started through
        // executeWithContext, which are the version check and the logout.
        RequestManager.getInstance().cancel(this);
    }

    private void saveNotificationSetting(boolean open) {
        // Stored under 'notification', the key VoteApplication checks before posting a push
        // notification.
        Preferences.put("notification", open);
    }

    @OnClick(R.id.page_settings_about)
    void toAbout() {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.page_settings_feedback)
    void toFeedback() {
        Intent intent = new Intent(this, FeedbackActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.page_settings_share)
    void showShare() {
        String title = getString(R.string.share_app_title);
        String content = getString(R.string.share_app_content);
        String url = APIConfig.buildUrl(APIConfig.API.ShareApp);
        sdShareDialog.show(title, content, "", R.drawable.icon_logo, url);
    }

    @OnClick(R.id.page_settings_check_version)
    void checkVersion() {
        RequestParams params = new RequestParams();
        // Sends the installed version name with a fixed client_type of 1; checkUpdateCallback
        // handles the reply.
        params.putString("current_version", AppInfo.getInstance().getVersionName());
        params.putInt("client_type", 1);
        RequestManager.getInstance().executeWithContext(APIConfig.buildRequest(APIConfig.API.CheckUpdate),
                params, checkUpdateCallback, this);
    }

    @OnClick(R.id.page_settings_logout)
    void logout() {
        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        dialog.setTitleText(getString(R.string.tip))
                .setContentText(getString(R.string.confirm_logout))
                .setConfirmText(getString(R.string.confirm))
                .setCancelText(getString(R.string.cancel));
        // Only the listener passed to setConfirmClickListener() dismisses the dialog and sends the logout request.
        dialog.showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
            }
        }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Confirm closes the dialog at once, unlike cancel's animated dismiss, and then
                // sends the logout request.
                sweetAlertDialog.dismiss();
                requestLogout();
            }
        });
        dialog.show();
    }

    private void clearLoginState() {
        // Keep the phone number for the next login
        String userPhone = Preferences.getInstance().getString("user_phone", "");
        // The phone is read before clear(), since reading it afterwards would only return the
        // empty default.
        Preferences.clear();
        Preferences.put("user_phone", userPhone);
        Intent intent = new Intent(this, LoginEntryActivity.class);
        startActivity(intent);
        // The login entry is started first, then ACTION_LOGOUT is broadcast and stored cookies are
        // dropped. This activity does not finish itself here.
        ToolUtils.sendBroadcast("com.dorvobex.vote.ACTION_LOGOUT");
        AppConfig.getInstance().clearCookies();
    }

    private void requestLogout() {
        // Logout sends no parameters. logoutCallback clears local state on success or error alike.
        RequestManager.getInstance().executeWithContext(APIConfig.buildRequest(APIConfig.API.Logout),
                null, logoutCallback, this);
    }

    @OnClick(R.id.page_settings_clear_cache)
    void clearCache() {
        // The source only clears cache files and then signals completion or an error. It emits no
        // item, so onNext is never reached.
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                clearCacheInBackground(subscriber);
            }
            public void clearCacheInBackground(Subscriber<? super Integer> subscriber) {
                try {
                    CacheFiles.clear();
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                // showLoading runs on the main thread, because doOnSubscribe runs on the scheduler
                // of the subscribeOn below it. The nearer subscribeOn(io) still moves
                // CacheFiles.clear() onto an IO thread.
                showLoading();
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
               .subscribe(new Subscriber<Integer>() {
                   @Override
                   public void onNext(Integer integer) {
                        handleCleared(integer);
                   }
                   public void handleCleared(Integer integer) {
                   }
                   @Override
                   public void onCompleted() {
                       // Completion and error both hide the loader. Only completion shows the
                       // toast; an error is just logged.
                       hideLoading();
                       showToast(R.string.clear_cache_complete);
                   }
                   @Override
                   public void onError(Throwable e) {
                       hideLoading();
                       Log2.logError(TAG, e.toString(), e);
                   }
               });
    }

    /**
     * onUrl shows the loader, and each of onSuccess, onError and onEmpty hides it again.
     */
    private ApiCallback checkUpdateCallback = new ApiCallback() {
        @Override
        public void onUrl(String url) {
            showLoading();
        }

        @Override
        public void onData(String jsonStr) {
        }

        @Override
        public void onSuccess(ApiResponse httpResult, RequestParams params) {
            hideLoading();
            // The check time is saved even when the reply says no update is needed.
            Preferences.put("last_check_version", System.currentTimeMillis());
            JSONObject json = JsonUtils.parseObject(httpResult.getData());
            // Data that does not parse as a JSON object counts as already up to date.
            if (json == null) {
                showToast(R.string.version_is_latest);
            } else {
                String version = JsonUtils.getString(json, "version");
                String content = JsonUtils.getString(json, "content");
                String url = JsonUtils.getString(json, "url");
                int updateType = JsonUtils.getInt(json, "update_type");
                // update_type picks the outcome: 2 forces the update, 1 offers it with the release
                // notes from content, and any other value, e.g. 0, shows the up-to-date toast.
                if (updateType == 2) {
                    VoteHelper.showForceUpdateDialog(SettingsActivity.this, version, url);
                } else if (updateType == 1) {
                    VoteHelper.showVersionUpdateDialog(SettingsActivity.this, version, content, url);
                } else {
                    showToast(R.string.version_is_latest);
                }
            }
        }

        @Override
        public void onError(ApiResponse httpResult, RequestParams params) {
            hideLoading();
            VoteHelper.handleRequestError(SettingsActivity.this, httpResult, R.string.load_fail);
        }

        @Override
        public void onEmpty() {
            hideLoading();
            showToast(R.string.http_network_error);
        }
    };

    /**
     * onSuccess and onError both clear local login state, so the user is signed out here whatever
     * the server answers. Only onEmpty leaves the session in place, showing a network error
     * instead.
     */
    private ApiCallback logoutCallback = new ApiCallback() {
        @Override
        public void onUrl(String url) {
            showLoading();
        }

        @Override
        public void onData(String jsonStr) {
        }

        @Override
        public void onSuccess(ApiResponse httpResult, RequestParams params) {
            hideLoading();
            clearLoginState();
        }

        @Override
        public void onError(ApiResponse httpResult, RequestParams params) {
            hideLoading();
            clearLoginState();
        }

        @Override
        public void onEmpty() {
            hideLoading();
            showToast(R.string.http_network_error);
        }
    };
}
