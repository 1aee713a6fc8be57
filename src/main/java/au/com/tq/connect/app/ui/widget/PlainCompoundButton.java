/*
 * Gives the abstract CompoundButton a concrete class with the three standard view constructors,
 * each delegating to the next with null attributes or a zero default style.
 */
package au.com.tq.connect.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class PlainCompoundButton extends CompoundButton {
    public PlainCompoundButton(Context context) {
        this(context, null);
    }

    public PlainCompoundButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlainCompoundButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
