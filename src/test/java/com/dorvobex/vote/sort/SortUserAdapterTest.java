package com.dorvobex.vote.sort;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Members sorted as the group page sorts them, by the first letter of their names' spelling with
 * "#" last, and the side bar's letter finding the first row under it.
 */
@RunWith(RobolectricTestRunner.class)
public class SortUserAdapterTest {

    private static SortUser user(String name) {
        // as GroupDetailActivity.buildSortList does
        SortUser user = new SortUser();
        user.setName(name);
        String letter = CharacterParser.getInstance().toSpelling(name).substring(0, 1).toUpperCase();
        user.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
        return user;
    }

    @Test
    public void membersAreInLetterOrderAndTheSideBarJumpsToALetter() {
        ArrayList<SortUser> users = new ArrayList<SortUser>();
        // members with the same letter keep their order, "#" ones too
        for (String name : new String[]{"张三", "9号", "7号", "bob", "李四", "Amy", "赵六"}) {
            users.add(user(name));
        }
        Collections.sort(users, new SortKeyComparator());
        final SortUserAdapter adapter = new SortUserAdapter(users, RuntimeEnvironment.getApplication());

        StringBuilder order = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            order.append(((SortUser) adapter.getItem(i)).getName()).append(' ');
        }
        assertEquals("Amy bob 李四 张三 赵六 9号 7号 ", order.toString());

        // the side bar shows A..Z and # over its height; a touch on the row of Z asks for Z
        final int[] jump = {-2, -2};
        SideBar sideBar = new SideBar(RuntimeEnvironment.getApplication(), null);
        sideBar.layout(0, 0, 20, 270);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            public void onTouchingLetterChanged(String s) {
                jump[jump[0] == -2 ? 0 : 1] = adapter.getPositionForSection(s.charAt(0));
            }
        });
        touch(sideBar, 255);  // Z: 张三 is the first of two
        touch(sideBar, 35);   // D: nobody
        assertEquals(3, jump[0]);
        assertEquals(-1, jump[1]);
    }

    private static void touch(View view, float y) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y, 0));
    }
}
