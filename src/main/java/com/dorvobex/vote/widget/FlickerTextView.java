/*
 * Text view that counts a whole number and a percentage up from zero. animateValues stores the
 * format string id and runs two animators together, which drive the values through setIntVal and
 * setFloatVal. Each setter rebuilds the text from both current values, so the string resource
 * takes an int argument followed by a string.
 */
package com.dorvobex.vote.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

public class FlickerTextView extends TextView {

    private int intVal;
    private float floatVal;
    private int stringResId;
    private Context context;

    public FlickerTextView(Context context) {
        super(context);
        this.context = context;
    }

    public FlickerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public FlickerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public int getIntVal() {
        return intVal;
    }

    public void setIntVal(int intVal) {
        this.intVal = intVal;
        // Uses Float.toString form, so 12.5 gives "12.5%", and values partway through the
        // animation may show several decimal places.
        String percent = floatVal + "%";
        setText(context.getString(stringResId, intVal, percent));
    }

    public float getFloatVal() {
        return floatVal;
    }

    public void setFloatVal(float floatVal) {
        this.floatVal = floatVal;
        String percent = floatVal + "%";
        setText(context.getString(stringResId, intVal, percent));
    }

    public void animateValues(int ival, float fval, int strId, long duration) {
        this.stringResId = strId;
        // The property names "intVal" and "floatVal" are resolved by name to setIntVal and
        // setFloatVal, so renaming those setters stops the text from updating.
        ObjectAnimator intAnim = ObjectAnimator.ofInt(this, "intVal", 0, ival);
        ObjectAnimator floatAnim = ObjectAnimator.ofFloat(this, "floatVal", 0f, fval);
        AnimatorSet animators = new AnimatorSet();
        animators.setDuration(duration);
        animators.setInterpolator(new AccelerateInterpolator());
        animators.playTogether(intAnim, floatAnim);
        animators.start();
    }
}
