/*
 * Runs each request through RequestManager against a new local VoteServer on API_HOST's port,
 * started before and stopped after every test, and idles the Robolectric main looper until a
 * callback ends it. Each test then checks which of onSuccess, onError or onEmpty fired and parses
 * the data with ModelParser. register chains three requests, sending an SMS code, validating it
 * with the code the server gives, and registering, and later calls in the same test go on with the
 * session that leaves.
 */
package cn.nordemex.tools.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import cn.nordemex.tools.AppConfig;
import cn.nordemex.tools.utils.JsonUtils;
import cn.nordemex.tools.utils.ToolUtils;

import com.dorvobex.server.VoteServer;
import com.dorvobex.vote.model.User;
import com.dorvobex.vote.model.Vote;
import com.dorvobex.vote.setting.APIConfig;
import com.dorvobex.vote.setting.APIConfig.API;
import com.dorvobex.vote.util.ModelParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's request pipeline (RequestManager, ApiClient, ApiCallback, ModelParser) against the
 * stand-in vote server on the manifest's API_HOST.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiPipelineTest {

    /**
     * Every test uses this number; the new server per test lets it register afresh each time.
     */
    private static final String PHONE = "13800138000";

    private VoteServer server;

    /** Records which callback ended a request. */
    static class Answer implements ApiCallback {
        /**
         * Null until onEmpty, onSuccess or onError runs; onData and onUrl leave it null, so they
         * never end the wait in call.
         */
        String how;
        ApiResponse response;

        public void onEmpty() {
            how = "empty";
        }

        public void onSuccess(ApiResponse result, RequestParams params) {
            how = "success";
            response = result;
        }

        public void onData(String data) {
        }

        public void onError(ApiResponse result, RequestParams params) {
            how = "error";
            response = result;
        }

        public void onUrl(String url) {
        }
    }

    @Before
    public void setUp() throws Exception {
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
        server = new VoteServer();
        // Only the port of API_HOST is used, so requests built from API_HOST reach this server.
        server.start(URI.create(ToolUtils.getMetaData("API_HOST")).getPort());
    }

    @After
    public void tearDown() {
        // Stopped after each test; the next test starts a new server with no accounts or votes.
        server.stop();
    }

    private static RequestParams params(String... keysAndValues) {
        RequestParams params = new RequestParams();
        // Read two at a time: params("a", "1", "b", "2") puts a=1 and b=2; an odd count throws at
        // the missing value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    /** Runs a request as the app does and idles the main looper until its last callback. */
    private static Answer call(API api, RequestParams params, Object... ids) {
        Answer answer = new Answer();
        RequestManager.getInstance().execute(APIConfig.buildRequest(api, ids), params, answer);
        // Waits at most 10 s; each turn runs the main looper's queued tasks so callbacks posted
        // there run, then parks 1 ms.
        long end = System.currentTimeMillis() + 10000;
        while (answer.how == null) {
            // Fails the test instead of hanging when no callback ends the request.
            assertTrue("no answer in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(1000000);
        }
        return answer;
    }

    private Answer register(String phone) {
        call(API.SendIdentityValidation, params("receiver", phone));
        // server.smsCode gives the code sent to that phone, as the user would read it.
        call(API.IdentityValidation, params("receiver", phone, "code", server.smsCode(phone)));
        return call(API.Register, params("cellphone", phone, "password", "secret", "nickname", "小明"));
    }

    @Test
    public void anAnswerOf200ReachesOnSuccessAndParsesIntoTheModel() {
        Answer answer = register(PHONE);

        assertEquals("success", answer.how);
        User user = ModelParser.parseUser(JsonUtils.parseObject(answer.response.getData()));
        assertEquals("小明", user.getNickName());
        assertEquals(PHONE, user.getPhone());
        assertTrue(user.getUserId().length() > 0);
    }

    @Test
    public void aBrokenRuleReachesOnErrorWithTheServersMessage() {
        register(PHONE);
        // The same phone a second time: the server answers 409 with its message, which the
        // pipeline hands to onError.
        Answer answer = call(API.Register, params("cellphone", PHONE, "password", "other", "nickname", "B"));

        assertEquals("error", answer.how);
        assertEquals(409, answer.response.getCode());
        assertEquals("该手机号已注册", answer.response.getMessage());
    }

    @Test
    public void aCallWithoutASessionReachesOnErrorWith401() {
        // No registration or login in this test, so the listing is refused with 401.
        Answer answer = call(API.VotePublic, params("offset", "0", "limit", "20"));

        assertEquals("error", answer.how);
        assertEquals(401, answer.response.getCode());
    }

    @Test
    public void theCookieAndTokenOfALoginGoWithTheNextRequestUntilLogout() {
        String userId = ModelParser.parseUser(JsonUtils.parseObject(register(PHONE).response.getData())).getUserId();
        // Null params are allowed; after logout ShowUser gets 401, showing the registration's
        // session is gone.
        call(API.Logout, null);
        assertEquals(401, call(API.ShowUser, null, userId).response.getCode());

        // Only a fresh login lets the next ShowUser succeed, so its session must ride on that
        // request.
        assertEquals("success", call(API.Login, params("name", PHONE, "password", "secret")).how);
        Answer answer = call(API.ShowUser, null, userId);

        assertEquals("success", answer.how);
        assertEquals(PHONE, ModelParser.parseUser(JsonUtils.parseObject(answer.response.getData())).getPhone());
    }

    @Test
    public void aMultipartUploadArrivesAsTheFile() throws Exception {
        String userId = ModelParser.parseUser(JsonUtils.parseObject(register(PHONE).response.getData())).getUserId();
        // Compared byte for byte after the upload and download, so any change to the file's bytes
        // on the way fails the test.
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, '\r', '\n', '-', '-', (byte) 0xFF, (byte) 0xD9};
        File file = File.createTempFile("avatar", ".jpg");
        Files.write(file.toPath(), jpeg);
        RequestParams params = params("nickname", "小红");
        // The file goes in the same UpdateUser request as the new nickname.
        params.setFileName("avatar");
        params.setFilePath(file.getAbsolutePath());

        Answer answer = call(API.UpdateUser, params, userId);

        assertEquals("success", answer.how);
        User user = ModelParser.parseUser(JsonUtils.parseObject(answer.response.getData()));
        assertEquals("小红", user.getNickName());
        // The avatar string is a URL the server serves; reading it must give back the uploaded
        // bytes.
        try (InputStream in = new URL(user.getAvatar()).openStream()) {
            assertArrayEquals(jpeg, in.readAllBytes());
        }

        // a picked picture whose provider gives no file path is read through the content resolver
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(picked, new ByteArrayInputStream(jpeg));
        // The same params now point at a content URI, for which Robolectric's resolver returns the
        // registered bytes.
        params.setFilePath(picked.toString());
        answer = call(API.UpdateUser, params, userId);

        assertEquals("success", answer.how);
        user = ModelParser.parseUser(JsonUtils.parseObject(answer.response.getData()));
        try (InputStream in = new URL(user.getAvatar()).openStream()) {
            assertArrayEquals(jpeg, in.readAllBytes());
        }
    }

    @Test
    public void pagingReturnsTheNextPage() {
        register(PHONE);
        for (int i = 1; i <= 21; i++) {
            // Created one after another, numbered 1 to 21.
            call(API.CreateVote, params("for_square", "1", "content", "Vote no. " + i, "vote_item_1", "Yes",
                    "vote_item_2", "No", "result_publish", "1"));
        }

        // offset and limit as VoteHelper.addPagingParams sends them for pages 0 and 1
        List<Vote> first = ModelParser.parseVotes(JsonUtils.toJsonList(
                call(API.VotePublic, params("offset", "0", "limit", "20")).response.getData()));
        List<Vote> second = ModelParser.parseVotes(JsonUtils.toJsonList(
                call(API.VotePublic, params("offset", "20", "limit", "20")).response.getData()));

        assertEquals(20, first.size());
        // Newest first: the first page holds votes 21 down to 2, and the second, from offset 20,
        // holds only vote 1.
        assertEquals("Vote no. 21", first.get(0).getContent());
        assertEquals(1, second.size());
        assertEquals("Vote no. 1", second.get(0).getContent());
    }

    @Test
    public void noNetworkReachesOnEmpty() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the request ends in onEmpty.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        assertEquals("empty", call(API.CheckUpdate, params("current_version", "1.0", "client_type", "1")).how);
    }
}
