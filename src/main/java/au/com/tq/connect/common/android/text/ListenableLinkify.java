/*
 * Turns the links Linkify finds in a TextView into spans that report clicks, with the linked text,
 * to one shared listener instead of running their default action.
 */
package au.com.tq.connect.common.android.text;

import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.widget.TextView;

public final class ListenableLinkify {

    public static void addListenableLinks(final TextView textView, int linkifyFlags,
            final ListenableClickableSpan.OnClickListener listener) {
        Linkify.addLinks(textView, linkifyFlags);
        if (textView.getText() instanceof Spannable) {
            Spannable spannable = (Spannable) textView.getText();
            ClickableSpan[] spans = spannable.getSpans(0, spannable.length(), ClickableSpan.class);
            // Every clickable span over the whole text, whether Linkify added it or it was already
            // there, is swapped for one carrying its own covered text. For example, a span over
            // "hello" in "visit hello" reports "hello". The range and flags stay the same.
            for (ClickableSpan originalSpan : spans) {
                int start = spannable.getSpanStart(originalSpan);
                int end = spannable.getSpanEnd(originalSpan);
                int flags = spannable.getSpanFlags(originalSpan);
                // The old span is removed before the new one is set, so only the listener's span
                // reacts at that range.
                spannable.removeSpan(originalSpan);
                String text = spannable.subSequence(start, end).toString();
                ListenableClickableSpan newSpan = new ListenableClickableSpan(listener, text);
                spannable.setSpan(newSpan, start, end, flags);
            }
            textView.setText(spannable);
        }
    }
}
