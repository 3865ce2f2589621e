/*
 * Holds a white column of rows pinned to the bottom over a translucent black backdrop. setItems
 * fills the column, show makes the view visible and slides the column up, and hide makes it gone
 * at once. The view starts gone, the shown flag follows show and hide for isShowing, and clicks
 * that land outside the rows reach the backdrop's listener and hide the menu.
 */
package com.dorvobex.vote.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvobex.vote.R;

import java.util.ArrayList;

/**
 * A menu that slides up from the bottom of the screen over a dimmed page: one row per item and a
 * cancel row. Tapping an item hides the menu and tells the listener; tapping outside or cancel
 * only hides it.
 */
public class PopMenu extends RelativeLayout {

    private LinearLayout vMain;
    private boolean shown;

    public PopMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        vMain = new LinearLayout(context);
        vMain.setOrientation(LinearLayout.VERTICAL);
        vMain.setBackgroundColor(Color.WHITE);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(vMain, params);
        setBackgroundColor(0x88000000);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        setVisibility(GONE);
    }

    public void setItems(ArrayList<PopMenuItem> items, final PopMenuItemListener listener) {
        // Earlier rows are removed, so each call replaces the whole list; an empty list leaves
        // only the cancel row.
        vMain.removeAllViews();
        for (final PopMenuItem item : items) {
            addRow(item.getTitle(), Color.DKGRAY).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu hides before the listener runs, so a listener that calls show again
                    // leaves it shown.
                    hide();
                    listener.onItemClick(item);
                }
            });
        }
        addRow(getContext().getString(R.string.cancel), Color.GRAY).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    private TextView addRow(String text, int color) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setTextColor(color);
        row.setTextSize(16);
        row.setGravity(Gravity.CENTER);
        row.setBackgroundResource(R.drawable.bg_dialog_selector);
        // Each row is 48 dp high; at density 2 that is 96 px.
        vMain.addView(row, LayoutParams.MATCH_PARENT, (int) (48 * getResources().getDisplayMetrics().density));
        return row;
    }

    public void show() {
        shown = true;
        setVisibility(VISIBLE);
        // Moves the column from one full own height below its place up to its place, over 300 ms.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(300);
        vMain.startAnimation(animation);
    }

    public void hide() {
        shown = false;
        setVisibility(GONE);
    }

    public boolean isShowing() {
        // Follows only show and hide; setVisibility called from elsewhere does not change it.
        return shown;
    }

    public static class PopMenuItem {
        private String title;
        /**
         * Rides along untouched, for the listener to read back from the clicked item.
         */
        private Object data;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }
    }

    public interface PopMenuItemListener {
        void onItemClick(PopMenuItem item);
    }
}
