/*
 * Base fragment for the vote screens. It lazily creates one cancelable loading dialog and reuses
 * it, and it shows short toasts from string resources. On resume and pause it reports page start
 * and end to Umeng analytics, keyed by the concrete subclass's simple name, unless AppInfo's
 * IS_DEBUG flag is true.
 */
package com.dorvobex.vote.fragment;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import cn.nordemex.tools.app.AppInfo;

import com.dorvobex.vote.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

public class VoteBaseFragment extends Fragment {

    private LoadingDialog loadingDialog;

    protected void showToast(int id) {
        Toast.makeText(getActivity(), id, Toast.LENGTH_SHORT).show();
    }

    /**
     * The dialog is built on first use and then reused. Back can cancel it, but a touch outside
     * cannot.
     */
    protected void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    /**
     * Does nothing if the dialog was never created or is not showing. Any exception thrown while
     * dismissing is caught and dropped.
     */
    protected void dismissLoadingDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!AppInfo.getInstance().getBoolean("IS_DEBUG")){
            MobclickAgent.onPageStart(this.getClass().getSimpleName()); //统计页面
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(!AppInfo.getInstance().getBoolean("IS_DEBUG")){
            MobclickAgent.onPageEnd(this.getClass().getSimpleName()); //统计页面
        }
    }
}
