/*
 * Shows a horizontal row of two buttons inflated from a layout into this view, labels them from
 * optional XML attributes, and exposes setters that forward text, enabled state and click
 * listeners to one button or the other. The buttons are looked up once in the constructor, so
 * every setter acts on those same two instances.
 */
package au.com.tq.connect.common.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public final class ButtonBar extends LinearLayout {

    /**
     * Set in the constructor after inflation; every setter below writes straight to one of them.
     */
    private final Button first, second;

    public ButtonBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtonBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(LinearLayout.HORIZONTAL);
        // attachToRoot is true, so the layout's views become children of this bar and findViewById
        // below can reach them.
        LayoutInflater.from(context)
                .inflate(R.layout.common_widget_button_bar_layout, this, true);

        first = (Button) findViewById(R.id.button_first);
        second = (Button) findViewById(R.id.button_second);

        // With null attrs the buttons keep whatever text the inflated layout gives them.
        if (attrs != null && getContext() != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.common_widget_ButtonBar,
                    defStyleAttr, 0);
            if (a != null) {
                first.setText(a.getString(R.styleable.common_widget_ButtonBar_common_widget_first_text));
                second.setText(a.getString(R.styleable.common_widget_ButtonBar_common_widget_second_text));
                // The TypedArray goes back to the shared pool here, so it must not be read after
                // this line.
                a.recycle();
            }
        }
    }

    public void setFirstEnabled(boolean enabled) {
        first.setEnabled(enabled);
    }

    public void setFirstText(String text) {
        first.setText(text);
    }

    public void setFirstText(int textResId) {
        first.setText(textResId);
    }

    public void setSecondEnabled(boolean enabled) {
        second.setEnabled(enabled);
    }

    public void setSecondText(String text) {
        second.setText(text);
    }

    public void setSecondText(int textResId) {
        second.setText(textResId);
    }

    public void setFirstOnClickListener(View.OnClickListener listener) {
        first.setOnClickListener(listener);
    }

    public void setSecondOnClickListener(View.OnClickListener listener) {
        second.setOnClickListener(listener);
    }
}
