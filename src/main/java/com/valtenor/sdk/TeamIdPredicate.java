/*
 * Accepts beacons or sites whose team ID equals the given one. Objects with no team ID never
 * match, nor do objects of any other type, including null.
 */
package com.valtenor.sdk;

final class TeamIdPredicate implements BCPredicate {

    private final String teamID;

    TeamIdPredicate(String teamID) {
        this.teamID = teamID;
    }

    @Override
    public boolean apply(Object obj) {
        if (obj instanceof BCBeacon) {
            return ((BCBeacon) obj).getTeamID() == null ? false : ((BCBeacon) obj).getTeamID().equals(teamID);
        } else if (obj instanceof BCSite) {
            return ((BCSite) obj).getTeamID() == null ? false : ((BCSite) obj).getTeamID().equals(teamID);
        }

        return false;
    }
}
