/*
 * Feeds ModelParser hand-written JSON in the shape the server sends and checks the model objects
 * it builds. A vote takes its avatar from a nested url, its flags and counts, the asker's chosen
 * item and a picture address built from its meta. A group list takes each entry's group_detail for
 * the group, and the entry's own availability and serial number. A feedback item keeps its text
 * and the side it came from.
 */
package com.dorvobex.vote.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.nordemex.tools.utils.JsonUtils;

import com.dorvobex.vote.model.Feedback;
import com.dorvobex.vote.model.Group;
import com.dorvobex.vote.model.Vote;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelParserTest {

    @Test
    public void voteReadsItsPictureCountsAndTheAskersChoice() {
        Vote vote = ModelParser.parseVote(JsonUtils.parseObject("{\"uuid\":\"v1\",\"account_uuid\":\"u1\","
                + "\"account_nickname\":\"Ann\",\"avatar\":{\"url\":\"http://h/a.jpg\"},\"for_square\":true,"
                + "\"result_publish\":false,\"content\":\"Tea?\",\"vote_item_1\":\"Yes\",\"vote_item_2\":\"No\","
                + "\"vote_count_1\":3,\"vote_count_2\":1,\"vote_item\":2,\"like_count\":5,\"is_like\":true,"
                + "\"deadline\":\"2026-12-31 18:30:00\",\"vote_pic_meta\":{\"uuid\":\"p1\",\"ext\":\"png\","
                + "\"created_at\":\"2026-11-02 10:00:00\"}}"));

        assertEquals("v1", vote.getVoteId());
        assertEquals("http://h/a.jpg", vote.getAvatar());
        assertTrue(vote.isSquare());
        // result_publish false gives isPublic false even though for_square is true, so the two
        // flags are read separately.
        assertFalse(vote.isPublic());
        assertEquals(3, vote.getCount1());
        assertEquals(2, vote.getVoteItem());
        assertTrue(vote.isLike());
        // a picture without its own url is placed on the file host by its month, uuid and extension
        assertEquals("http://file.services.example/202611/p1.png", vote.getPicUrl());
        Calendar deadline = Calendar.getInstance();
        deadline.setTime(vote.getDeadline());
        // Only the hour is checked: 18:30:00 read back into a Calendar in the default time zone
        // gives 18, so the test expects the text to be read in that same zone.
        assertEquals(18, deadline.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void groupEntriesUnwrapTheirGroupDetailAndSkipEntriesWithout() {
        List<Group> groups = ModelParser.parseGroups(JsonUtils.toJsonList("[{\"available\":false,"
                + "\"serial_num\":4,\"group_detail\":{\"uuid\":\"g1\",\"name\":\"Club\",\"account_uuid\":\"u1\","
                + "\"group_num\":1001,\"password\":\"pw\"}},{\"available\":true}]"));

        // The second entry has available but no group_detail, so it yields no Group and only one
        // remains.
        assertEquals(1, groups.size());
        Group group = groups.get(0);
        assertEquals("Club", group.getGroupName());
        assertEquals(1001, group.getGroupNum());
        // serial_num and available come from the outer entry, not from group_detail.
        assertEquals(4, group.getSerialNum());
        assertFalse(group.isAvailable());
    }

    @Test
    public void feedbackWithoutATimeKeepsNone() {
        List<Feedback> list = ModelParser.parseFeedbacks(JsonUtils.toJsonList(
                "[{\"content\":\"Thanks\",\"is_from_service\":true,\"serial_num\":2}]"));

        Feedback feedback = list.get(0);
        assertEquals("Thanks", feedback.getMsg());
        assertTrue(feedback.isFromService());
        assertEquals(2, feedback.getSerialNum());
        // The item has no created_at, so getCreateTime stays null rather than taking a default
        // time.
        assertNull(feedback.getCreateTime());
    }
}
