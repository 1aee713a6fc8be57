/*
 * Pairs one journey section with its media. create stores the media as a read-only view of the
 * caller's list; that list must be non-null, since Collections.unmodifiableList throws on null.
 */
package au.com.tq.connect.lib.entity;

import au.com.tq.connect.lib.db.entity.JourneySection;
import au.com.tq.connect.lib.db.entity.ProductMedia;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;
import java.util.List;

/**
 * A wrapper for a journey section and its media.
 */
public abstract class FullJourneySection {

    public static FullJourneySection create(JourneySection basicDetail, List<ProductMedia> media) {
        return new AutoParcel_FullJourneySection(basicDetail, Collections.unmodifiableList(media));
    }

    public abstract JourneySection basicDetail();
    public abstract List<ProductMedia> media();

    @Retention(RetentionPolicy.SOURCE)
    public @interface State {}
    
}
