/*
 * Accepts a local notification if it may fire in the given site at the given date. Its target site
 * must be absent or match the site by ID or by name. Its fire-after time must be absent or not
 * later than the date.
 */
package com.valtenor.sdk;

import java.util.Date;

final class NotificationSitePredicate implements BCPredicate {

    private final BCSite site;
    private final Date date;

    NotificationSitePredicate(BCSite site, Date date) {
        this.site = site;
        this.date = date;
    }

    @Override
    public boolean apply(Object obj) {
        BCLocalNotification notification = (BCLocalNotification) obj;
        boolean matchesSite = true;
        boolean matchesTime = true;

        // A match on either ID or name is enough. A blank ID or blank name on the notification's
        // site never matches through that field, so a site given only by name is compared by name.
        if (notification.getFireInSite() == null
                || (!BCAccountManagerHelper.isBlank(notification.getFireInSite().getSiteID()) && notification.getFireInSite().getSiteID().equals(site.getSiteID()))
                || (!BCAccountManagerHelper.isBlank(notification.getFireInSite().getName()) && notification.getFireInSite().getName().equals(site.getName()))) {
            matchesSite = true;
        } else {
            matchesSite = false;
        }

        // Example: fire-after 10:00 with a date of 10:00 matches, because equal times pass;
        // fire-after 10:01 does not.
        if (notification.getFireAfter() == null || notification.getFireAfter().getTime() <= date.getTime()) {
            matchesTime = true;
        } else {
            matchesTime = false;
        }

        return matchesSite && matchesTime;
    }
}
