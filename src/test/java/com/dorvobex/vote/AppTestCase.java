package com.dorvobex.vote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.RoboCookieManager;
import android.widget.TextView;

import cn.nordemex.tools.api.ApiClient;
import cn.nordemex.tools.api.ApiRequest;
import cn.nordemex.tools.api.ApiResponse;
import cn.nordemex.tools.api.RequestParams;
import cn.nordemex.tools.app.AppInfo;
import cn.nordemex.tools.prefs.Preferences;
import cn.nordemex.tools.utils.ToolUtils;

import com.dorvobex.server.VoteServer;
import com.dorvobex.vote.setting.APIConfig;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCookieManager;
import org.robolectric.shadows.ShadowToast;

import rx.schedulers.Schedulers;

/**
 * The app in Robolectric against the stand-in vote server on the manifest's API_HOST, with the
 * steps a user takes: open a screen, type, click, wait for the server's answer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected VoteServer server;

    @Before
    public void startServer() throws Exception {
        server = new VoteServer();
        server.start(URI.create(ToolUtils.getMetaData("API_HOST")).getPort());
        // Robolectric's cookie store is not thread-safe, and the app's io threads share it
        Field store = ShadowCookieManager.class.getDeclaredField("cookieManager");
        store.setAccessible(true);
        store.set(null, new RoboCookieManager() {
            public synchronized void setCookie(String url, String value) {
                super.setCookie(url, value);
            }

            public synchronized String getCookie(String url) {
                return super.getCookie(url);
            }

            public synchronized void removeAllCookie() {
                super.removeAllCookie();
            }
        });
        // in-memory flags outlive a test's application
        AppInfo.getInstance().put("HANDLE_LOGOUT", false);
        AppInfo.getInstance().put("DISPLAY_FEEDBACK_LIST", false);
    }

    @After
    public void stopServer() {
        server.stop();
        // screens are not destroyed between tests: stop their work (e.g. the SMS countdowns that
        // sleep on the computation threads) so that it does not hold the next test's
        Schedulers.reset();
    }

    /** Runs the main looper until the condition holds: answers arrive on the io threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** Waits until a toast shows, and gives its text. */
    protected static String waitForToast() throws Exception {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return open(screen, null);
    }

    /** Opens the screen that the given one started last, which must be of the class given. */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    protected static RequestParams params(String... keysAndValues) {
        RequestParams params = new RequestParams();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    /** A request as the signed-in user, straight through the app's ApiClient; gives its answer. */
    protected static ApiResponse request(APIConfig.API api, RequestParams params, Object... ids) {
        ApiRequest request = APIConfig.buildRequest(api, ids);
        request.setParams(params);
        return ApiClient.request(request);
    }

    /** The same, for a request that must succeed; gives the answer's data. */
    protected static String call(APIConfig.API api, RequestParams params, Object... ids) {
        ApiResponse response = request(api, params, ids);
        assertEquals(response.getData(), 200, response.getCode());
        return response.getData();
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    protected static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Registers a new account through the registration screens and leaves it logged in.
     */
    protected void signUp(final String phone, String nickName) throws Exception {
        Intent intent = new Intent();
        intent.putExtra("userName", nickName);
        intent.putExtra("phone", phone);
        intent.putExtra("pwd", "secret");
        final String before = Preferences.getInstance().getString("user_id", "");
        RegisterVerifyCodeActivity screen = open(RegisterVerifyCodeActivity.class, intent);
        final int toasts = ShadowToast.shownToastCount();
        click(screen, R.id.page_reg_verify_code_getcode);
        // the code's answer is in when its toast shows, so it can't come after the next steps
        waitFor(() -> server.smsCode(phone) != null && ShadowToast.shownToastCount() > toasts);
        type(screen, R.id.page_reg_verify_code_input, server.smsCode(phone));
        click(screen, R.id.page_reg_verify_code_submit);
        waitFor(() -> !before.equals(Preferences.getInstance().getString("user_id", "")));
    }
}
