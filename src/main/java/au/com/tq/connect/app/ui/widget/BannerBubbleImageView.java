package au.com.tq.connect.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import au.com.tq.connect.app.util.Metrics;

/**
 * ImageView drawn as a speech bubble: the image fills the view except its left 10dp, where it
 * narrows to an arrow pointing left, centred on the height. Outside the shape the view draws
 * nothing, so the background behind it shows. HomeScreenFragment.TextImageBannerView widens the
 * image by the same 10dp so the arrow points into the text beside it.
 */
public class BannerBubbleImageView extends ImageView {

    private final int arrowSizePx;
    private final Path bubblePath = new Path();

    public BannerBubbleImageView(Context context) {
        this(context, null);
    }

    public BannerBubbleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerBubbleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        arrowSizePx = Metrics.dipToPx(context, 10);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The rectangle from the arrow's base to the right edge, with the arrow's point at the left
        // edge, half way down. The arrow is as tall as it is wide, twice over.
        bubblePath.reset();
        bubblePath.moveTo(arrowSizePx, 0);
        bubblePath.lineTo(w, 0);
        bubblePath.lineTo(w, h);
        bubblePath.lineTo(arrowSizePx, h);
        bubblePath.lineTo(arrowSizePx, h / 2f + arrowSizePx);
        bubblePath.lineTo(0, h / 2f);
        bubblePath.lineTo(arrowSizePx, h / 2f - arrowSizePx);
        bubblePath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.clipPath(bubblePath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
