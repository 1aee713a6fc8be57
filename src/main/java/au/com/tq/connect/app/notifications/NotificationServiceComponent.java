/*
 * A @PerService Dagger component that injects a NotificationService and also hands out its beacon,
 * precinct, product and region notification handlers directly.
 */
package au.com.tq.connect.app.notifications;

import au.com.tq.connect.common.dagger.scope.PerService;

@PerService
public interface NotificationServiceComponent
{
    void inject(NotificationService service);

    NotificationService.BeaconNotificationHandler beaconNotificationHandler();
    NotificationService.PrecinctNotificationHandler precinctNotificationHandler();
    NotificationService.ProductNotificationHandler productNotificationHandler();
    NotificationService.RegionNotificationHandler regionNotificationHandler();
}
