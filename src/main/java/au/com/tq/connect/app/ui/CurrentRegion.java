package au.com.tq.connect.app.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import au.com.tq.connect.lib.ConnectData;
import au.com.tq.connect.lib.entity.Region;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

/**
 * The current region, determined from the last known location.
 * <p>
 * The first call to {@link #observe()} starts looking up the region for the last known location; subscribers receive the last published region.
 * <p>
 * {@link #set(au.com.tq.connect.lib.entity.Region)} publishes a new region; null values are ignored.
 * <p>
 * Accessors and mutators on this class are synchronized.
 */
public final class CurrentRegion {
  
  /**
   * Created lazily by observe or set. BehaviorSubject replays the latest region to new
   * subscribers.
   */
  private BehaviorSubject<Region> currentRegion;
  private final ConnectData connectData;
  private Region lastPublished;

  public CurrentRegion(final ConnectData connectData) {
    this.connectData = connectData;
  }
  
  /**
   * Null until the first non-null region is set.
   */
  public synchronized Region currentRegionOrNullIfNotYetPublished() {
    return lastPublished;
  }

  public synchronized Observable<Region> observe() {
    if (currentRegion == null) {
      currentRegion = BehaviorSubject.create();
      // The lookup starts only if observe creates the subject. If set ran first, no lookup is ever
      // started.
      connectData.regionForLastKnownLocation()
              .subscribeOn(Schedulers.io())
              .subscribe(new Action1<Region>() {
                // Called on an io thread; set is synchronized.
                @Override
                public void call(Region region) {
                  set(region);
                }
              }, new Action1<Throwable>() {
                // No region could be looked up; one may still be published later by set.
                @Override
                public void call(Throwable throwable) {
                }
              });
    }
    return currentRegion;
  }
  
  public synchronized void set(Region region) {
    if (currentRegion == null) {
      currentRegion = BehaviorSubject.create();
    }
    // Null regions are skipped, so neither subscribers nor lastPublished ever see null.
    if (region != null) {
      lastPublished = region;
      currentRegion.onNext(region);
    }
  }
  
  public static class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    
    private static final String KEY = "_currentregion_lifecyclecallbacks";
    
    private final CurrentRegion currentRegion;

    public LifecycleCallbacks(CurrentRegion currentRegion) {
      this.currentRegion = currentRegion;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
      // If no subject exists yet, the saved region is restored instead of starting a lookup.
      if (savedInstanceState != null && savedInstanceState.containsKey(KEY) && currentRegion.currentRegion == null) {
        Region lastSaved = savedInstanceState.getParcelable(KEY);
        if (lastSaved != null) {
          currentRegion.set(lastSaved);
        }
      } else if (currentRegion.currentRegion == null) {
        currentRegion.observe();
      }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
      // Saves only a region that has actually been published.
      Region lastPublished = currentRegion.currentRegionOrNullIfNotYetPublished();
      if (lastPublished != null) {
        outState.putParcelable(KEY, lastPublished);
      }
    }
    
    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

  }

}
