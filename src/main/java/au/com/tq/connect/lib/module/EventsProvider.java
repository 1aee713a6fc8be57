/*
 * Creates a new EventStream every time provideEventStream is called.
 */
package au.com.tq.connect.lib.module;

import au.com.tq.connect.common.android.reactivex.EventStream;

public final class EventsProvider {

    EventStream provideEventStream() {
        return new EventStream();
    }
}
