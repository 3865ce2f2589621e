/*
 * Static helpers shared by the vote app's screens: phone number checks, turning failed API
 * responses into toasts or a one-time re-login, paging parameters, deadline and percentage text,
 * and version update dialogs. Avatar handling is a chain: loadUserAvatar stores the loaded bitmap
 * in AppInfo and passes it to setMenuBackground, which blurs it on a computation thread and stores
 * the result. Results reach other screens as AppInfo entries paired with broadcast actions, so
 * receivers read the stored value when the broadcast arrives. Toasts and strings mostly use the
 * context held by AppConfig rather than the caller's.
 */
package com.dorvobex.vote.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.nordemex.tools.AppConfig;
import cn.nordemex.tools.api.ApiResponse;
import cn.nordemex.tools.api.RequestParams;
import cn.nordemex.tools.image.ImageLoader;
import cn.nordemex.tools.image.LoadListener;
import cn.nordemex.tools.app.AppInfo;
import cn.nordemex.tools.prefs.Preferences;
import cn.nordemex.tools.utils.BitmapUtils;
import cn.nordemex.tools.utils.ToolUtils;

import com.dorvobex.vote.LoginEntryActivity;
import com.dorvobex.vote.MainActivity;
import com.dorvobex.vote.R;

import java.io.File;
import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class VoteHelper {

    // Accepts 11-digit numbers starting with 13x, 15x (except 154) or 180/185-189
    public static boolean isMobileNumber(String mobileNumber) {
        // The pattern is compiled on every call and matches() needs the whole string to fit, so
        // "13912345678" passes while a number with spaces or a country prefix fails; a null
        // argument throws from matcher().
        Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
        Matcher m = p.matcher(mobileNumber);
        return m.matches();
    }

    /**
     * Status 400 and 409 show the server's message, or defaultMsgRes when that message is empty;
     * 401 triggers the re-login; every other code shows defaultMsgRes.
     */
    public static void handleRequestError(Activity activity, ApiResponse result, int defaultMsgRes) {
        int errorCode = result.getCode();
        switch (errorCode) {
            case HttpURLConnection.HTTP_BAD_REQUEST:
            case HttpURLConnection.HTTP_CONFLICT:
                if (TextUtils.isEmpty(result.getMessage())) {
                    Toast.makeText(AppConfig.getInstance().getContext(), defaultMsgRes, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AppConfig.getInstance().getContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                // Only handle the logout once, even if several requests fail with 401
                if (!AppInfo.getInstance().getBoolean("HANDLE_LOGOUT")) {
                    relogin(activity);
                    // The flag is set only after relogin returns, and no method here clears
                    // HANDLE_LOGOUT, so later 401s are ignored until it is reset.
                    AppInfo.getInstance().put("HANDLE_LOGOUT", true);
                }
                break;
            default:
                Toast.makeText(AppConfig.getInstance().getContext(), defaultMsgRes, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private static void relogin(Activity activity) {
        // Keep the phone number so the login screen can prefill it
        String userPhone = Preferences.getInstance().getString("user_phone", "");
        // Clearing wipes every stored preference, so the phone number must be read before the
        // clear and written back after it.
        Preferences.clear();
        Preferences.put("user_phone", userPhone);
        Toast.makeText(activity, R.string.relogin, Toast.LENGTH_SHORT).show();
        Intent loginIntent = new Intent(activity, LoginEntryActivity.class);
        activity.startActivity(loginIntent);
        // Screens that are already open learn of the logout only through this broadcast action.
        ToolUtils.sendBroadcast("com.dorvobex.vote.ACTION_LOGOUT");
        AppConfig.getInstance().clearCookies();
    }

    public static File getImageDir() {
        File cacheDir;
        // With an SD card the directory is <external root>/vote/img; otherwise it is img under the
        // context's files directory.
        if (AppConfig.getInstance().isSdcardAvailable()) {
            String externalStorage = Environment.getExternalStorageDirectory().getAbsolutePath();
            String imagePath = externalStorage + File.separator + "vote";
            cacheDir = new File(imagePath, "img");
        } else {
            cacheDir = new File(AppConfig.getInstance().getContext().getFilesDir(), "img");
        }
        if (!cacheDir.exists()) {
            // The result of mkdirs is ignored, so the returned File can point at a directory that
            // failed to be created.
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    // Pages hold 20 items
    public static void addPagingParams(RequestParams params, int curPage, int serialNum) {
        if (params != null) {
            // The offset counts items, not pages: page 0 gives offset 0 and page 3 gives 60, both
            // with limit 20. A null params object makes the call do nothing.
            int offset = curPage * 20;
            params.putInt("offset", offset);
            params.putInt("limit", 20);
            // serial_num is sent only for a positive serial number.
            if (serialNum > 0) {
                params.putInt("serial_num", serialNum);
            }
        }
    }

    public static String getString(int resId) {
        return AppConfig.getInstance().getContext().getString(resId);
    }

    /**
     * Picks the smallest unit (minute, hour or day) whose range still covers the time left and
     * rounds up, so the value shown never understates it: 61 seconds shows 2 minutes, exactly 60
     * minutes stays in the minute branch as 60, and 90 minutes shows 2 hours.
     */
    public static String formatDeadline(long deadlineInMillis) {
        String leftTime;
        long minuteInMillis = DateUtils.MINUTE_IN_MILLIS;
        long hourInMillis = minuteInMillis * 60;
        long dayInMillis = hourInMillis * 24;

        long curTime = System.currentTimeMillis();
        long timeLeft = deadlineInMillis - curTime;
        // Zero or negative time left, including a deadline of 0, reports the deadline as over.
        if (timeLeft <= 0) {
            leftTime = getString(R.string.deadline_over);
        } else if (timeLeft <= hourInMillis) {
            int minuteLeft = (int) Math.ceil((double) timeLeft / minuteInMillis);
            leftTime = AppConfig.getInstance().getContext().getString(R.string.deadline_minute, minuteLeft);
        } else if (timeLeft <= dayInMillis) {
            int hourLeft = (int) Math.ceil((double) timeLeft / hourInMillis);
            leftTime = AppConfig.getInstance().getContext().getString(R.string.deadline_hour, hourLeft);
        } else {
            int dayLeft = (int) Math.ceil((double) timeLeft / dayInMillis);
            leftTime = AppConfig.getInstance().getContext().getString(R.string.deadline_day, dayLeft);
        }
        return leftTime;
    }

    /**
     * Rounds the share to one decimal with DecimalFormat's default HALF_EVEN rounding and parses
     * it back: 1 of 3 formats as "33.3" and gives 33.3f, while 1 of 1 gives "100.0", trimmed to
     * "100" and 100f. Below one percent the pattern prints no leading zero, so 1 of 200 becomes
     * ".5", which parseFloat still reads as 0.5.
     */
    public static float getPercent(int curCount, int totalCount) {
        float result;
        if (curCount == 0) {
            result = 0.0f;
        } else {
            // A dot in every locale, so that parseFloat reads it back.
            DecimalFormat df = new DecimalFormat("###.0", new DecimalFormatSymbols(Locale.US));
            String formatted = df.format((double) curCount / totalCount * 100.0);
            result = Float.parseFloat(trimTrailingZeros(formatted));
        }
        return result;
    }

    /**
     * Uses the same rounding as getPercent but returns the text, so 2 of 3 reads "66.7%" and 3 of
     * 3 reads "100%".
     */
    public static String getPercentText(int curCount, int totalCount) {
        String result;
        if (curCount == 0) {
            // A zero count returns before any division, so 0 of 0 yields "0%".
            result = "0%";
        } else {
            DecimalFormat df = new DecimalFormat("###.0", new DecimalFormatSymbols(Locale.US));
            String formatted = df.format((double) curCount / totalCount * 100.0);
            result = trimTrailingZeros(formatted) + "%";
        }
        return result;
    }

    /**
     * Only strings whose first dot is past index 0 are changed, so text with no dot, or one
     * starting with a dot, comes back as it is. All trailing zeros go first, then a dot left at
     * the end: "12.50" becomes "12.5", and "40.00" becomes "40." and then "40".
     */
    public static String trimTrailingZeros(String str) {
        if (str.indexOf(".") > 0) {
            str = str.replaceAll("0+?$", "");
            str = str.replaceAll("[.]$", "");
        }
        return str;
    }

    /**
     * Confirm hands downloadUrl to DownloadHelper and closes the dialog; cancel only closes it.
     */
    public static void showVersionUpdateDialog(final Context context, String version, String content, final
    String downloadUrl) {
        SweetAlertDialog dlg = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(context.getString
                (R.string.version_check_version_title, version)).setContentText(content)
                .setConfirmText(getString(R.string.version_begin_download)).setCancelText(getString(R.string
                .version_download_later)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                DownloadHelper.download(context, downloadUrl);
                sweetAlertDialog.dismissWithAnimation();
            }
        }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
            }
        });
        dlg.show();
    }

    /**
     * Unlike the optional dialog, both buttons send ACTION_PAGE_FINISH after dismissing, so
     * receivers of that action are notified whichever button is pressed. The content is the fixed
     * force-update hint rather than text from the caller.
     */
    public static void showForceUpdateDialog(final Context context, String version, final String downloadUrl) {
        SweetAlertDialog dlg = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(context.getString
                (R.string.version_check_version_title, version)).setContentText(getString(R.string.version_force_update_hint))
                .setConfirmText(getString(R.string.version_begin_download)).setCancelText(getString(R.string.version_download_later)).setConfirmClickListener(new
                SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        DownloadHelper.download(context, downloadUrl);
                        sweetAlertDialog.dismissWithAnimation();
                        ToolUtils.sendBroadcast("com.dorvobex.vote.ACTION_PAGE_FINISH");
                    }
                }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                ToolUtils.sendBroadcast("com.dorvobex.vote.ACTION_PAGE_FINISH");
            }
        });
        dlg.show();
    }

    /**
     * Null or empty URLs skip loading. The requested size is 100 dp in pixels. A failed load does
     * nothing, so no AppInfo entry or broadcast changes.
     */
    public static void loadUserAvatar(String userAvatar) {
        if (!TextUtils.isEmpty(userAvatar)) {
            ImageLoader.getInstance().load(userAvatar, ToolUtils.dpToPx(100), new LoadListener() {

                @Override
                public void onLoaded(String s, Bitmap bitmap) {
                    if (bitmap != null) {
                        // The bitmap is stored before the broadcast so receivers of
                        // UPDATE_USER_AVATAR can read USER_AVATAR; the blur then starts from the
                        // same bitmap.
                        AppInfo.getInstance().put("USER_AVATAR", bitmap);
                        ToolUtils.sendBroadcast("com.dorvobex.vote.UPDATE_USER_AVATAR");
                        setMenuBackground(bitmap);
                    }
                }

                @Override
                public void onLoadFailed(String s) {
                }
            });
        }
    }

    // Builds the menu background from the avatar off the calling thread
    public static void setMenuBackground(Bitmap avatar) {
        // subscribeOn(immediate) starts the chain on the caller's thread and
        // observeOn(computation) moves the blur to a computation thread. The later
        // observeOn(immediate) does not switch back, so the store and broadcast also run on that
        // computation thread.
        Observable.just(avatar).subscribeOn(Schedulers.immediate()).observeOn(Schedulers.computation()).map(new
                Func1<Bitmap, Bitmap>() {
            @Override
            public Bitmap call(Bitmap bitmap) {
                Bitmap menuBg;
                try {
                    // Any exception or OutOfMemoryError from the blur becomes null here instead of
                    // propagating, and the subscriber then skips storing and broadcasting.
                    menuBg = BitmapUtils.blur(bitmap, 5, 5, 2);
                } catch (Exception | OutOfMemoryError e) {
                    menuBg = null;
                }
                return menuBg;
            }
        }).observeOn(Schedulers.immediate()).subscribe(new Action1<Bitmap>() {
            @Override
            public void call(Bitmap bitmap) {
                if (bitmap != null) {
                    // MENU_BG is written before UPDATE_AVATAR_BG is sent, in the same order as the
                    // avatar store above.
                    AppInfo.getInstance().put("MENU_BG", bitmap);
                    ToolUtils.sendBroadcast("com.dorvobex.vote.UPDATE_AVATAR_BG");
                }
            }
        });
    }

    public static void startMainActivity(Context context) {
        Intent startMain = new Intent(context, MainActivity.class);
        // CLEAR_TOP finishes activities above an existing MainActivity in its task; NEW_TASK lets
        // a context that is not an activity start it.
        startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(startMain);
    }
}
