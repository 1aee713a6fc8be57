// Stand-in for Google Play services (play-services-base): SignInButton, a plain button saying "Sign in with Google".
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * A FrameLayout holding one plain Button whose text stands for the size; unlike the library's
 * styled button, SIZE_ICON_ONLY shows the letter G instead of the Google logo.
 */
public final class SignInButton extends FrameLayout implements View.OnClickListener {
    public static final int SIZE_STANDARD = 0;
    public static final int SIZE_WIDE = 1;
    public static final int SIZE_ICON_ONLY = 2;

    private final Button button;
    private View.OnClickListener listener;

    public SignInButton(Context context) {
        this(context, null);
    }

    public SignInButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignInButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        button = new Button(context);
        button.setOnClickListener(this);
        addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setSize(SIZE_STANDARD);
    }

    public void setSize(int size) {
        button.setText(size == SIZE_ICON_ONLY ? "G" : size == SIZE_WIDE ? "Sign in with Google" : "Sign in");
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        button.setEnabled(enabled);
    }

    @Override
    public void onClick(View view) {
        if (listener != null && view == button) {
            listener.onClick(this);
        }
    }
}
