/*
 * Checks VoteHelper's text and paging helpers. The deadline label counts what is left in minutes
 * up to an hour, hours up to a day and days beyond, each rounded up, and reads 已截止 at zero.
 * Percentages keep one decimal, drop a trailing zero and give 0 when there are no votes, also
 * under a German locale. Paging asks for twenty rows starting at the page number times twenty.
 */
package com.dorvobex.vote.util;

import static org.junit.Assert.assertEquals;

import cn.nordemex.tools.api.RequestParams;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VoteHelperTest {

    @Test
    public void theDeadlineRoundsEachUnitUpAndIsOverWhenReached() {
        long now = System.currentTimeMillis();
        assertEquals("已截止", VoteHelper.formatDeadline(now));
        // 90 s is 1.5 minutes, rounded up to 2; in the same way 61 minutes becomes 2 hours and 25
        // hours becomes 2 days.
        assertEquals("2分钟后截止", VoteHelper.formatDeadline(now + 90000));
        assertEquals("60分钟后截止", VoteHelper.formatDeadline(now + 3600000));
        assertEquals("2小时后截止", VoteHelper.formatDeadline(now + 61 * 60000));
        assertEquals("24小时后截止", VoteHelper.formatDeadline(now + 24 * 3600000));
        assertEquals("2天后截止", VoteHelper.formatDeadline(now + 25 * 3600000));
    }

    @Test
    public void percentagesKeepOneDecimalWithoutATrailingZero() {
        assertEquals(66.7f, VoteHelper.getPercent(2, 3), 0f);
        assertEquals("66.7%", VoteHelper.getPercentText(2, 3));
        assertEquals(50f, VoteHelper.getPercent(1, 2), 0f);
        assertEquals("50%", VoteHelper.getPercentText(1, 2));
        assertEquals("100%", VoteHelper.getPercentText(3, 3));
        // no votes at all
        assertEquals(0f, VoteHelper.getPercent(0, 0), 0f);
        assertEquals("0%", VoteHelper.getPercentText(0, 0));
        // a device whose language writes a decimal comma
        Locale locale = Locale.getDefault();
        // A German default locale would write 66,7; the same results are expected, so the number
        // format must not follow the locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(66.7f, VoteHelper.getPercent(2, 3), 0f);
            assertEquals("50%", VoteHelper.getPercentText(1, 2));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void pagesHoldTwentyFromTheLastSerialNumber() {
        RequestParams first = new RequestParams();
        VoteHelper.addPagingParams(first, 0, 0);
        assertEquals("limit=20&offset=0", first.joinParams());
        RequestParams third = new RequestParams();
        // Page 2 gives offset 2 × 20 = 40 and sends the last serial number 17; page 0 with serial
        // 0 sends no serial_num.
        VoteHelper.addPagingParams(third, 2, 17);
        assertEquals("limit=20&offset=40&serial_num=17", third.joinParams());
    }
}
