/*
 * Accepts teams whose owner's user name equals the given name. A team with no owner never matches.
 */
package com.valtenor.sdk;

final class TeamOwnerPredicate implements BCPredicate {

    private final String ownerName;

    TeamOwnerPredicate(String ownerName) {
        this.ownerName = ownerName;
    }

    @Override
    public boolean apply(Object obj) {
        return ((BCTeam) obj).getOwner() == null ? false : ((BCTeam) obj).getOwner().getUserName().equals(ownerName);
    }
}
