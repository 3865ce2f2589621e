/*
 * Gives support-library fragment activities the same helper, which shows a string resource as a
 * short toast.
 */
package cn.nordemex.tools;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

/**
 * 支持Fragment的Activity的抽象基类，包含一些常用的方法
 */
public abstract class AbstractFragmentActivity extends FragmentActivity {

    /**
     * 弹出Toast
     * 
     * @param resId
     */
    protected void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }
}
