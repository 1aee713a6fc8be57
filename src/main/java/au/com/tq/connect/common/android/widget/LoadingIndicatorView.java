/*
 * Shows either a progress view or a retry panel inside a frame; the retry panel is inflated lazily
 * from a ViewStub the first time it is shown. The click listener is stored, so it reaches the
 * retry button whether it is set before or after that inflation.
 */
package au.com.tq.connect.common.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

public final class LoadingIndicatorView extends FrameLayout {

    private View retryView;
    private View loadingView;
    private final ViewStub retryViewStub;
    private View.OnClickListener retryClickListener;

    public LoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.common_widget_loading_indicator_view, this, true);

        loadingView = findViewById(R.id.progress);
        retryViewStub = (ViewStub) findViewById(R.id.viewstub_error);
    }

    public void showLoadingView() {
        // Before the first showRetryView there is no panel to hide.
        if (retryView != null) {
            retryView.setVisibility(View.GONE);
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    public void showRetryView() {
        if (this.retryView == null) {
            // Inflation replaces the stub, so it runs only once; the stored listener, possibly
            // null, is attached at that point.
            this.retryView = this.retryViewStub.inflate();
            this.retryView.findViewById(R.id.button_retry).setOnClickListener(retryClickListener);
        }
        this.retryView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    public void setOnRetryClickListener(View.OnClickListener listener) {
        this.retryClickListener = listener;
        if (this.retryView != null) {
            this.retryView.findViewById(R.id.button_retry).setOnClickListener(this.retryClickListener);
        }
    }
}
