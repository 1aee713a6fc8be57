/*
 * Adds click-to-expand behaviour to a TextView: when collapsed it shows up to a styled number of
 * lines (three by default), and when expanded it shows all of them. After each text change, the
 * next onMeasure measures the text twice at the given width and caches the full and the collapsed
 * height. toggleExpand then animates the view's height between those cached values and afterwards
 * hands the height back to wrap content. Its own click listener stays installed, and listeners
 * passed to setOnClickListener run after it.
 */
package au.com.tq.connect.app.ui.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import au.com.tq.connect.R;
import au.com.tq.connect.app.util.Metrics;
import au.com.tq.connect.app.util.Properties;

/**
 * TextView that expands and collapses its text when clicked.
 */
public final class ExpandableTextView extends TextView {
    /**
     * Cached by onMeasure only after a text change, and used as the animation end points in
     * toggleExpand.
     */
    private int collapsedHeight;
    private int expandedHeight;
    private int maxLines;

    private ExpandClickListener expandClickListener = new ExpandClickListener();
    private ExpandStateListener expandStateListener = null;
    private boolean expanded = false;
    /**
     * Set by setText and cleared by the next onMeasure, so only the first measure after a text
     * change recalculates the cached heights.
     */
    private boolean hasChangedText = false;

    ObjectAnimator heightAnimator = null;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView, defStyle, 0);
        try {
            maxLines = ta.getInt(R.styleable.ExpandableTextView_collapsedMaxLines, 3);

        } finally {
            ta.recycle();
        }

        // Text from the layout attributes was applied before the field initialisers ran, so the
        // first onMeasure must still take both heights.
        hasChangedText = true;

        // Calling super bypasses the overridden setOnClickListener, so the internal toggle
        // listener is the one the view really holds.
        super.setClickable(true);
        super.setOnClickListener(expandClickListener);
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener is stored rather than installed, so a click still toggles first and then
        // reaches this listener.
        expandClickListener.userOnClickListener = l;
    }

    public void setOnExpandStateListener(ExpandStateListener expandStateListener) {
        this.expandStateListener = expandStateListener;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        hasChangedText = true;
        // Cancelling runs onAnimationCancel, which puts the height back to wrap content so the new
        // text is measured without a fixed animated height.
        if (heightAnimator != null) {
            heightAnimator.cancel();
        }
        super.setText(text, type);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Bypass height measurement unless the text has been changed.
        // This ensures that other changes don't reset the size ready for animating again.
        if (!hasChangedText) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        } else {
            // Clear flag
            hasChangedText = false;
            // Measure expanded at fixed width
            setMaxLines(Integer.MAX_VALUE);
            // Both measures use the same width spec, so the Integer.MAX_VALUE limit gives the full
            // height and maxLines gives the collapsed one, at the width the view will actually
            // have.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            expandedHeight = getMeasuredHeight();

            // Measure collapsed at fixed width
            setMaxLines(maxLines);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            collapsedHeight = getMeasuredHeight();

            // Return to previously expanded/collapsed state
            if (expanded) {
                // While expanded, measure once more with no line limit, so the measured dimension
                // left in place matches the expanded state and not the collapsed measure just
                // taken.
                setMaxLines(Integer.MAX_VALUE);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            } else {
                // onMeasure was just called so there's no need to do anything
            }
        }

    }

    public void toggleExpand(boolean animate) {
        expanded = !expanded;
        setMaxLines(expanded ? Integer.MAX_VALUE : maxLines);

        if (animate) {
            // The animation runs from the cached height of the old state to that of the new one;
            // expanding goes from collapsedHeight to expandedHeight.
            int startHeight = expanded ? collapsedHeight : expandedHeight;
            int endHeight = expanded ? expandedHeight : collapsedHeight;

            Properties.LayoutParamsHeightProperty property = new Properties.LayoutParamsHeightProperty();

            if (heightAnimator != null) {
                heightAnimator.cancel();
            }

            // Duration is half the height difference after Metrics.pxToDip, so bigger jumps take
            // longer; a converted difference of 240 gives 120 ms.
            int duration = Metrics.pxToDip(getContext(), Math.abs(startHeight - endHeight)) / 2;
            heightAnimator = ObjectAnimator.ofInt(this, property, startHeight, endHeight);
            heightAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            heightAnimator.setDuration(duration);
            heightAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Make sure to keep the layout height as wrap content
                    getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    requestLayout();

                    // Reset animator reference
                    heightAnimator = null;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // Make sure to keep the layout height as wrap content
                    getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    requestLayout();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            heightAnimator.start();
        }

        // The state listener hears every toggle, animated or not, after the new state and line
        // limit are already set.
        if (expandStateListener != null) {
            expandStateListener.onExpandStateChanged(this, expanded);
        }
    }


    @Override
    public Parcelable onSaveInstanceState() {
        SavedState ss = new SavedState(super.onSaveInstanceState());
        ss.expanded = this.expanded;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof SavedState) {
            SavedState ss = (SavedState) state;
            this.expanded = ss.expanded;

            super.onRestoreInstanceState(ss.getSuperState());

        } else {
            // Unknown state - pass through
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * Adds the expanded flag to the TextView state; writeToParcel writes it after the superclass
     * data as 1 or 0, and the Parcel constructor reads it back in that same order.
     */
    public static class SavedState extends BaseSavedState {
        boolean expanded;

        public SavedState(Parcel source) {
            super(source);
            this.expanded = source.readInt() == 1;
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.expanded ? 1 : 0);
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * Installed once in the constructor; toggles with animation, then forwards the click to the
     * caller's listener, if any, passing the outer view.
     */
    private class ExpandClickListener implements OnClickListener {
        public OnClickListener userOnClickListener;

        @Override
        public void onClick(View v) {
            // Toggle expanded state
            toggleExpand(true);

            // Pass through to any external listener
            if (userOnClickListener != null) {
                userOnClickListener.onClick(ExpandableTextView.this);
            }
        }
    }

    /**
     * Notified by toggleExpand with the view and its new state; the view keeps one listener, so a
     * later registration replaces the earlier one.
     */
    public interface ExpandStateListener {
        void onExpandStateChanged(ExpandableTextView v, boolean expanded);
    }
}
