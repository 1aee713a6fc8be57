/*
 * Float-label wrapper around a single TextView. The label takes the view's hint as its text,
 * appears while the view holds text, and disappears when the text is emptied.
 */
package au.com.tq.connect.common.android.widget.floatlabellayout;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public final class FloatLabelTextViewLayout extends FloatLabelLayout<TextView> {

    public FloatLabelTextViewLayout(Context context) {
        super(context);
    }

    public FloatLabelTextViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatLabelTextViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean isEditView(View child) {
        // Any TextView subclass qualifies, which is why the base class skips its own label before
        // asking.
        return (child instanceof TextView);
    }

    @Override
    protected void configureWithView(TextView view) {
        view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Null or empty text counts as empty. The visibility checks mean only a change
                // between empty and non-empty animates, not every keystroke.
                if (TextUtils.isEmpty(s)) {
                    if (FloatLabelTextViewLayout.this.getLabel().getVisibility() == View.VISIBLE) {
                        hideLabel();
                    }
                } else {
                    if (FloatLabelTextViewLayout.this.getLabel().getVisibility() != View.VISIBLE) {
                        showLabel();
                    }
                }
            }
        });

        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                FloatLabelTextViewLayout.this.getLabel().setActivated(hasFocus);
            }
        });

        // The hint is copied once, when the view is added, so a hint set later does not reach the
        // label.
        getLabel().setText(view.getHint());
    }
}
