package com.valtenor.sdk;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Clears the SDK's process-wide state between tests, which outlives each test's application in
 * Robolectric's sandbox: stops the threads of the components that exist (scan schedule, ranging,
 * download and upload queues), empties the registry, closes the database helper and forgets the
 * service's context and scanner, and the app callbacks of the micro-location manager.
 */
public final class SdkState {

    private SdkState() {
    }

    public static void clear() {
        // (the threads being stopped reach the registry: its lock is not held meanwhile)
        ServiceLocator serviceLocator = ServiceLocator.Holder.INSTANCE;
        Map<Object, Object> components;
        synchronized (serviceLocator.instances) {
            components = new HashMap<>(serviceLocator.instances);
        }
        BaseBLEScanner scanner = ValteNorSDKService.getValteNorBLEScanner();
        if (scanner != null) {
            scanner.stopScanning();
        }
        BCBeaconManager beacons = (BCBeaconManager) components.get(BCBeaconManager.class);
        if (beacons != null) {
            beacons.stopScanning();
            beacons.stopCommandThread();
        }
        DownloadOperationManager downloads = (DownloadOperationManager) components.get(DownloadOperationManager.class);
        if (downloads != null) {
            downloads.stopProcessingOperationQueues();
        }
        UploadQueueManager uploads = (UploadQueueManager) components.get(UploadQueueManager.class);
        if (uploads != null) {
            uploads.stop();
        }
        synchronized (serviceLocator.instances) {
            serviceLocator.instances.clear();
        }
        try {
            Field helper = DatabaseHelper.class.getDeclaredField("instance");
            helper.setAccessible(true);
            if (helper.get(null) != null) {
                ((DatabaseHelper) helper.get(null)).close();
            }
            helper.set(null, null);
            for (String name : new String[]{"mServiceContext", "mValteNorBLEScanner"}) {
                Field field = ValteNorSDKService.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
            Field callbacks = BCMicroLocationManager.class.getDeclaredField("callbacks");
            callbacks.setAccessible(true);
            ((List<?>) callbacks.get(BCMicroLocationManager.getInstance())).clear();
            Field running = ValteNorSDKService.class.getDeclaredField("mIsRunning");
            running.setAccessible(true);
            running.set(null, false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
