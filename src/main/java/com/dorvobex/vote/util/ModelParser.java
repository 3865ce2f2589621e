/*
 * Converts JSON objects from the server into the app's model objects: users, groups, members,
 * feedback, votes and voters. The list methods loop over the given objects and delegate to the
 * single-object parsers. The wrapped lists, groups and members, first unwrap a nested detail
 * object and skip entries that lack it. Every timestamp is read with the pattern yyyy-MM-dd
 * HH:mm:ss, and image fields go through parsePicUrl, which either takes a ready URL or builds one
 * from file metadata.
 */
package com.dorvobex.vote.util;

import android.text.TextUtils;

import cn.nordemex.tools.utils.DateUtils;
import cn.nordemex.tools.utils.JsonUtils;

import com.dorvobex.vote.model.Feedback;
import com.dorvobex.vote.model.Group;
import com.dorvobex.vote.model.User;
import com.dorvobex.vote.model.Vote;
import com.dorvobex.vote.model.Voter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ModelParser {

    public static User parseUser(JSONObject json) {
        User user = new User();
        user.setUserId(JsonUtils.getString(json, "uuid"));
        user.setNickName(JsonUtils.getString(json, "nickname"));
        user.setPhone(JsonUtils.getString(json, "cellphone"));
        user.setRealName(JsonUtils.getString(json, "real_name"));
        user.setIntro(JsonUtils.getString(json, "bio"));

        // The avatar is optional; without an avatar object the user's avatar is left unset.
        JSONObject pic = JsonUtils.getJSONObject(json, "avatar");
        if (pic != null) {
            String avatarUrl = parsePicUrl(pic);
            user.setAvatar(avatarUrl);
        }

        // Unlike the optional dates elsewhere, created_at is parsed here without an emptiness
        // check, so the result depends on how DateUtils.parse treats a missing value.
        Date createTime = DateUtils.parse(JsonUtils.getString(json, "created_at"),
                "yyyy-MM-dd HH:mm:ss");
        user.setCreatedAt(createTime);
        return user;
    }

    /**
     * Each entry wraps the group in group_detail, and entries without it are dropped, so the
     * result can be shorter than the input. The fields available, created_at and serial_num are
     * read from the outer entry, not from the detail.
     */
    public static ArrayList<Group> parseGroups(List<JSONObject> jsons) {
        ArrayList<Group> result = new ArrayList<Group>();
        for (JSONObject json : jsons) {
            JSONObject groupJson = JsonUtils.getJSONObject(json, "group_detail");
            if (groupJson != null) {
                Group group = parseGroup(groupJson);

                boolean available = JsonUtils.getBoolean(json, "available");
                group.setAvailable(available);

                Date createTime = DateUtils.parse(JsonUtils.getString(json, "created_at"),
                        "yyyy-MM-dd HH:mm:ss");
                group.setCreatedAt(createTime);

                group.setSerialNum(JsonUtils.getInt(json, "serial_num"));

                result.add(group);
            }
        }
        return result;
    }
    
    /**
     * For entries that are plain group objects with no wrapper; every entry yields a Group, and
     * fields such as available and created_at stay unset.
     */
    public static ArrayList<Group> parseGroupList(List<JSONObject> jsons) {
        ArrayList<Group> result = new ArrayList<Group>();
        for (JSONObject json : jsons) {
            Group group = parseGroup(json);
            result.add(group);
        }
        return result;
    }

    public static Group parseGroup(JSONObject json) {
        Group group = new Group();
        group.setUuid(JsonUtils.getString(json, "uuid"));
        group.setGroupName(JsonUtils.getString(json, "name"));
        group.setGroupMasterId(JsonUtils.getString(json, "account_uuid"));
        group.setMemberCount(JsonUtils.getInt(json, "member_count"));
        group.setPassword(JsonUtils.getString(json, "password"));
        group.setGroupNum(JsonUtils.getInt(json, "group_num"));
        return group;
    }

    /**
     * Entries lacking account_detail are skipped; all of the member's fields come from that nested
     * object through parseUser.
     */
    public static ArrayList<User> parseMembers(List<JSONObject> jsons) {
        ArrayList<User> result = new ArrayList<User>();
        for (JSONObject json : jsons) {
            JSONObject userJson = JsonUtils.getJSONObject(json, "account_detail");
            if (userJson != null) {
                User user = parseUser(userJson);
                result.add(user);
            }
        }
        return result;
    }

    public static ArrayList<Feedback> parseFeedbacks(List<JSONObject> jsons) {
        ArrayList<Feedback> result = new ArrayList<Feedback>();
        for (JSONObject json : jsons) {
            Feedback feedback = parseFeedback(json);
            result.add(feedback);
        }
        return result;
    }

    public static Feedback parseFeedback(JSONObject json) {
        Feedback feedback = new Feedback();
        feedback.setFeedbackId(JsonUtils.getString(json, "uuid"));
        feedback.setAccountId(JsonUtils.getString(json, "account_uuid"));
        feedback.setServiceId(JsonUtils.getString(json, "service_uuid"));

        boolean isFromService = JsonUtils.getBoolean(json, "is_from_service");
        feedback.setIsFromService(isFromService);
        feedback.setMsg(JsonUtils.getString(json, "content"));

        // created_at is parsed only when present and non-empty; otherwise the create time stays
        // unset.
        String createAtStr = JsonUtils.getString(json, "created_at");
        if (!TextUtils.isEmpty(createAtStr)) {
            Date createdAt = DateUtils.parse(createAtStr,
                    "yyyy-MM-dd HH:mm:ss");
            feedback.setCreateTime(createdAt);
        }

        feedback.setSerialNum(JsonUtils.getInt(json, "serial_num"));
        return feedback;
    }

    public static ArrayList<Vote> parseVotes(List<JSONObject> jsons) {
        ArrayList<Vote> result = new ArrayList<Vote>();
        for (JSONObject json : jsons) {
            Vote vote = parseVote(json);
            result.add(vote);
        }
        return result;
    }

    /**
     * Maps one vote object. The avatar and the vote picture are optional nested objects, each left
     * unset when absent.
     */
    public static Vote parseVote(JSONObject json) {
        Vote vote = new Vote();
        vote.setVoteId(JsonUtils.getString(json, "uuid"));
        vote.setCreateUserId(JsonUtils.getString(json, "account_uuid"));
        vote.setCreateUserName(JsonUtils.getString(json, "account_nickname"));

        JSONObject pic = JsonUtils.getJSONObject(json, "avatar");
        if (pic != null) {
            String avatar = parsePicUrl(pic);
            vote.setAvatar(avatar);
        }

        vote.setIsSquare(JsonUtils.getBoolean(json, "for_square"));
        vote.setGroupId(JsonUtils.getString(json, "group_uuid"));
        vote.setGroupName(JsonUtils.getString(json, "group_name"));
        vote.setGroupMemberCount(JsonUtils.getInt(json, "group_member_count"));
        vote.setIsPublic(JsonUtils.getBoolean(json, "result_publish"));
        vote.setContent(JsonUtils.getString(json, "content"));

        // vote_pic_meta has the same metadata shape as avatars, so parsePicUrl handles both.
        JSONObject picJson = JsonUtils.getJSONObject(json, "vote_pic_meta");
        if (picJson != null) {
            String picUrl = parsePicUrl(picJson);
            vote.setPicUrl(picUrl);
        }
        // Items and counts are read pairwise by the suffixes 1 and 2.
        vote.setItem1(JsonUtils.getString(json, "vote_item_1"));
        vote.setItem2(JsonUtils.getString(json, "vote_item_2"));
        vote.setCount1(JsonUtils.getInt(json, "vote_count_1"));
        vote.setCount2(JsonUtils.getInt(json, "vote_count_2"));

        Date createTime = DateUtils.parse(JsonUtils.getString(json, "created_at"),
                "yyyy-MM-dd HH:mm:ss");
        vote.setCreateDate(createTime);

        // deadline and vote_at are optional: each is parsed only when non-empty and otherwise left
        // unset.
        String deadlineStr = JsonUtils.getString(json, "deadline");
        if (!TextUtils.isEmpty(deadlineStr)) {
            Date deadline = DateUtils.parse(deadlineStr,
                    "yyyy-MM-dd HH:mm:ss");
            vote.setDeadline(deadline);
        }

        vote.setVoteItem(JsonUtils.getInt(json, "vote_item"));

        String voteDateStr = JsonUtils.getString(json, "vote_at");
        if (!TextUtils.isEmpty(voteDateStr)) {
            Date voteDate = DateUtils.parse(voteDateStr,
                    "yyyy-MM-dd HH:mm:ss");
            vote.setVoteDate(voteDate);
        }
        vote.setSerialNum(JsonUtils.getInt(json, "serial_num"));
        vote.setLikeCount(JsonUtils.getInt(json, "like_count"));
        vote.setIsLike(JsonUtils.getBoolean(json, "is_like"));
        return vote;
    }

    public static ArrayList<Voter> parseVoters(List<JSONObject> jsons) {
        ArrayList<Voter> result = new ArrayList<Voter>();
        for (JSONObject json : jsons) {
            Voter voter = parseVoter(json);
            result.add(voter);
        }
        return result;
    }

    /**
     * A voter carries only identity, avatar, chosen item and vote time; vote_at is parsed only
     * when non-empty.
     */
    public static Voter parseVoter(JSONObject json) {
        Voter voter = new Voter();
        voter.setUserId(JsonUtils.getString(json, "account_uuid"));
        voter.setNickName(JsonUtils.getString(json, "account_nickname"));

        JSONObject avatarJson = JsonUtils.getJSONObject(json, "avatar");
        if (avatarJson != null) {
            String avatar = parsePicUrl(avatarJson);
            voter.setAvatar(avatar);
        }

        voter.setVoteItem(JsonUtils.getInt(json, "vote_item"));

        String voteDateStr = JsonUtils.getString(json, "vote_at");
        if (!TextUtils.isEmpty(voteDateStr)) {
            Date voteDate = DateUtils.parse(voteDateStr,
                    "yyyy-MM-dd HH:mm:ss");
            voter.setVoteAt(voteDate);
        }
        return voter;
    }

    /**
     * A non-empty url field is returned as is. Otherwise the URL is assembled as
     * base/yyyyMM/uuid.ext, with the month segment formatted from created_at. For example, a file
     * created in March with uuid f1 and ext jpg gives base/<year>03/f1.jpg. If created_at cannot
     * be parsed, the original url value is returned unchanged.
     */
    public static String parsePicUrl(JSONObject json) {
        String picUrl = JsonUtils.getString(json, "url");
        if (TextUtils.isEmpty(picUrl)) {
            String fuuid = JsonUtils.getString(json, "uuid");
            String ext = JsonUtils.getString(json, "ext");
            Date createDate = DateUtils.parse(
                    JsonUtils.getString(json, "created_at"),
                    "yyyy-MM-dd HH:mm:ss");
            // Without a creation date the month folder cannot be formed, so no URL is built.
            if (createDate != null) {
                String createdAt = DateUtils.format(
                        createDate, "yyyyMM");

                StringBuffer buffer = new StringBuffer("http://file.services.example");
                buffer.append("/").append(createdAt);
                buffer.append("/").append(fuuid);
                buffer.append(".").append(ext);
                picUrl = buffer.toString();
            }
        }
        return picUrl;
    }
}
