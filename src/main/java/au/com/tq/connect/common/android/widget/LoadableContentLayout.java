/*
 * Switches one content child between three states: the content, a progress view, or a retry panel
 * with an error message and a button. The constructor inflates a layout holding the progress view
 * and a ViewStub. The retry panel is inflated from the stub only on first use, and the retry
 * listener and button text are kept in fields so they can be applied whenever that happens.
 * addView is overridden so the frame accepts its internal views plus at most one content child,
 * which every show method then toggles.
 */
package au.com.tq.connect.common.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class LoadableContentLayout extends FrameLayout {

    private View contentView;
    private View retryView;
    private View loadingView;
    private final ViewStub retryViewStub;
    private View.OnClickListener retryClickListener;
    /**
     * Resource id for the retry button label; it falls back to the common retry string when the
     * attribute is missing.
     */
    private final int retryButtonTextStringResId;

    public LoadableContentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadableContentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.common_widget_LoadableContentLayout, defStyle, 0);
        if (a != null) {
            retryButtonTextStringResId = a.getResourceId(
                    R.styleable.common_widget_LoadableContentLayout_common_widget_retry_button_text,
                    R.string.common_widget_retry);
            a.recycle();
        } else {
            retryButtonTextStringResId = R.string.common_widget_retry;
        }

        final LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.common_widget_loading_content_view, this, true);

        loadingView = findViewById(R.id.progress);
        retryViewStub = (ViewStub) findViewById(R.id.viewstub_error);
    }

    /**
     * Both the constructor's inflate and ViewStub.inflate add their views through this method, so
     * those views are told apart by id. The first child with any other id becomes the content, and
     * a second such child throws.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Internal views are always added; any other child becomes the single content view
        if (child.getId() == R.id.viewstub_error ||
                child.getId() == R.id.progress ||
                child.getId() == R.id.viewstub_inflated) {
            super.addView(child, index, params);
        } else if (contentView == null) {

            contentView = child;
            super.addView(child, index, params);
        } else {
            throw new IllegalStateException("LoadingContentLayout can only have one content child");
        }
    }

    /**
     * Works in either order: the listener is kept for a panel inflated later, and is also set at
     * once on a panel that is already inflated.
     */
    public void setOnRetryClickListener(View.OnClickListener retryClickListener) {
        this.retryClickListener = retryClickListener;
        if (this.retryView != null) {
            retryView.findViewById(R.id.button_retry).setOnClickListener(this.retryClickListener);
        }
    }

    public View getRetryView() {
        if (this.retryView == null) {
            // Inflating replaces the stub, so this runs at most once; later calls reuse the stored
            // view.
            this.retryView = this.retryViewStub.inflate();
            final Button retryButton = (Button) retryView.findViewById(R.id.button_retry);
            retryButton.setOnClickListener(retryClickListener);
            retryButton.setText(retryButtonTextStringResId);
        }
        return retryView;
    }

    public void showRetryView(String errorMessage) {
        // The first call here also inflates the retry panel. It relies on a content child having
        // been added, since that child is hidden below.
        final TextView textView = (TextView) getRetryView().findViewById(R.id.text_error);
        textView.setText(errorMessage);
        getRetryView().setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
    }

    public View getLoadingView() {
        return loadingView;
    }

    public void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        if (this.retryView != null) {
            retryView.setVisibility(View.GONE);
        }
    }

    public View getContentView() {
        return contentView;
    }

    public void showContentView() {
        contentView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        if (this.retryView != null) {
            retryView.setVisibility(View.GONE);
        }
    }
}
