/*
 * Shows login and register buttons and lets LoginBarPresenter show or hide the whole bar. Each
 * button forwards to the host activity's ScreenDisplay, so the host must implement
 * ScreenDisplay.Provider.
 */
package au.com.tq.connect.app.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.tq.connect.R;
import au.com.tq.connect.app.base.PresenterFragment;
import au.com.tq.connect.app.ui.ScreenDisplay;

import nucleus.factory.RequiresPresenter;

@RequiresPresenter(LoginBarPresenter.class)
public final class LoginBarFragment
        extends PresenterFragment<Object, LoginBarView, LoginBarPresenter>
        implements LoginBarView {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login_bar, container, false);

        // The activity is looked up at click time, so the call reaches the activity attached at
        // that moment rather than one captured at inflation.
        v.findViewById(R.id.button_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ScreenDisplay.Provider) getActivity()).getScreenDisplay().showLogin();
            }
        });

        v.findViewById(R.id.button_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ScreenDisplay.Provider) getActivity()).getScreenDisplay().showRegister();
            }
        });

        return v;
    }

    /**
     * Assumes the view exists when the presenter calls; getView() would be null before
     * onCreateView or after the view is destroyed.
     */
    @Override
    public void onShowBar() {
        getView().setVisibility(View.VISIBLE);
    }

    @Override
    public void onHideBar() {
        // GONE takes the bar out of layout, so the surrounding screen reclaims its space.
        getView().setVisibility(View.GONE);
    }
}
