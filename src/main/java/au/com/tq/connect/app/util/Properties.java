package au.com.tq.connect.app.util;

import android.util.Property;
import android.view.View;

public final class Properties {
    private Properties() { }

    /**
     * A view's layout params height, for animators. Setting it lays the view out again, so the
     * view's layout params must be set.
     */
    public static class LayoutParamsHeightProperty extends Property<View, Integer> {

        public LayoutParamsHeightProperty() {
            super(Integer.class, "layoutParamsHeight");
        }

        @Override
        public Integer get(View view) {
            return view.getLayoutParams().height;
        }

        @Override
        public void set(View view, Integer height) {
            view.getLayoutParams().height = height;
            view.requestLayout();
        }
    }
}
