/*
 * Headless fragment that owns a Facebook UiLifecycleHelper and drives it from its own lifecycle,
 * so a host activity only has to add this fragment instead of forwarding each callback itself.
 * findOrAdd reuses the fragment already registered under the tag, or adds a new one with no view.
 * The helper is created in onCreate, and each later callback is passed on to it after the
 * superclass call. Session status changes go to the host only when the host implements
 * HostProtocol.
 */
package au.com.tq.connect.app.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import au.com.tq.connect.common.android.util.fragments.Fragments;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;

public class FacebookUiLifecycleFragment extends Fragment {

    public interface HostProtocol {
        void onFacebookStatusCallback( Session session, SessionState sessionState, Exception e );
    }

    /**
     * Looking up by tag keeps one helper per host, including when the fragment manager restores an
     * earlier instance after recreation.
     */
    public static FacebookUiLifecycleFragment findOrAdd( FragmentManager fm, String tag ) {
        FacebookUiLifecycleFragment instance = (FacebookUiLifecycleFragment) fm.findFragmentByTag( tag );

        if ( instance == null ) {
            instance = new FacebookUiLifecycleFragment();

            fm.beginTransaction().add( instance, tag ).commit();
        }

        return instance;
    }

    private UiLifecycleHelper facebookUiLifecycleHelper;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        // The helper has to exist before any other forwarded callback runs, because those methods
        // use it without a null check.
        facebookUiLifecycleHelper = new UiLifecycleHelper( getActivity(), new Session.StatusCallback() {

            @Override
            public void call( Session session, SessionState sessionState, Exception e ) {
                // A host without HostProtocol still gets the helper's lifecycle handling; only the
                // status notification is dropped.
                if ( Fragments.hostImplements( FacebookUiLifecycleFragment.this, HostProtocol.class ) ) {
                    HostProtocol host = Fragments.castHost( FacebookUiLifecycleFragment.this, HostProtocol.class );
                    host.onFacebookStatusCallback( session, sessionState, e );
                }
            }

        } );

        facebookUiLifecycleHelper.onCreate( savedInstanceState );
    }

    @Override
    public void onSaveInstanceState( Bundle outState ) {
        super.onSaveInstanceState( outState );
        facebookUiLifecycleHelper.onSaveInstanceState( outState );
    }

    @Override
    public void onResume() {
        super.onResume();
        facebookUiLifecycleHelper.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        facebookUiLifecycleHelper.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        facebookUiLifecycleHelper.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        facebookUiLifecycleHelper.onDestroy();
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        facebookUiLifecycleHelper.onActivityResult( requestCode, resultCode, data );
    }

}
