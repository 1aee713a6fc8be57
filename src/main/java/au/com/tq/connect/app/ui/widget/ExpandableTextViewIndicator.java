/*
 * Shows a status label for an ExpandableTextView and toggles that view when this layout is
 * clicked. The constructor inflates a child layout into this horizontal LinearLayout and takes its
 * second child as the label. It also reads the collapsed and expanded texts and an optional text
 * appearance from attributes. setExpandableTextView links the target, shows its current state and
 * registers this view as its state listener, so toggles started from either view keep the label in
 * step.
 */
package au.com.tq.connect.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.widget.TextViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.tq.connect.R;

public class ExpandableTextViewIndicator extends LinearLayout implements ExpandableTextView.ExpandStateListener {
    private final TextView statusTextView;
    private String collapsedText;
    private String expandedText;
    private ExpandableTextView targetView;

    public ExpandableTextViewIndicator(Context context) {
        this(context, null);
    }

    public ExpandableTextViewIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableTextViewIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOrientation(HORIZONTAL);
        setFocusable(true);
        setClickable(true);

        setBaselineAligned(false);

        // Inflate layout
        LayoutInflater.from(context).inflate(R.layout.widget_expandable_text_view_indicator, this, true);

        // Index 1 relies on the inflated layout putting the status TextView second among this
        // view's children; another layout would fail the cast or pick the wrong view.
        statusTextView = (TextView) getChildAt(1);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextViewIndicator, defStyle, 0);
        try {
            collapsedText = ta.getString(R.styleable.ExpandableTextViewIndicator_collapsedText);
            expandedText = ta.getString(R.styleable.ExpandableTextViewIndicator_expandedText);

            int textAppearance = ta.getResourceId(R.styleable.ExpandableTextViewIndicator_statusTextAppearance, -1);
            // -1 marks an unset attribute, so the label keeps its inflated appearance.
            if (textAppearance != -1) {
                TextViewCompat.setTextAppearance(statusTextView, textAppearance);
            }

        } finally {
            ta.recycle();
        }

        // Set the high-level click handler (to avoid affecting individual child views)
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (targetView != null) {
                    targetView.toggleExpand(true);
                }
            }
        });
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Not supported - view handles clicks directly
        throw new UnsupportedOperationException();
    }

    public void setExpandableTextView(ExpandableTextView targetView) {
        this.targetView = targetView;

        update(targetView.isExpanded());

        // This replaces any state listener the target already had, since it holds only one.
        this.targetView.setOnExpandStateListener(this);
    }

    @Override
    public void onExpandStateChanged(ExpandableTextView v, boolean expanded) {
        // TODO: add animation
        if (v == targetView) {
            // Events from a view other than the current target are ignored, such as one linked
            // before a later setExpandableTextView.
            update(expanded);
        }
    }

    private void update(boolean expanded) {
        statusTextView.setText(expanded ? expandedText : collapsedText);
    }
}
