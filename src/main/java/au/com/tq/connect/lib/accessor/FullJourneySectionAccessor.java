/*
 * Joins a journey section with its product media into one FullJourneySection. Both reads go to
 * combineLatest, which emits once each read has produced a value. After that it emits again
 * whenever either read emits, pairing the new value with the other's latest.
 */
package au.com.tq.connect.lib.accessor;

import au.com.tq.connect.common.android.util.Lists;
import au.com.tq.connect.lib.db.accessor.JourneySectionAccessor;
import au.com.tq.connect.lib.db.accessor.ProductMediaAccessor;
import au.com.tq.connect.lib.db.entity.JourneySection;
import au.com.tq.connect.lib.db.entity.ProductMedia;
import au.com.tq.connect.lib.entity.FullJourneySection;

import java.util.List;

import rx.Observable;
import rx.functions.FuncN;

public final class FullJourneySectionAccessor {

    // ==============================
    // Fields

    private final JourneySectionAccessor journeySectionAccessor;
    private final ProductMediaAccessor productMediaAccessor;

    // ==============================
    // Constructors

    public FullJourneySectionAccessor(JourneySectionAccessor journeySectionAccessor, ProductMediaAccessor productMediaAccessor) {
        this.journeySectionAccessor = journeySectionAccessor;
        this.productMediaAccessor = productMediaAccessor;
    }

    // ==============================
    // Logic

    public Observable<FullJourneySection> readFullJourneySectionData(String journeySectionId) {
        // An error from either read ends the combined stream with that error. If either read
        // completes without emitting, no FullJourneySection is produced.
        return Observable.combineLatest(
                Lists.from(
                        journeySectionAccessor.readSection(journeySectionId),
                        productMediaAccessor.readByJourneySectionServiceId(journeySectionId)
                ),
                new FuncN<FullJourneySection>() {
            // args follow the list order, section first and then media. The List cast checks only
            // the raw type at runtime, so an index mix-up shows up only when an element is used.
            @Override public FullJourneySection call(Object... args) {
                return FullJourneySection.create(
                        (JourneySection)args[0],
                        (List<ProductMedia>) args[1]
                );
            }
        });
    }

}
