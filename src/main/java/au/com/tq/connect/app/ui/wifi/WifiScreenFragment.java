/*
 * Shows a screen with one button that opens the map filtered to free and paid Wi-Fi options and
 * records a tracker event. onCreateView inflates the layout and binds the button before wiring its
 * click. The screen view is tracked once the activity exists, and the action bar title is set
 * again on every resume. The host activity must implement ScreenDisplay.Provider and
 * ActionBarController.Provider, or the casts throw ClassCastException.
 */
package au.com.tq.connect.app.ui.wifi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import au.com.tq.connect.R;
import au.com.tq.connect.app.base.BaseActivity;
import au.com.tq.connect.app.ui.ActionBarController;
import au.com.tq.connect.app.ui.ScreenDisplay;
import au.com.tq.connect.lib.entity.ProductFilter;

import butterknife.ButterKnife;
import butterknife.InjectView;

public class WifiScreenFragment extends BaseActivity.BaseFragment {
    public static WifiScreenFragment newInstance() {
        return new WifiScreenFragment();
    }

    @InjectView(R.id.button_wifi_finder) protected Button buttonWifiFinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_wifi, container, false);
        // Injection fills buttonWifiFinder, which is null until this call.
        ButterKnife.inject(this, v);

        buttonWifiFinder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductFilter filter = ProductFilter.EMPTY.builder()
                        .addOption(ProductFilter.OPTION_WIFI_FREE)
                        .addOption(ProductFilter.OPTION_WIFI_PAID)
                        .build();


                ((ScreenDisplay.Provider)getActivity())
                        .getScreenDisplay().showMapsWithFilter(filter);

                getTracker().trackEvent("Search", "Wifi");
            }
        });

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getTracker().trackScreenView("Wifi");
    }

    @Override
    public void onResume() {
        super.onResume();

        ((ActionBarController.Provider)getActivity())
                .getActionBarController()
                .setTitle(getString(R.string.nav_item_wifi));
    }
}
