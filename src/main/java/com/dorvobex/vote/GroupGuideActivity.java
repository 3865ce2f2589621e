/*
 * Offers a choice to join a group, create one, or go straight to the main screen. Join and create
 * open their pages for a result. Any RESULT_OK coming back leads to MainActivity, just as the
 * third button and the back key do.
 */
package com.dorvobex.vote;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

public class GroupGuideActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_guide);
        ButterKnife.bind(this);
    }

    @Override
    public void onBackPressed() {
        toMain();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so success from either join (200) or create (100) has
        // the same effect.
        if (resultCode == RESULT_OK) {
            toMain();
        }
    }

    @OnClick(R.id.page_group_guide_join)
    void toJoinGroup() {
        Intent intent = new Intent(this, JoinGroupActivity.class);
        startActivityForResult(intent, 200);
    }

    @OnClick(R.id.page_group_guide_create)
    void toCreateGroup() {
        Intent intent = new Intent(this, CreateGroupActivity.class);
        startActivityForResult(intent, 100);
    }

    @OnClick(R.id.page_group_guide_to_main)
    void toMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes this page from the back stack, so back from the main screen does not
        // return to the guide.
        finish();
    }
}
