package au.com.tq.connect.app.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Builds styled text in order: pushSpan starts a span where the text is now, and popSpan ends the
 * most recently started one where the text is then.
 */
public final class Truss {
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private final Deque<Span> stack = new ArrayDeque<>();

    public Truss append(CharSequence text) {
        builder.append(text);
        return this;
    }

    public Truss pushSpan(Object span) {
        stack.addLast(new Span(builder.length(), span));
        return this;
    }

    public Truss popSpan() {
        Span span = stack.removeLast();
        builder.setSpan(span.span, span.start, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * Ends any spans still open, and returns the text.
     */
    public CharSequence build() {
        while (!stack.isEmpty()) {
            popSpan();
        }
        return builder;
    }

    private static final class Span {
        final int start;
        final Object span;

        Span(int start, Object span) {
            this.start = start;
            this.span = span;
        }
    }
}
