/*
 * Checks how APIConfig turns an API entry and path values into an address on the host read from
 * the API_HOST meta-data, which must be a loopback address with a port. Values fill the template's
 * slots left to right and surplus values are dropped. A GET request shows its params as a query,
 * while a POST such as Login shows none.
 */
package com.dorvobex.vote.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.nordemex.tools.AppConfig;
import cn.nordemex.tools.api.ApiRequest;
import cn.nordemex.tools.api.RequestParams;
import cn.nordemex.tools.utils.ToolUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class APIConfigTest {

    private String host;

    @Before
    public void setUp() {
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
        host = ToolUtils.getMetaData("API_HOST");
    }

    @Test
    public void slotsAreFilledInOrderOnTheConfiguredHost() {
        // The host is passed as the failure message, so a failed check shows which address the
        // manifest holds.
        assertTrue(host, host.startsWith("http://127.0.0.1:"));
        ApiRequest kick = APIConfig.buildRequest(APIConfig.API.RemoveGroupMember, "g1", "u2");
        assertEquals(host + "/group/g1/kick/u2?", kick.toString());
        assertEquals("POST", kick.getMethod());
        // The JoinVote template has one slot, so "extra" does not appear in the address.
        assertEquals(host + "/vote/v9/join", APIConfig.buildUrl(APIConfig.API.JoinVote, "v9", "extra"));
        // the stored template is left unfilled for the next call
        assertEquals(host + "/vote/v8/join", APIConfig.buildUrl(APIConfig.API.JoinVote, "v8"));
    }

    @Test
    public void onlyGetRequestsCarryTheirParamsInTheUrl() {
        RequestParams params = new RequestParams();
        params.putString("a", "1");

        ApiRequest get = APIConfig.buildRequest(APIConfig.API.ShowUser, "u1");
        get.setParams(params);
        assertEquals(host + "/account/u1/show?a=1", get.toString());

        ApiRequest post = APIConfig.buildRequest(APIConfig.API.Login);
        post.setParams(params);
        assertEquals(host + "/account/login", post.toString());
    }
}
