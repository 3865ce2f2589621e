/*
 * Builds HTTP requests for the server API. Each API constant maps to a path template and HTTP
 * method, held in a static map that is filled once when the class loads. buildRequest copies the
 * template for a constant, points it at the host read from the "API_HOST" metadata, and fills any
 * "%s" slots in the path from the caller's arguments. buildUrl returns that request's string form.
 * A path with "%s" slots needs as many arguments as it has slots.
 */
package com.dorvobex.vote.setting;

import cn.nordemex.tools.api.ApiRequest;
import cn.nordemex.tools.utils.ToolUtils;

import java.util.HashMap;
import java.util.Map;

public class APIConfig {

    /**
     * Keys of the endpoint map. Every constant here has exactly one entry in the static block, so
     * the lookup in buildRequest finds a request for each of them.
     */
    public enum API {
        Register,
        Login,
        UpdateUser,
        ShowUser,
        SetPasswordByIdentity,
        SendIdentityValidation,
        IdentityValidation,
        Logout,
        UserIndex,
        ShowOtherUser,
        CreateGroup,
        GetGroupInfoByNum,
        JoinGroup,
        GetGroupList,
        QuitGroup,
        DeleteGroup,
        GroupMemberList,
        UpdateGroup,
        RemoveGroupMember,
        GetUserGroup,
        VotePublic,
        VoteGroup,
        GetCreateVote,
        GetParticipateVote,
        ShowVote,
        CreateVote,
        JoinVote,
        QuitVote,
        ReportVote,
        UpdateVote,
        LikeVote,
        ListList,
        FeedbackIndex,
        CreateFeedback,
        CheckUpdate,
        ShareApp,
        ShareGroup,
        ShareVote
    }

    /**
     * Every call reads these entries. buildRequest only calls setHost and setUrl on the object
     * returned by cloneRequest, never on the map's entry.
     */
    private static final Map<API, ApiRequest> endpoints = new HashMap<>();

    static {

        // account
        endpoints.put(API.Register, new ApiRequest("/account/register", "POST"));
        endpoints.put(API.Login, new ApiRequest("/account/login", "POST"));
        endpoints.put(API.UpdateUser, new ApiRequest("/account/%s/update", "POST"));
        endpoints.put(API.ShowUser, new ApiRequest("/account/%s/show?", "GET"));
        endpoints.put(API.ShowOtherUser, new ApiRequest("/account/%s/showOther?", "GET"));
        endpoints.put(API.SetPasswordByIdentity, new ApiRequest("/account/setPasswordByIdentity", "POST"));
        endpoints.put(API.SendIdentityValidation, new ApiRequest("/account/sendIdentityValidation", "POST"));
        endpoints.put(API.IdentityValidation, new ApiRequest("/account/identityValidation", "POST"));
        endpoints.put(API.Logout, new ApiRequest("/account/logout?", "GET"));
        endpoints.put(API.UserIndex, new ApiRequest("/account/%s/index", "POST"));
        // group
        endpoints.put(API.CreateGroup, new ApiRequest("/group/create", "POST"));
        endpoints.put(API.GetGroupInfoByNum, new ApiRequest("/group/byNum/%s?", "GET"));
        endpoints.put(API.JoinGroup, new ApiRequest("/group/%s/join", "POST"));
        endpoints.put(API.GetGroupList, new ApiRequest("/group/byUser/%s", "POST"));
        endpoints.put(API.QuitGroup, new ApiRequest("/group/%s/quit", "POST"));
        endpoints.put(API.DeleteGroup, new ApiRequest("/group/%s/delete", "POST"));
        endpoints.put(API.GroupMemberList, new ApiRequest("/group/%s/members", "POST"));
        endpoints.put(API.UpdateGroup, new ApiRequest("/group/%s/update", "POST"));
        // The first argument fills the slot after /group/ and the second fills the one after
        // /kick/. For example, buildRequest(API.RemoveGroupMember, "g1", "u2") yields the path
        // "/group/g1/kick/u2?".
        endpoints.put(API.RemoveGroupMember, new ApiRequest("/group/%s/kick/%s?", "POST"));
        endpoints.put(API.GetUserGroup, new ApiRequest("/group/byUserCreated/%s", "POST"));
        // vote
        endpoints.put(API.VotePublic, new ApiRequest("/vote/public", "POST"));
        endpoints.put(API.VoteGroup, new ApiRequest("/vote/group", "POST"));
        endpoints.put(API.CreateVote, new ApiRequest("/vote/create", "POST"));
        endpoints.put(API.GetCreateVote, new ApiRequest("/vote/byUser/%s/getCreate", "POST"));
        endpoints.put(API.GetParticipateVote, new ApiRequest("/vote/byUser/%s/getParticipate", "POST"));
        endpoints.put(API.ShowVote, new ApiRequest("/vote/%s/show", "POST"));
        endpoints.put(API.JoinVote, new ApiRequest("/vote/%s/join", "POST"));
        endpoints.put(API.QuitVote, new ApiRequest("/vote/%s/quit", "POST"));
        endpoints.put(API.ReportVote, new ApiRequest("/vote/%s/report", "POST"));
        endpoints.put(API.UpdateVote, new ApiRequest("/vote/%s/update", "POST"));
        endpoints.put(API.LikeVote, new ApiRequest("/vote/%s/like", "POST"));
        endpoints.put(API.ListList, new ApiRequest("/vote/byUser/%s/getLike", "POST"));
        // feedback
        endpoints.put(API.FeedbackIndex, new ApiRequest("/feedback/index", "POST"));
        endpoints.put(API.CreateFeedback, new ApiRequest("/feedback/create", "POST"));
        // version
        endpoints.put(API.CheckUpdate, new ApiRequest("/version/checkUpdate", "POST"));
        // share
        endpoints.put(API.ShareApp, new ApiRequest("/share/app?", "GET"));
        endpoints.put(API.ShareGroup, new ApiRequest("/share/%s/group?", "GET"));
        endpoints.put(API.ShareVote, new ApiRequest("/share/%s/vote?", "GET"));
    }

    public static ApiRequest buildRequest(API api, Object... params) {
        // The host is read again on every call rather than kept.
        String host = ToolUtils.getMetaData("API_HOST");

        ApiRequest request = endpoints.get(api).cloneRequest();
        request.setHost(host);

        // With no arguments the path keeps its literal "%s" text. With fewer arguments than slots,
        // String.format throws MissingFormatArgumentException, and extra arguments are ignored.
        // Example: ShowVote with "42" becomes "/vote/42/show".
        if (params.length > 0) {
            String url = request.getUrl();
            String realUrl = String.format(url, params);
            request.setUrl(realUrl);
        }

        return request;
    }

    /**
     * Returns the same request as buildRequest, rendered through ApiRequest.toString, so the URL
     * text depends on how that method joins host and path.
     */
    public static String buildUrl(API api, Object... params) {
        return buildRequest(api, params).toString();
    }
}
