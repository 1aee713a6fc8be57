package com.valtenor.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Insights (usage figures) the API computes for a team, app, site, category or beacon over a
 * period ending at a date; the request's end date, period and duration are kept with them.
 */
public abstract class BCInsights implements Parcelable {

    /**
     * The length of one step of insights, sent to the API as 0, 1 or 2.
     */
    public enum BCInsightsPeriod {
        BC_INSIGHTS_PERIOD_DAY,
        BC_INSIGHTS_PERIOD_WEEK,
        BC_INSIGHTS_PERIOD_MONTH
    }

    public static int getPeriodAsInt(BCInsightsPeriod period) {
        return period.ordinal();
    }

    private Date endDate;
    private BCInsightsPeriod period;
    private Long duration;

    protected BCInsights() {
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setPeriod(BCInsightsPeriod period) {
        this.period = period;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(endDate == null ? null : endDate.getTime());
        dest.writeString(period == null ? null : period.name());
        dest.writeValue(duration);
    }

    protected BCInsights(Parcel in) {
        Long time = (Long) in.readValue(Long.class.getClassLoader());
        endDate = time == null ? null : new Date(time);
        String name = in.readString();
        period = name == null ? null : BCInsightsPeriod.valueOf(name);
        duration = (Long) in.readValue(Long.class.getClassLoader());
    }
}
