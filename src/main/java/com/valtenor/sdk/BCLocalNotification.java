package com.valtenor.sdk;

import android.content.Intent;
import android.net.Uri;

import java.util.Date;
import java.util.List;

/**
 * A local notification an app schedules with BCLocalNotificationManager: it fires in a site (by ID
 * or name), not before a date, when a beacon of one of its categories is ranged at its proximity or
 * nearer, with the given title, text, icon, sound and content intent. Two notifications are equal
 * when their IDs are.
 */
public class BCLocalNotification {

    private final int id;
    private BCSite fireInSite;
    private Date fireAfter;
    private List<BCCategory> fireInCategories;
    private BCBeacon.BCProximity fireInProximity = BCBeacon.BCProximity.BC_PROXIMITY_UNKNOWN;
    private String alertContentTitle;
    private String alertContentText;
    private Integer alertSmallIcon;
    private Uri alertSound;
    private Intent contentIntent;

    public BCLocalNotification(int id) {
        this.id = id;
    }

    public int getID() {
        return id;
    }

    public BCSite getFireInSite() {
        return fireInSite;
    }

    public void setFireInSite(BCSite fireInSite) {
        this.fireInSite = fireInSite;
    }

    public Date getFireAfter() {
        return fireAfter;
    }

    public void setFireAfter(Date fireAfter) {
        this.fireAfter = fireAfter;
    }

    public List<BCCategory> getFireInCategories() {
        return fireInCategories;
    }

    public void setFireInCategories(List<BCCategory> fireInCategories) {
        this.fireInCategories = fireInCategories;
    }

    public BCBeacon.BCProximity getFireInProximity() {
        return fireInProximity;
    }

    public void setFireInProximity(BCBeacon.BCProximity fireInProximity) {
        this.fireInProximity = fireInProximity;
    }

    public String getAlertContentTitle() {
        return alertContentTitle;
    }

    public void setAlertContentTitle(String alertContentTitle) {
        this.alertContentTitle = alertContentTitle;
    }

    public String getAlertContentText() {
        return alertContentText;
    }

    public void setAlertContentText(String alertContentText) {
        this.alertContentText = alertContentText;
    }

    public Integer getAlertSmallIcon() {
        return alertSmallIcon;
    }

    public void setAlertSmallIcon(Integer alertSmallIcon) {
        this.alertSmallIcon = alertSmallIcon;
    }

    public Uri getAlertSound() {
        return alertSound;
    }

    public void setAlertSound(Uri alertSound) {
        this.alertSound = alertSound;
    }

    public Intent getContentIntent() {
        return contentIntent;
    }

    public void setContentIntent(Intent contentIntent) {
        this.contentIntent = contentIntent;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof BCLocalNotification && ((BCLocalNotification) obj).id == id;
    }
}
