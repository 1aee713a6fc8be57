/*
 * Shows a two-button alert and reports the pressed button back to a target fragment. The title,
 * message and button labels are all string resource ids. show stores the ids in the arguments
 * bundle, so the dialog can be rebuilt from them after recreation, then sets the target with its
 * request code and shows the dialog. onCreateDialog reads the bundle back and routes both buttons
 * through one listener to handleClick. handleClick passes the request code and the button to the
 * target's ResultListener, then dismisses.
 */
package au.com.tq.connect.app.ui.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public final class AlertDialogFragment extends DialogFragment {

    public interface ResultListener {

        /**
         * button is the DialogInterface which value, such as BUTTON_POSITIVE or BUTTON_NEGATIVE.
         */
        void onAlertAction( int requestCode, int button );
    }

    public static void show(
            FragmentManager fm,
            String tag,
            Fragment targetFragment,
            int targetRequestCode,
            int titleResId,
            int messageResId,
            int positiveResId,
            int negativeResId ) {
        AlertDialogFragment dialog = new AlertDialogFragment();

        Bundle args = new Bundle();

        args.putInt( "titleResId", titleResId );
        args.putInt( "messageResId", messageResId );
        args.putInt( "positiveResId", positiveResId );
        args.putInt( "negativeResId", negativeResId );

        dialog.setArguments( args );

        // The fragment manager keeps the target and its request code, which is how handleClick
        // finds the listener later.
        dialog.setTargetFragment( targetFragment, targetRequestCode );

        dialog.show( fm, tag );
    }

    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState ) {
        int titleResId = getArguments().getInt( "titleResId" );
        int messageResId = getArguments().getInt( "messageResId" );
        int positiveResId = getArguments().getInt( "positiveResId" );
        int negativeResId = getArguments().getInt( "negativeResId" );

        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick( DialogInterface dialog, int which ) {
                handleClick( which );
            }
        };

        AlertDialog alert = new AlertDialog.Builder( getActivity() )
                .setTitle( titleResId )
                .setMessage( messageResId )
                .setPositiveButton( positiveResId, clickListener )
                .setNegativeButton( negativeResId, clickListener )
                .create();

        return alert;
    }

    protected void handleClick( int which ) {
        Fragment target = getTargetFragment();
        int requestCode = getTargetRequestCode();

        ( (ResultListener) target ).onAlertAction( requestCode, which );

        dismiss();
    }
}
