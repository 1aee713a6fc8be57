/*
 * Float-label wrapper around a single Spinner. The label shows once an item other than the first
 * is selected, and hides on the first item or when nothing is selected. The label text comes from
 * an XML attribute read in init. The spinner's own selection listener is taken over, so outside
 * code registers through setOnItemSelectedListener and is called after the label update.
 */
package au.com.tq.connect.common.android.widget.floatlabellayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import au.com.tq.connect.common.android.widget.R;

public final class FloatLabelSpinnerLayout extends FloatLabelLayout<Spinner> {

    /**
     * Stays empty unless the attribute is set, so a missing attribute never leaves the label text
     * null.
     */
    private String labelText = "";
    private AdapterView.OnItemSelectedListener listener;

    public FloatLabelSpinnerLayout(Context context) {
        super(context);
        init(null, 0);
    }

    public FloatLabelSpinnerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public FloatLabelSpinnerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Runs after the base constructor. configureWithView runs only when a Spinner child is added
     * after construction, so the text read here is in place by then.
     */
    protected void init(AttributeSet attrs, int defStyle) {
        if (attrs != null && getContext() != null) {
            final TypedArray a = getContext().obtainStyledAttributes(attrs,
                    R.styleable.common_widget_FloatLabelSpinnerLayout,
                    defStyle, 0);
            if (a != null) {
                final String floatLabelText = a.getString(R.styleable.common_widget_FloatLabelSpinnerLayout_common_widget_Text);
                if (floatLabelText != null) {
                    labelText = floatLabelText;
                }
                a.recycle();
            }
        }
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean isEditView(View child) {
        return (child instanceof Spinner);
    }

    @Override
    protected void configureWithView(Spinner view) {

        view.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 counts as no choice. Moving from position 2 back to 0 hides a shown
                // label, and moving from 0 to 3 shows a hidden one. The visibility checks stop
                // repeated selections from replaying the animation.
                if (position == 0 && FloatLabelSpinnerLayout.this.getLabel().getVisibility() == View.VISIBLE) {
                    hideLabel();
                } else if (position != 0 && FloatLabelSpinnerLayout.this.getLabel().getVisibility() != View.VISIBLE) {
                    showLabel();
                }

                if (listener != null) {
                    listener.onItemSelected(parent, view, position, id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                hideLabel();

                if (listener != null) {
                    listener.onNothingSelected(parent);
                }
            }
        });

        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The label's activated state mirrors whether the spinner has focus.
                FloatLabelSpinnerLayout.this.getLabel().setActivated(hasFocus);
            }
        });

        getLabel().setText(labelText);
    }
}
