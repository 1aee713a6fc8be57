/*
 * Shows a single-button error dialog with an optional title resource and a plain string message,
 * keyed by a fragment tag. show first dismisses any ErrorDialogFragment already under that tag, so
 * a new error replaces the visible one instead of stacking on it. Both values go into the
 * arguments bundle and are read back in onCreateDialog.
 */
package au.com.tq.connect.app.ui.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public final class ErrorDialogFragment extends DialogFragment {

    public static void show(
            FragmentManager fm,
            String tag,
            int titleResId,
            String message
            ) {
        dismiss( fm, tag );

        ErrorDialogFragment dialog = new ErrorDialogFragment();

        Bundle args = new Bundle();

        args.putInt( "titleResId", titleResId );
        args.putString( "message", message );

        dialog.setArguments( args );

        dialog.show( fm, tag );
    }

    /**
     * Does nothing when the tag is absent or belongs to a different fragment type.
     */
    public static void dismiss(FragmentManager fm, String tag) {
        Fragment f = fm.findFragmentByTag( tag );

        if ( f != null && f instanceof ErrorDialogFragment ) {
            ( (ErrorDialogFragment) f ).dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState ) {
        int titleResId = getArguments().getInt( "titleResId" );

        // A title id of 0 means no title, so null is passed to setTitle.
        String title = titleResId != 0 ? getActivity().getString( titleResId ) : null;

        AlertDialog alert = new AlertDialog.Builder( getActivity() )
                .setTitle( title )
                .setMessage( getArguments().getString( "message", "" ) )
                .setPositiveButton( android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick( DialogInterface dialog, int which ) {
                        // OK only closes the dialog; no result is reported to any other fragment.
                        dismiss();
                    }
                } )
                .create();

        return alert;
    }
}
