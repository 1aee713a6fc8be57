package au.com.tq.connect.app.notifications.activation;

import au.com.tq.connect.app.ApplicationComponent;
import au.com.tq.connect.common.dagger.scope.PerService;

/**
 * Has no modules of its own. The ApplicationComponent must be set on the builder before build().
 */
@PerService
@dagger.Component(dependencies = ApplicationComponent.class)
public interface ReregistrationServiceComponent {
    void inject(GeofenceActivationService.ReregistrationService service);
}
