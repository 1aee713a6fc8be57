package com.valtenor.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for a beacon device on the GATT side, for tests. Robolectric's GATT shadow answers each
 * call at once on the caller's thread; a device answers later, on its own: this one takes what the
 * shadow reports and hands it to the app's callback on its own thread, connecting a moment after
 * connectGatt. It offers the beacon's data service: a request written to the write characteristic
 * in packets (opcode, parameter, total length, data) is answered, once indications are enabled, with
 * the device's answer in indications (total length, up to 19 bytes).
 */
final class StandInBeacon extends BluetoothGattCallback implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {

    private static final UUID SERVICE = UUID.fromString("DDBFBA71-9C58-4B5F-BE23-E5FDEEF11EF4");
    private static final UUID WRITE = UUID.fromString("67A29537-CA4A-4536-ABEC-8B5C0A5B425B");
    private static final UUID READ = UUID.fromString("EB459771-C9D6-4841-8748-DF477740AC0B");
    private static final UUID CONFIGURATION = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final byte[] answer;
    private final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();
    private final ByteArrayOutputStream request = new ByteArrayOutputStream();
    private final List<byte[]> requests = Collections.synchronizedList(new ArrayList<byte[]>());
    private final BluetoothGattCharacteristic read = new BluetoothGattCharacteristic(READ,
            BluetoothGattCharacteristic.PROPERTY_INDICATE, BluetoothGattCharacteristic.PERMISSION_READ);
    private volatile boolean indicating;
    private BluetoothGattCallback app;

    /** The device at the address, answering every request with the answer; with none, its service lacks the answer characteristic. */
    StandInBeacon(String address, byte[] answer) {
        this.answer = answer;
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)).setGattConnectionInterceptor(this);
    }

    /** The requests written to the device so far. */
    List<byte[]> requests() {
        return new ArrayList<>(requests);
    }

    void stop() {
        thread.shutdownNow();
    }

    @Override
    public void onNewGattConnection(final BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        app = shadow.getGattCallback();
        shadow.setGattCallback(this);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        if (answer != null) {
            read.addDescriptor(new BluetoothGattDescriptor(CONFIGURATION, BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(read);
        }
        shadow.addDiscoverableService(service);
        thread.schedule(() -> app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED),
                100, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
        thread.execute(() -> app.onServicesDiscovered(gatt, status));
    }

    @Override
    public void onDescriptorWrite(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
        indicating = Arrays.equals(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE, descriptor.getValue());
        thread.execute(() -> app.onDescriptorWrite(gatt, descriptor, status));
    }

    @Override
    public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
        byte[] packet = characteristic.getValue();
        request.write(packet, 3, packet.length - 3);
        thread.execute(() -> app.onCharacteristicWrite(gatt, characteristic, status));
        if (request.size() >= (packet[2] & 0xFF)) {
            requests.add(request.toByteArray());
            request.reset();
            for (int sent = 0; indicating && sent < answer.length; sent += 19) {
                final byte[] value = new byte[1 + Math.min(19, answer.length - sent)];
                value[0] = (byte) answer.length;
                System.arraycopy(answer, sent, value, 1, value.length - 1);
                thread.execute(() -> {
                    read.setValue(value);
                    app.onCharacteristicChanged(gatt, read);
                });
            }
        }
    }
}
