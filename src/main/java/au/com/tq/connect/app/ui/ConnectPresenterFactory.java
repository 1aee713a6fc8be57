/*
 * Static helper that builds one Dagger presenter component from the application component and uses
 * it to create Nucleus presenter factories for view classes.
 */
package au.com.tq.connect.app.ui;

import au.com.tq.connect.app.AppComponent;
import au.com.tq.connect.common.nucleus.DaggerPresenterFactory;

import nucleus.factory.PresenterFactory;
import nucleus.presenter.Presenter;

/**
 * App specific {@link PresenterFactory} util.
 *
 */
public class ConnectPresenterFactory {

    /**
     * Built during class initialization, so AppComponent.component() must already be available the
     * first time this class is used.
     */
    private static final Object sPresenterComponent = DaggerPresenterComponent.builder()
                                                                              .applicationComponent(AppComponent.component())
                                                                              .build();

    public static <P extends Presenter> PresenterFactory<P> fromViewClass(Class<?> view) {
        return DaggerPresenterFactory.fromViewClass(sPresenterComponent, view);
    }

    /**
     * Throws so the class is never instantiated.
     */
    private ConnectPresenterFactory() {
        throw new IllegalStateException();
    }

}
