/*
 * Product-data accessor for journey sections. It adds an ordered read of a product's sections, a
 * read of one section by service id, and a per-product lookup that never returns null.
 */
package au.com.tq.connect.lib.db.accessor;

import au.com.tq.connect.lib.db.ConnectDbOpenHelper;
import au.com.tq.connect.lib.db.entity.JourneySection;

import java.util.List;

import rx.Observable;
import rx.functions.Func0;

public class JourneySectionAccessor extends AbsProductDataAccessor<JourneySection> {

    public JourneySectionAccessor(ConnectDbOpenHelper dbOpenHelper) {
        super(JourneySection.class, dbOpenHelper);
    }

    public Observable<List<JourneySection>> readSectionsForProduct(final String atdwId) {
        return Observable.defer(new Func0<Observable<List<JourneySection>>>() {
            @Override
            public Observable<List<JourneySection>> call() {
                // Emits the sections as one list in ascending sequenceNumber; for example,
                // sections numbered 3, 1, 2 come back ordered 1, 2, 3.
                return Observable.just(listOrderBy("sequenceNumber ASC", "atdwId = ?", atdwId));
            }
        });
    }

    public Observable<JourneySection> readSection(final String serviceId) {
        return Observable.defer(new Func0<Observable<JourneySection>>() {
            @Override
            public Observable<JourneySection> call() {
                // Matches the serviceId column and emits null when no section has it.
                return Observable.just(single("serviceId = ?", serviceId));
            }
        });
    }

    /**
     * With several sections per product, single gives back only one of them, in no set order; a
     * miss yields a new unsaved section with a null _id and this atdwId.
     */
    public JourneySection readSingle(String atdwId) {
        JourneySection section = single("atdwId = ?", atdwId);
        if(section == null) {
           section = new JourneySection();
           section._id = null;
           section.atdwId = atdwId;
        }
        return section;
    }
}
