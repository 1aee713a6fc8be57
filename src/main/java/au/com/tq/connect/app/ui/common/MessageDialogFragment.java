/*
 * Shows a non-cancelable message dialog with an optional title resource and a single OK button,
 * and can tell a target fragment when the user acknowledges it. Each show replaces any
 * MessageDialogFragment already under the same tag. The short show overload passes no target, so
 * acknowledging just closes the dialog. The title id and message are stored in the arguments
 * bundle, and the dialog is built from them in onCreateDialog.
 */
package au.com.tq.connect.app.ui.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public final class MessageDialogFragment extends DialogFragment {

    public interface Listener {

        void onMessageDialogAcknowledged( int requstCode );
    }

    public static void show(
            FragmentManager fm,
            String tag,
            int titleResId,
            String message ) {
        show( fm, tag, titleResId, message, null, 0 );
    }

    public static void show(
            FragmentManager fm,
            String tag,
            int titleResId,
            String message,
            Fragment targetFragment,
            int targetRequestCode ) {
        dismiss( fm, tag );

        MessageDialogFragment dialog = new MessageDialogFragment();

        Bundle args = new Bundle();

        // Without a target, the request code is ignored.
        if ( targetFragment != null ) {
            dialog.setTargetFragment( targetFragment, targetRequestCode );
        }

        args.putInt( "title_res_id", titleResId );
        args.putString( "message", message );

        dialog.setArguments( args );

        dialog.show( fm, tag );
    }

    public static void dismiss( FragmentManager fm, String tag ) {
        Fragment f = fm.findFragmentByTag( tag );

        if ( f != null && f instanceof MessageDialogFragment ) {
            ( (MessageDialogFragment) f ).dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState ) {
        int titleResId = getArguments().getInt( "title_res_id" );

        // A title id of 0 leaves the dialog untitled.
        String title = titleResId != 0 ? getActivity().getString( titleResId ) : null;

        AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );

        if ( title != null ) {
            builder.setTitle( title );
        }

        // Back presses and outside touches cannot close the dialog, so OK is the only way out and
        // the listener is never bypassed.
        this.setCancelable( false );

        builder.setMessage( getArguments().getString( "message", "" ) );

        builder.setPositiveButton( android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick( DialogInterface dialog, int which ) {
                // The dialog is dismissed before the target is notified; the notice is skipped
                // when the target is absent or does not implement Listener.
                dismiss();

                Fragment target = getTargetFragment();

                if ( target != null && target instanceof Listener ) {
                    ( (Listener) target ).onMessageDialogAcknowledged( getTargetRequestCode() );
                }
            }
        } );

        return builder.create();
    }

}
