/*
 * Lets Dagger obtain the EventStream from EventsProvider. The factory has no other inputs, so
 * get() simply forwards to provideEventStream, which returns a new stream on each call.
 */
package au.com.tq.connect.lib.module;

import au.com.tq.connect.common.android.reactivex.EventStream;
import dagger.internal.Factory;

/**
 * Supplies the event stream.
 */
public final class EventsProvider_ProvideEventStreamFactory implements Factory<EventStream> {
  private final EventsProvider module;
  
  public EventsProvider_ProvideEventStreamFactory(EventsProvider module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public EventStream get() {  
    EventStream result = module.provideEventStream();
    // A null result becomes a NullPointerException.
    if (result == null) throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    return result;
  }

  public static Factory<EventStream> create(EventsProvider module) {  
    return new EventsProvider_ProvideEventStreamFactory(module);
  }
}
