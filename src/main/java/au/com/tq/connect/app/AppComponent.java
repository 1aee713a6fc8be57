/*
 * Holds the single application-wide Dagger component in a static field. init must run before
 * component(), which otherwise returns null.
 */
package au.com.tq.connect.app;

import au.com.tq.connect.common.dagger.module.ContextProvider;

public class AppComponent {
    private static ApplicationComponent sApplicationComponent;

    public static void init(ConnectApplication application) {
        sApplicationComponent = DaggerApplicationComponent
                .builder()
                .contextProvider(new ContextProvider(application))
                .build();
    }

    public static ApplicationComponent component() {
        return sApplicationComponent;
    }

}
