/*
 * Binds the message step's views from a source: the edit_message view is looked up and stored as a
 * TextView in messageTextView, and the check-in and cancel buttons get click listeners that call
 * the target's onCheckInClicked and onCancelClicked. reset clears only the field, so the listeners
 * stay attached to the views.
 */
package au.com.tq.connect.app.ui.share;

import android.view.View;
import android.widget.TextView;

import au.com.tq.connect.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class FacebookCheckInFragment$MessageFragment$$ViewInjector<T extends FacebookCheckInFragment.MessageFragment>
        implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted description names the member in the error raised when the view with this id
        // is absent.
        view = (View) finder.findRequiredView(source, R.id.edit_message, "field 'messageTextView'");
        target.messageTextView = (TextView) finder.castView(view, R.id.edit_message, "field 'messageTextView'");
        view = (View) finder.findRequiredView(source, R.id.button_check_in, "method 'onCheckInClicked'");
        // A debouncing listener drops rapid repeat clicks, so one tap does not start two
        // check-ins.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                target.onCheckInClicked();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.button_cancel, "method 'onCancelClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                target.onCancelClicked();
            }
        });
    }

    @Override
    public void reset(T target) {
        target.messageTextView = null;
    }
}
