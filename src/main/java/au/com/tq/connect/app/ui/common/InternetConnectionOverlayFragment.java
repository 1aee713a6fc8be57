/*
 * Shows an overlay message while the device has no connected active network and hides it
 * otherwise. The message resource id travels in the arguments, and the inflated root view is used
 * as the TextView. While the fragment is resumed, a receiver for connectivity-change broadcasts
 * re-checks the state. onResume also checks once before registering, so the overlay is correct
 * even if the network changed while the fragment was paused.
 */
package au.com.tq.connect.app.ui.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import au.com.tq.connect.R;

final public class InternetConnectionOverlayFragment extends Fragment {

    /**
     * Created once in onCreate and reused for each resume/pause registration pair.
     */
    protected NetworkChangeReceiver networkChangeReceiver;
    protected ConnectivityManager cm;
    protected TextView overlayText;

    class NetworkChangeReceiver extends BroadcastReceiver {

        public IntentFilter createIntentFilter() {
            return new IntentFilter( "android.net.conn.CONNECTIVITY_CHANGE" );
        }

        @Override
        public void onReceive( Context context, Intent intent ) {
            updateForCurrentNetworkState();
        }
    }

    public static InternetConnectionOverlayFragment newInstance(int messageTextResId) {
        InternetConnectionOverlayFragment fragment = new InternetConnectionOverlayFragment();

        Bundle args = new Bundle();

        args.putInt( "message_res_id", messageTextResId );

        fragment.setArguments( args );

        return fragment;
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        View v = inflater.inflate( R.layout.fragment_internet_connection_overlay, container, false );

        // The layout's root view must be a TextView for this cast to hold.
        overlayText = (TextView) v;
        overlayText.setText( getArguments().getInt( "message_res_id" ) );

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        overlayText = null;
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        networkChangeReceiver = new NetworkChangeReceiver();
    }

    @Override
    public void onAttach( Context context ) {
        super.onAttach( context );

        // Cleared again in onDetach; updateForCurrentNetworkState does nothing while this or the
        // view is null.
        cm = (ConnectivityManager) getActivity().getSystemService( Context.CONNECTIVITY_SERVICE );
    }

    @Override
    public void onDetach() {
        super.onDetach();

        cm = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        updateForCurrentNetworkState();
        getActivity().registerReceiver( networkChangeReceiver, networkChangeReceiver.createIntentFilter() );
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        getActivity().unregisterReceiver( networkChangeReceiver );
    }

    @SuppressWarnings( "deprecation" )
    protected void updateForCurrentNetworkState() {
        // Either field can be null outside the attach or view lifetime, and in that case the call
        // leaves everything unchanged.
        if ( cm != null && overlayText != null ) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            // No active network (null) counts as disconnected, so the overlay is shown.
            if ( activeNetwork != null && activeNetwork.isConnected() ) {
                // we're connected..
                overlayText.setVisibility( View.GONE );
            } else {
                overlayText.setVisibility( View.VISIBLE );
            }
        }
    }
}
