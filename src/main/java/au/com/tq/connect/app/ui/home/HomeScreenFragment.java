/*
 * Builds the home screen. The fragment inflates its layout, records a screen view, loads the
 * banner logo, connects five menu items to navigation calls on the host activity's ScreenDisplay,
 * and nests a LoginBarFragment in a child container. The isInitialized flag keeps this setup to
 * one run per fragment instance, while onResume sets the action bar title again each time the
 * screen comes back. TextImageBannerView places a text view and a bubble image side by side,
 * splitting the width around a fixed arrow overlap. HomeScreenRowView reads four required XML
 * attributes and fills such a banner with them.
 */
package au.com.tq.connect.app.ui.home;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.tq.connect.R;
import au.com.tq.connect.app.AppComponent;
import au.com.tq.connect.app.base.BaseActivity;
import au.com.tq.connect.app.ui.ActionBarController;
import au.com.tq.connect.app.ui.ScreenDisplay;
import au.com.tq.connect.app.ui.widget.BannerBubbleImageView;
import au.com.tq.connect.app.util.Drawables;
import au.com.tq.connect.app.util.Metrics;


public final class HomeScreenFragment extends BaseActivity.BaseFragment {

    /**
     * Set on the first onActivityCreated so that listeners, the logo load and the child
     * transaction are not repeated if onActivityCreated runs again on this same instance.
     */
    boolean isInitialized = false;

    public static HomeScreenFragment newInstance() {
        return new HomeScreenFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Lies outside the isInitialized guard, so every activity creation is tracked, not just
        // the first.
        getTracker().trackScreenView("Home");

        View v = getView();
        assert v != null;

        if (!isInitialized) {
            isInitialized = true;

            // The host activity must implement ScreenDisplay.Provider, or this cast throws
            // ClassCastException; the display is captured as final so the click listeners below
            // can use it.
            final ScreenDisplay display = ((ScreenDisplay.Provider) getActivity()).getScreenDisplay();

            AppComponent.component().picasso().load(R.drawable.img_logo)
                    .into(((ImageView) v.findViewById(R.id.image_banner)));

            v.findViewById(R.id.item_explore).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    display.showExplore();
                }
            });

            v.findViewById(R.id.item_hot_5).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    display.showWhatsHot();
                }
            });

            v.findViewById(R.id.item_maps).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    display.showMaps();
                }
            });

            v.findViewById(R.id.item_search).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    display.showSearch();
                }
            });

            v.findViewById(R.id.item_wifi).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    display.showWiFi();
                }
            });

            // The child fragment manager ties the login bar's lifetime to this fragment rather
            // than to the activity.
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            // A restored child manager may already hold the login bar in this container, and
            // looking it up by id stops a second copy being added; the commit then runs with an
            // empty transaction.
            if (fm.findFragmentById(R.id.fragment_login_bar) == null) {
                ft.add(R.id.fragment_login_bar, new LoginBarFragment());
            }

            ft.commit();
        }
    }

    /**
     * Runs on every resume, so the title comes back after another screen changes it; the host must
     * also implement ActionBarController.Provider.
     */
    @Override
    public void onResume() {
        super.onResume();

        ((ActionBarController.Provider) getActivity()).getActionBarController().setTitle(getString(R.string.in_app_name));
    }

    /**
     * Children come from view_text_image_banner and must be a TextView at index 0 and a
     * BannerBubbleImageView at index 1, or the constructor's casts throw.
     */
    public static class TextImageBannerView extends ViewGroup {

        final TextView text;
        final BannerBubbleImageView image;

        /**
         * 10dp converted to pixels once at construction; the image is widened by this amount and
         * the text narrowed by the same amount, so their widths still add up to the full width.
         */
        final int arrowSizePx;

        public TextImageBannerView(Context context) {
            this(context, null);
        }

        public TextImageBannerView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public TextImageBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);

            LayoutInflater.from(context).inflate(R.layout.view_text_image_banner, this, true);

            this.text = (TextView) getChildAt(0);
            this.image = (BannerBubbleImageView) getChildAt(1);
            this.arrowSizePx = Metrics.dipToPx(context, 10);
        }

        /**
         * Width is taken from the spec's size whatever its mode, and height follows the image. For
         * example, width 720 with arrowSizePx 30 (10dp at 3x density) gives the text 330 px and
         * the image 390 px.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            final int width = MeasureSpec.getSize(widthMeasureSpec);

            final ViewGroup.LayoutParams textLp = text.getLayoutParams();
            final ViewGroup.LayoutParams imageLp = image.getLayoutParams();

            textLp.width = width / 2 - arrowSizePx;
            imageLp.width = width / 2 + arrowSizePx;

            text.setLayoutParams(textLp);
            image.setLayoutParams(imageLp);

            // Both calls must come after the layout params are updated, because measureChild reads
            // those params to produce exact child widths from the parent spec.
            measureChild(text, widthMeasureSpec, heightMeasureSpec);
            measureChild(image, widthMeasureSpec, heightMeasureSpec);

            setMeasuredDimension(width, image.getMeasuredHeight());
        }

        /**
         * Text runs from the left edge to its measured width; the image fills from there to the
         * right edge, both at the full height.
         */
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            text.layout(0, 0, text.getMeasuredWidth(), b - t);
            image.layout(text.getMeasuredWidth(), 0, r - l, b - t);
        }
    }

    /**
     * Clickable, focusable FrameLayout for one home menu row; the image, textIcon, textBackground
     * and text attributes are all required.
     */
    public static class HomeScreenRowView extends FrameLayout {
        public HomeScreenRowView(Context context) {
            this(context, null);
        }

        public HomeScreenRowView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public HomeScreenRowView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);

            final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HomeScreenRowView);

            final int imageRes;
            final int iconRes;
            final int textBackgroundRes;
            final String text;

            // Indices into R.styleable.HomeScreenRowView: image, textIcon, textBackground, text
            try {
                // getResourceId gives 0 and getString gives null for an absent attribute; the
                // checks below turn these into IllegalArgumentException after the array is
                // recycled.
                imageRes = ta.getResourceId(R.styleable.HomeScreenRowView_image, 0);
                iconRes = ta.getResourceId(R.styleable.HomeScreenRowView_textIcon, 0);
                textBackgroundRes = ta.getResourceId(R.styleable.HomeScreenRowView_textBackground, 0);
                text = ta.getString(R.styleable.HomeScreenRowView_text);
            } finally {
                // Recycling in finally releases the TypedArray even if a read throws.
                ta.recycle();
            }

            if (imageRes == 0) throw new IllegalArgumentException("Missing image");
            if (iconRes == 0) throw new IllegalArgumentException("Missing textIcon");
            if (textBackgroundRes == 0) throw new IllegalArgumentException("Missing textBackground");
            if (text == null) throw new IllegalArgumentException("Missing text");

            setClickable(true);
            setFocusable(true);

            // The text background becomes the background of the whole row, not just of the text.
            setBackgroundResource(textBackgroundRes);

            LayoutInflater.from(context).inflate(R.layout.view_home_screen_row, this, true);

            // The row layout's first child must be a TextImageBannerView; its package-private text
            // and image fields are written directly.
            TextImageBannerView content = ((TextImageBannerView) getChildAt(0));

            content.text.setText(text);
            // The icon sits left of the text at its intrinsic size.
            content.text.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
            // The image resource is converted to a bitmap by Drawables.getAssetImage rather than
            // set as a resource.
            content.image.setImageBitmap(Drawables.getAssetImage(context, imageRes));
        }
    }
}
