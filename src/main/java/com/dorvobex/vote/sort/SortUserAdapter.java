/*
 * Shows SortUser entries in a list view, grouped by the first character of each sort key. A row
 * shows a section header only when getPositionForSection finds it is the first row with its
 * character, so the list should be sorted before it is handed in.
 */
package com.dorvobex.vote.sort;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.dorvobex.vote.adapteritem.SortUserItem;

import java.util.List;

public class SortUserAdapter extends BaseAdapter implements SectionIndexer {
    private List<SortUser> users = null;
    private Context context;

    public SortUserAdapter(List<SortUser> users, Context context) {
        this.users = users;
        this.context = context;
    }

    /**
     * Keeps the caller's list itself, not a copy, and redraws at once.
     */
    public void setUsers(List<SortUser> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Recycled rows are cast straight to SortUserItem, which holds as long as this adapter
        // built every row it gets back.
        SortUserItem item = (SortUserItem) view;
        if (item == null) {
            item = new SortUserItem(context);
        }
        SortUser user = users.get(position);
        int section = getSectionForPosition(position);
        // Example with keys "A", "A", "B": row 1 has section 65 and the scan returns 0, so it gets
        // no header. Row 2's section 66 maps back to row 2, so it does get one.
        boolean showCatalog = (position == getPositionForSection(section));
        item.bindUser(user, showCatalog, user.getSortLetters());
        return item;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = users.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return users.get(position).getSortLetters().charAt(0);
    }
}
