package au.com.tq.connect.app.ui.about;

import android.text.Spannable;

/**
 * Contract for a view displaying third party licence attributions.
 */
public interface LicensesView {
    /**
     * Receives the formatted licence text. It may be called again for a recreated view.
     */
    void onAttributions(Spannable attributions);
}
