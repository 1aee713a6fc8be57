/*
 * Binds the photo step's three views from a source: the take-photo and pick-photo buttons are cast
 * to Button, and the no-photo link is kept as a plain View. No listeners are attached here because
 * PhotoFragment wires its own clicks in onCreateView. reset nulls all three and runs from that
 * fragment's onDestroyView.
 */
package au.com.tq.connect.app.ui.share;

import android.view.View;
import android.widget.Button;

import au.com.tq.connect.R;

import butterknife.ButterKnife;

public class FacebookCheckInFragment$PhotoFragment$$ViewInjector<T extends FacebookCheckInFragment.PhotoFragment>
        implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.button_take_photo, "field 'takePhotoButton'");
        target.takePhotoButton = (Button) finder.castView(view, R.id.button_take_photo, "field 'takePhotoButton'");
        view = (View) finder.findRequiredView(source, R.id.button_pick_photo, "field 'pickPhotoButton'");
        target.pickPhotoButton = (Button) finder.castView(view, R.id.button_pick_photo, "field 'pickPhotoButton'");
        view = (View) finder.findRequiredView(source, R.id.link_no_photo, "field 'linkNoPhoto'");
        // No cast is needed because the field is declared as View.
        target.linkNoPhoto = view;
    }

    @Override
    public void reset(T target) {
        target.takePhotoButton = null;
        target.pickPhotoButton = null;
        target.linkNoPhoto = null;
    }
}
