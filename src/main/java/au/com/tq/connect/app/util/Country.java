/*
 * Holds a country's display name and ISO code, and lists every country that Locale reports.
 * getCountries makes a Locale for each ISO code, skips any with an empty country, names each one
 * in the default locale and sorts them by display name.
 */
package au.com.tq.connect.app.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class Country {
    public static final String COUNTRY_CODE_AUSTRALIA = "AU";

    public final String displayName;
    public final String isoCode;

    public Country(String displayName, String isoCode) {
        this.displayName = displayName;
        this.isoCode = isoCode;
    }

    @Override
    public String toString() { return displayName; }

    public static List<Country> getCountries() {
        String[] countryCodes = Locale.getISOCountries();

        ArrayList<Country> countries = new ArrayList<>(countryCodes.length);
        for (int idx=0; idx < countryCodes.length; ++idx) {
            Locale loc = new Locale("", countryCodes[idx]);
            String country = loc.getCountry();
            if (!country.equals("")) {
                countries.add(new Country(loc.getDisplayCountry(), country));
            }
        }

        Collections.sort(countries, new Comparator<Country>() {
            @Override
            public int compare(Country lhs, Country rhs) {
                // String.compareTo orders by character code, not by locale rules, so accented
                // initials sort after plain letters.
                return lhs.displayName.compareTo(rhs.displayName);
            }
        });

        return countries;
    }
}
