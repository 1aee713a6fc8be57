/*
 * Drives a presenter through an Android view's lifecycle. create obtains it from the
 * PresenterManager, restoring any state saved under nucleus_presenter_state. resume and pause
 * attach and detach the view, and save writes the state back under the same key. destroy releases
 * the presenter only when the view is leaving for good. resume, pause, save and destroy throw
 * IllegalStateException if create has not run.
 */
package au.com.tq.connect.common.nucleus;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import au.com.tq.connect.common.android.util.fragments.Fragments;
import au.com.tq.connect.common.leakcanary.RefWatch;

import nucleus.factory.PresenterFactory;
import nucleus.manager.PresenterManager;
import nucleus.presenter.Presenter;

import timber.log.Timber;

public class NucleusDelegate<V, P extends Presenter<V>> {
  private final PresenterManager manager;
  private final PresenterFactory<P> factory;

  private P presenter = null;
  private V view = null;

  public NucleusDelegate(PresenterManager manager, PresenterFactory<P> factory) {
    this.manager = manager;
    this.factory = factory;
  }

  public P getPresenter() {
    return presenter;
  }

  /**
   * A second call is logged and ignored, so the first view and presenter stay. Only support or
   * framework Fragments and Activities are accepted, because destroy must ask them whether they
   * are going away.
   */
  public void create(V view, Bundle bundle) {
    if (presenter != null) {
      Timber.w("Ignoring extra call to create");
    } else {
      if (!(view instanceof Fragment) && !(view instanceof android.app.Fragment) && !(view instanceof Activity)) {
        throw new IllegalArgumentException("View class must be a Fragment or Activity");
      }

      Bundle presenterState = bundle == null ? null : bundle.getBundle("nucleus_presenter_state");

      this.view = view;
      this.presenter = manager.provide(factory, presenterState);
    }
  }

  public void resume() {
    throwIfNotCreated();
    presenter.takeView(view);
  }

  public void pause() {
    throwIfNotCreated();
    presenter.dropView();
  }

  public void save(Bundle bundle) {
    throwIfNotCreated();
    bundle.putBundle("nucleus_presenter_state", manager.save(presenter));
  }

  public void destroy() {
    throwIfNotCreated();

    // The presenter is destroyed and handed to RefWatch only for a removed fragment, a fragment
    // with a removing ancestor, or a finishing Activity; otherwise it is left in place.
    if (isViewGoingAway()) {
      manager.destroy(presenter);
      RefWatch.getInstance().watch(presenter);
    }
  }

  private void throwIfNotCreated() {
    if (presenter == null || view == null) {
      throw new IllegalStateException("Create not yet called");
    }
  }

  private boolean isViewGoingAway() {
    boolean isFinishing;

    if (view instanceof Fragment) {
      isFinishing = Fragments.isRemovingOrAncestorRemoving((Fragment) view);
    } else if (view instanceof android.app.Fragment) {
      isFinishing = Fragments.isRemovingOrAncestorRemoving((android.app.Fragment) view);
    } else if (view instanceof Activity) {
      isFinishing = ((Activity) view).isFinishing();
    } else {
      throw new IllegalStateException();
    }

    return isFinishing;
  }
}
