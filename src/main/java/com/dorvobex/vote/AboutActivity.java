/*
 * Shows the about screen: a title bar whose back action closes the activity, and a text line
 * holding the app's version name taken from AppInfo.
 */
package com.dorvobex.vote;

import android.os.Bundle;
import android.widget.TextView;

import cn.nordemex.tools.app.AppInfo;

import com.dorvobex.vote.widget.TitleBar;

/**
 * 关于页面
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        TitleBar title = (TitleBar)findViewById(R.id.page_about_titlebar);
        title.setup(getString(R.string.about_title), "", new TitleBar.TitleBarListener() {
            @Override
            public void onBack() {
                AboutActivity.this.finish();
            }

            @Override
            public void onButtonClick() {
            }
        });

        TextView tvVersion = (TextView)findViewById(R.id.page_about_version);
        String version = AppInfo.getInstance().getVersionName();
        // The version name is passed as the format argument of the about_version string resource.
        tvVersion.setText(getString(R.string.about_version, version));
    }
}
