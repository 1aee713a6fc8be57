/*
 * Lets the user pick a country and, only when that country is Australia, a state, using two
 * spinners whose contents are built in onActivityCreated. The country spinner's listener shows or
 * hides the state spinner as the choice changes. getSelectedState repeats the Australia check, so
 * a state left from an earlier choice is not returned for another country. The setters and getters
 * use the adapters built in onActivityCreated, so they must be called after it and before
 * onDestroyView resets the views.
 */
package au.com.tq.connect.app.ui.setup;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import au.com.tq.connect.R;
import au.com.tq.connect.app.adapter.HintListAdapter;
import au.com.tq.connect.app.adapter.PairArrayAdapter;
import au.com.tq.connect.app.util.Country;
import au.com.tq.connect.common.android.util.Lists;
import au.com.tq.connect.common.android.util.Predicate;
import au.com.tq.connect.common.android.widget.floatlabellayout.FloatLabelSpinnerLayout;

import butterknife.ButterKnife;

public final class CountrySelectFragment extends Fragment {

    /**
     * Compared case-insensitively against Country.isoCode to decide whether the state spinner
     * applies.
     */
    private static final String AUSTRALIA_CODE = "AU";

    protected FloatLabelSpinnerLayout spinnerCountry;
    protected FloatLabelSpinnerLayout spinnerState;

    private HintListAdapter<Country> countryAdapter;

    @Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_country_select, container, false);
        ButterKnife.inject(this, v);
        return v;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();
        Resources res = getResources();
        // The state spinner starts hidden and becomes visible only after Australia is selected.
        spinnerState.setVisibility(View.GONE);

        // The adapter takes a hint string resource; the listener and setSelectedCountry treat
        // position 0 as the no-choice row.
        countryAdapter = new HintListAdapter<>(activity, R.string.label_country,
                android.R.layout.simple_spinner_item, android.R.layout.simple_spinner_dropdown_item);
        countryAdapter.setData(Country.getCountries());
        spinnerCountry.getEditView().setAdapter(countryAdapter);
        spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                // Position 0 is skipped, so going back to it leaves the state spinner as it was;
                // otherwise, for example, an item with isoCode "au" shows the state spinner and
                // any other code hides it.
                if (position != 0) {
                    String selectedCountry = ((Country) countryAdapter.getItem(position)).isoCode;
                    boolean isAustralia = AUSTRALIA_CODE.equalsIgnoreCase(selectedCountry);
                    spinnerState.setVisibility(isAustralia ? View.VISIBLE : View.GONE);
                }
            }

            @Override public void onNothingSelected(final AdapterView<?> parent) {
                spinnerState.setVisibility(View.GONE);
            }
        });

        // The state adapter gets the state label as its hint, and its entries are state_keys
        // zipped with state_values; the key, held in Pair.first, is what setSelectedState and
        // getSelectedState work with.
        stateAdapter = new PairArrayAdapter<>(activity, android.R.layout.simple_spinner_item, true, res.getString(R.string.label_state));
        stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stateAdapter.addAll(Lists.zipToPairs(res.getStringArray(R.array.state_keys), res.getStringArray(R.array.state_values)));
        spinnerState.getEditView().setAdapter(stateAdapter);
    }

    /**
     * Finds a country whose isoCode matches case-insensitively, and an unknown or null code
     * selects position 0; passing false to setSelection turns off the change animation.
     */
    public void setSelectedCountry(final String countryIsoCode) {
        int position = countryAdapter.findPosition(new Predicate<Country>() {
            @Override public Boolean call(final Country country) {
                return (country.isoCode != null && country.isoCode.equalsIgnoreCase(countryIsoCode));
            }
        });
        if (position != -1) {
            spinnerCountry.getEditView().setSelection(position, false);
        } else {
            spinnerCountry.getEditView().setSelection(0, false);
        }
    }

    PairArrayAdapter<String, String> stateAdapter;

    /**
     * Looks a state up by its key; a key that is not found falls back to position 0.
     */
    public void setSelectedState(String key) {
        int position = stateAdapter.findPosition(key);
        if (position != -1) {
            spinnerState.getEditView().setSelection(position, false);
        } else {
            spinnerState.getEditView().setSelection(0, false);
        }
    }

    /**
     * Returns null when the spinner has no selected item.
     */
    public String getSelectedCountry() {
        Country selectedCountry = (Country) spinnerCountry.getEditView().getSelectedItem();
        return selectedCountry != null ? selectedCountry.isoCode : null;
    }

    /**
     * A state counts only while the selected country is Australia, and null also comes back when
     * no item or no key is selected.
     */
    public String getSelectedState() {
        String country = getSelectedCountry();
        if (country != null && AUSTRALIA_CODE.equalsIgnoreCase(country)) {
            Pair<String, String> state = (Pair<String, String>) spinnerState.getEditView().getSelectedItem();
            if (state != null && state.first != null) {
                return state.first;
            }
        }
        return null;
    }
}
