/*
 * Wires the share screen's three controls into ShareProductFragment: inject looks up the
 * take-photo button, the pick-photo button and the no-photo link by id, then casts and assigns
 * each one. reset nulls all three so the fragment drops its view references.
 */
package au.com.tq.connect.app.ui.share;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import au.com.tq.connect.R;

import butterknife.ButterKnife;

public class ShareProductFragment$$ViewInjector<T extends ShareProductFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.button_take_photo, "field 'buttonTakePhoto'");
    target.buttonTakePhoto = finder.castView(view, R.id.button_take_photo, "field 'buttonTakePhoto'");
    // The pick-photo id fills the buttonOpenGallery field; the quoted name only labels the error
    // raised when the view is missing.
    view = finder.findRequiredView(source, R.id.button_pick_photo, "field 'buttonOpenGallery'");
    target.buttonOpenGallery = finder.castView(view, R.id.button_pick_photo, "field 'buttonOpenGallery'");
    view = finder.findRequiredView(source, R.id.link_no_photo, "field 'linkNoPhoto'");
    target.linkNoPhoto = finder.castView(view, R.id.link_no_photo, "field 'linkNoPhoto'");
  }

  @Override public void reset(T target) {
    target.buttonTakePhoto = null;
    target.buttonOpenGallery = null;
    target.linkNoPhoto = null;
  }
}
