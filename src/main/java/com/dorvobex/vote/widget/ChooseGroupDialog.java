/*
 * Dialog that lists groups for the user to pick from, with a create button as the other choice.
 * Callers hand over groups with setGroupList and a ChooseGroupListener, then show the dialog.
 * onCreate binds the views and fills the adapter, and either action reports to the listener and
 * then closes the dialog.
 */
package com.dorvobex.vote.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvobex.vote.R;
import com.dorvobex.vote.adapter.ChooseGroupAdapter;
import com.dorvobex.vote.model.Group;

import java.util.ArrayList;

public class ChooseGroupDialog extends Dialog {


    public interface ChooseGroupListener {

        void onCreateClick();

        void onGroupSelected(Group group);
    }


    @Bind(R.id.dlg_group_list_listview)
    ListView lvGroupList;

    @Bind(R.id.dlg_group_list_empty)
    View vEmpty;

    private ChooseGroupListener listener;
    private ChooseGroupAdapter adapter;
    private ArrayList<Group> groups;

    /**
     * The adapter and the list exist from construction, so setGroupList can run before the dialog
     * is shown and before its views exist.
     */
    public ChooseGroupDialog(Context context) {
        super(context, R.style.AppDefaultDialog);

        adapter = new ChooseGroupAdapter(context);
        groups = new ArrayList<>();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_list_dialog);
        // Must follow setContentView, because binding looks the ids up in the inflated layout.
        ButterKnife.bind(this);

        lvGroupList.setAdapter(adapter);
        lvGroupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position indexes the items that the adapter shows.
                Group group = adapter.getItem(position);
                if (listener != null) {
                    listener.onGroupSelected(group);
                }
                dismiss();
            }
        });

        // The empty or filled state is chosen here, once each time the dialog's views are created,
        // so groups set after that do not reach the list.
        if (groups.isEmpty()) {
            lvGroupList.setVisibility(View.GONE);
            vEmpty.setVisibility(View.VISIBLE);
        } else {
            lvGroupList.setVisibility(View.VISIBLE);
            vEmpty.setVisibility(View.GONE);
            adapter.setItems(groups);
        }
    }

    /**
     * Copies the entries into the dialog's own list, so later changes to dataList have no effect
     * here.
     */
    public void setGroupList(ArrayList<Group> dataList) {
        groups.clear();
        groups.addAll(dataList);
    }

    public void setListener(ChooseGroupListener listener) {
        this.listener = listener;
    }

    @OnClick(R.id.dlg_group_list_create)
    void toCreate() {
        if (listener != null) {
            listener.onCreateClick();
        }
        dismiss();
    }
}
