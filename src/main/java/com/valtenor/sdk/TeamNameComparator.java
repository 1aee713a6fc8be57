/*
 * Orders teams by name using the default locale's collation, ascending or descending. Tertiary
 * strength counts case and accent differences, so names spelled differently rarely compare equal.
 */
package com.valtenor.sdk;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

final class TeamNameComparator implements Comparator {

    private final boolean ascending;

    TeamNameComparator(boolean ascending) {
        this.ascending = ascending;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        BCTeam lhsTeam = (BCTeam) lhs;
        BCTeam rhsTeam = (BCTeam) rhs;

        // A new collator is built for every comparison, so a change of default locale takes effect
        // on the next call.
        Collator alphabeticalComparator = Collator.getInstance(Locale.getDefault());
        alphabeticalComparator.setStrength(Collator.TERTIARY);

        return ascending ? alphabeticalComparator.compare(lhsTeam.getName(), rhsTeam.getName()) : -alphabeticalComparator.compare(lhsTeam.getName(), rhsTeam.getName());
    }
}
