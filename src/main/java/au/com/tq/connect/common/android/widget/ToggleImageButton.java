/*
 * Adds a checked state to an image button. The flag is set from an XML attribute or by callers,
 * and each change refreshes the drawable state so onCreateDrawableState can add state_checked.
 */
package au.com.tq.connect.common.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageButton;

/**
 * ImageButton with a checked state, shown through the state_checked drawable state (a selector
 * as image or background). A click does not toggle it: callers set the state themselves.
 */
public class ToggleImageButton extends ImageButton implements Checkable {

    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean checked;

    public ToggleImageButton(Context context) {
        this(context, null);
    }

    public ToggleImageButton(Context context, AttributeSet attrs) {
        // Falls back to the platform image button style so the button looks like an ordinary
        // ImageButton.
        this(context, attrs, android.R.attr.imageButtonStyle);
    }

    public ToggleImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.common_widget_ToggleImageButton, defStyleAttr, 0);
        // The initial value comes from the common_widget_checked attribute and is false when
        // absent; since the field starts false, a false value skips the refresh.
        setChecked(a.getBoolean(R.styleable.common_widget_ToggleImageButton_common_widget_checked, false));
        a.recycle();
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for one spare slot so mergeDrawableStates has room for state_checked; without it
        // the merge would write past the array's space.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }
}
