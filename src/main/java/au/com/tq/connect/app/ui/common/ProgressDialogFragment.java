/*
 * Shows an indeterminate progress dialog with an optional label resource under a fragment tag,
 * replacing any progress dialog already under that tag. Callers close it with the static dismiss
 * and the same tag. The label id and cancel flag are kept in the arguments, so the dialog can be
 * rebuilt after recreation.
 */
package au.com.tq.connect.app.ui.common;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public final class ProgressDialogFragment extends DialogFragment {

    public static void show(
            FragmentManager fm,
            String tag,
            int labelResId,
            boolean cancelable
            ) {
        dismiss( fm, tag );

        ProgressDialogFragment dialog = new ProgressDialogFragment();

        Bundle args = new Bundle();

        args.putInt( "labelResId", labelResId );
        args.putBoolean( "cancelable", cancelable );

        dialog.setArguments( args );

        dialog.show( fm, tag );
    }

    public static void dismiss( FragmentManager fm, String tag ) {
        Fragment f = fm.findFragmentByTag( tag );

        if ( f != null && f instanceof ProgressDialogFragment ) {
            ( (ProgressDialogFragment) f ).dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState ) {
        ProgressDialog progress = new ProgressDialog( getActivity() );

        int labelResId = getArguments().getInt( "labelResId" );

        // A label id of 0 leaves the dialog without a message.
        if ( labelResId != 0 ) {
            progress.setMessage( getActivity().getString(labelResId) );
        }

        progress.setIndeterminate( true );

        // Defaults to cancelable when the argument is missing.
        setCancelable( getArguments().getBoolean( "cancelable", true ) );

        return progress;
    }

}
