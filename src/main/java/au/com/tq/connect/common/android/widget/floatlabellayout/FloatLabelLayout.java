/*
 * Base for a frame that holds one editing view and a small label above it. The label fades and
 * slides in when a subclass calls showLabel, and out again on hideLabel. The constructor creates
 * and styles the label from attributes and adds it first. addView then recognises the editing
 * child through the subclass's isEditView, pins it to the bottom with a top margin equal to the
 * label's text size, and hands it to configureWithView so the subclass can wire its listeners.
 */
package au.com.tq.connect.common.android.widget.floatlabellayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.widget.TextViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import au.com.tq.connect.common.android.widget.R;

public abstract class FloatLabelLayout<T extends View> extends FrameLayout {

    private T editView;
    private TextView labelView;

    public FloatLabelLayout(Context context) {
        this(context, null);
    }

    public FloatLabelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatLabelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.common_widget_FloatLabelLayout);

        // 12dp converted to pixels, e.g. 24px on a display with density 2.0; used when no side
        // padding attribute is set.
        final int tmpDefaultPadding = dipsToPix(12);
        final int padding = a.getDimensionPixelSize(
                R.styleable.common_widget_FloatLabelLayout_common_widget_SidePadding, tmpDefaultPadding);

        labelView = new TextView(context);
        labelView.setPadding(padding, 0, padding, 0);
        // INVISIBLE keeps the label measured, so getHeight in showLabel gives a real slide
        // distance.
        labelView.setVisibility(View.INVISIBLE);

        final int textAppearance = a.getResourceId(
                R.styleable.common_widget_FloatLabelLayout_common_widget_TextAppearance,
                android.R.style.TextAppearance_Small);

        TextViewCompat.setTextAppearance(labelView, textAppearance);

        // labelView is assigned before this call because the call comes back through addView
        // below.
        super.addView(labelView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Cleanup
        a.recycle();
    }

    @Override
    public final void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The label is excluded because it is itself a TextView, and a subclass testing for
        // TextView would otherwise take it as the edit view.
        if (child != labelView && isEditView(child)) {
            if (editView != null) {
                throw new IllegalArgumentException("We already have an edit view, can only have one");
            }
            // Where this child view goes. We want the edit view (and label view positioned relative)
            // to the bottom of the view.
            final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(params);
            // These settings go on a copy of the caller's params. For example, a label text size
            // of 14px gives the edit view a 14px top margin, leaving that band above it for the
            // label.
            lp.gravity = Gravity.BOTTOM;
            // Add some padding for the hint
            lp.topMargin = (int) labelView.getTextSize();
            params = lp;
            setEditView((T) child);
        }

        // Add the child
        super.addView(child, index, params);
    }

    private void setEditView(T editView) {
        this.editView = editView;
        configureWithView(this.editView);
    }

    public T getEditView() {
        return editView;
    }

    public TextView getLabel() {
        return labelView;
    }

    protected void showLabel() {
        labelView.setVisibility(View.VISIBLE);
        labelView.setAlpha(0.0f);
        // The label starts one label-height lower and fully transparent, then slides up over 150
        // ms. The null listener drops the end action hideLabel may have left, so this animation
        // does not end by making the label GONE.
        labelView.setTranslationY(labelView.getHeight());
        labelView.animate()
                .alpha(1.0f)
                .translationY(0.0f)
                .setDuration(150)
                .setListener(null)
                .start();
    }

    protected void hideLabel() {
        labelView.setAlpha(1.0f);
        labelView.setTranslationY(0.0f);
        // Visibility becomes GONE only when the fade ends, so the label stays on screen while it
        // animates out.
        labelView.animate()
                .alpha(0.0f)
                .translationY(labelView.getHeight())
                .setDuration(150)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        labelView.setVisibility(View.GONE);
                    }
                })
                .start();
    }

    private int dipsToPix(float dps) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps,
                getResources().getDisplayMetrics());
    }

    /**
     * Decides which added child is the edit view; the first child accepted is kept, and a second
     * one throws.
     */
    protected abstract boolean isEditView(View view);

    /**
     * Called once from addView, before the edit view is attached to this layout.
     */
    protected abstract void configureWithView(T editView);
}
