/*
 * Shows a modal calendar picker limited to a date range and passes the confirmed date back to a
 * target fragment. The static show method checks the target's type and dismisses any dialog
 * already shown under the same tag. It then packs the dates and string resource ids into arguments
 * and shows a new instance, and onCreateDialog later reads those arguments back to build the
 * dialog. The chosen date reaches the target's OnDateSelectedListener together with the request
 * code given to show, so one target can tell several pickers apart.
 */
package au.com.tq.connect.app.ui.setup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;

import au.com.tq.connect.R;

import com.squareup.timessquare.CalendarPickerView;

import java.util.Locale;

import org.joda.time.LocalDate;

public class CalendarDialogFragment extends DialogFragment {

    /**
     * Looks up the fragment under the tag and dismisses it only if it is a CalendarDialogFragment,
     * so a different fragment using the same tag is left alone; an unknown tag does nothing.
     */
    private static void dismiss(FragmentManager fragmentManager, String fragmentTag) {
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
        if (fragment != null && fragment instanceof CalendarDialogFragment) {
            ((CalendarDialogFragment)fragment).dismiss();
        }
    }

    public static void show(FragmentManager fragmentManager, String fragmentTag, int titleResId, int confirmResId, int cancelResId,
            LocalDate initialDate, LocalDate minDate, LocalDate maxDate, Fragment targetFragment, int requestCode) {

        // Checking here makes a wrong caller fail at once rather than only when the user confirms
        // a date; a null target also fails, since instanceof is false for null.
        if (!(targetFragment instanceof OnDateSelectedListener)) {
            throw new IllegalArgumentException("Target must implement OnDateSelectedListener");
        }

        // Remove any existing dialogs
        dismiss(fragmentManager, fragmentTag);

        // All inputs go through the arguments Bundle rather than fields, so the framework can
        // rebuild the dialog from them; Joda LocalDate is Serializable, which lets the dates go in
        // as-is.
        CalendarDialogFragment dialog = new CalendarDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("initialDate", initialDate);
        args.putSerializable("minDate", minDate);
        args.putSerializable("maxDate", maxDate);
        args.putInt("titleResId", titleResId);
        args.putInt("confirmResId", confirmResId);
        args.putInt("cancelResId", cancelResId);
        // The fragment framework keeps the target and request code, and the confirm button reads
        // them back through getTargetFragment and getTargetRequestCode.
        dialog.setTargetFragment(targetFragment, requestCode);
        dialog.setArguments(args);
        dialog.show(fragmentManager, fragmentTag);
    }

    /**
     * The target fragment implements this; requestCode is the value passed to show, and date is
     * the day picked in the calendar.
     */
    public interface OnDateSelectedListener {
        void onDateSelected(int requestCode, LocalDate date);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The root of the calendar layout must be a CalendarPickerView for this cast to succeed.
        final CalendarPickerView view = (CalendarPickerView) LayoutInflater.from(getActivity()).inflate(R.layout.calendar, null, false);

        // These keys match the ones show wrote; all three dates must be non-null because toDate is
        // called on each below.
        LocalDate initialDate = (LocalDate) getArguments().getSerializable("initialDate");
        LocalDate minDate = (LocalDate) getArguments().getSerializable("minDate");
        LocalDate maxDate = (LocalDate) getArguments().getSerializable("maxDate");
        int titleResId = getArguments().getInt("titleResId");
        int confimResId = getArguments().getInt("confirmResId");
        int cancelResId = getArguments().getInt("cancelResId");

        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(titleResId)
                .setView(view)
                .setPositiveButton(confimResId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // The target is checked again at click time, because this instance may
                        // have been recreated from saved state after show ran.
                        Fragment target = getTargetFragment();
                        if (target == null) throw new IllegalStateException("Target required");

                        if (!(target instanceof OnDateSelectedListener)) {
                            throw new IllegalStateException("Target must implement OnDateSelectedListener");
                        }
                        // The picker returns a java.util.Date; wrapping it in LocalDate keeps only
                        // the calendar day in the default time zone.
                        LocalDate date = new LocalDate(view.getSelectedDate());
                        ((OnDateSelectedListener)target).onDateSelected(getTargetRequestCode(), date);
                        dismiss();
                    }
                }).setNegativeButton(cancelResId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dismiss();
                    }
                }).create();

        // The picker is set up after create, with its range running from minDate to maxDate and
        // initialDate preselected, and it formats in US locale whatever the device locale is.
        view.init(minDate.toDate(), maxDate.toDate(), Locale.US)
                .withSelectedDate(initialDate.toDate());


        // The resize waits for the show event, so it runs once the dialog window exists.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                view.fixDialogDimens();
            }
        });

        return dialog;
    }
}
