/*
 * Reads the single journey row for a product, and deletes a product's journey together with its
 * sections through the injected JourneySectionAccessor.
 */
package au.com.tq.connect.lib.db.accessor;

import au.com.tq.connect.lib.db.ConnectDbOpenHelper;
import au.com.tq.connect.lib.db.entity.Journey;

import rx.Observable;
import rx.functions.Func0;

public class JourneyAccessor extends AbsCupboardAccessor<Journey> {

    private final JourneySectionAccessor journeySectionAccessor;

    public JourneyAccessor(ConnectDbOpenHelper dbOpenHelper, JourneySectionAccessor journeySectionAccessor) {
        super(Journey.class, dbOpenHelper);
        this.journeySectionAccessor = journeySectionAccessor;
    }

    public Journey findForProduct(String atdwId) {
        return single("atdwId = ?", atdwId);
    }

    /**
     * Deferred until subscription; the emitted value is null when no journey row has this atdwId.
     */
    public Observable<Journey> readByProductAtdwId(final String atdwId) {
        return Observable.defer(new Func0<Observable<Journey>>() {
            @Override
            public Observable<Journey> call() {
                return Observable.just(single("atdwId = ?", atdwId));
            }
        });
    }

    public void deleteAllForProduct(String atdwId) {
        // Deletes the section rows first, then the journey row; these are two separate deletes
        // with no shared transaction.
        journeySectionAccessor.deleteAllForProduct(atdwId);
        deleteWhere("atdwId = ?", atdwId);
    }

}
