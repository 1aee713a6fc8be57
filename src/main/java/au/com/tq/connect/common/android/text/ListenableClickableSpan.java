/*
 * A clickable text span that, when tapped, passes the tapped view and the text it was built with
 * to a listener; with no listener the click does nothing.
 */
package au.com.tq.connect.common.android.text;

import android.text.style.ClickableSpan;
import android.view.View;

public final class ListenableClickableSpan extends ClickableSpan {

    public interface OnClickListener {
        void onClick(View view, String text);
    }

    private final OnClickListener listener;
    private final String clickedText;

    public ListenableClickableSpan(OnClickListener listener, String clickedText) {
        this.listener = listener;
        this.clickedText = clickedText;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onClick(widget, clickedText);
        }
    }
}
