/*
 * Gives activities a shared helper that shows a string resource as a short toast.
 */
package cn.nordemex.tools;

import android.app.Activity;
import android.widget.Toast;

/**
 * Activity的抽象基类，包含一些常用的方法
 */
public abstract class AbstractActivity extends Activity {

    /**
     * 弹出Toast
     * 
     * @param resId
     */
    protected void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }
}
