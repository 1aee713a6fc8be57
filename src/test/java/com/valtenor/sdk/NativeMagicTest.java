/*
 * Calls the service's static nativeMagic directly with one advertisement record and an array of
 * regions. When the record matches a region, the tests expect a map of string values keyed by type
 * names; otherwise they expect null.
 */
package com.valtenor.sdk;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The native stand-in's advertisement parser (stubs/native/valtenor_sdk.c).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeMagicTest {

    private static final String UUID = "7A3C1E52-9D4B-4F6A-8C21-5E0B9D3F6A11";

    /** Flags, then Apple manufacturer data: iBeacon, UUID, major 100, minor 2, measured power -59. */
    private static final byte[] RECORD = {
            0x02, 0x01, 0x06,
            0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15,
            0x7A, 0x3C, 0x1E, 0x52, (byte) 0x9D, 0x4B, 0x4F, 0x6A, (byte) 0x8C, 0x21, 0x5E, 0x0B, (byte) 0x9D, 0x3F, 0x6A, 0x11,
            0x00, 0x64, 0x00, 0x02, (byte) 0xC5};

    @Test
    public void readsUuidMajorMinorAndPowerOfAnIBeacon() {
        // The region's UUID is passed in lower case but the parsed UUID is expected in upper case,
        // so matching must ignore case.
        Map<?, ?> adData = (Map<?, ?>) ValteNorSDKService.nativeMagic(RECORD, new Object[]{new BCBeaconRegion(UUID.toLowerCase(), "r")});

        assertEquals("BC_AD_DATA_TYPE_APPLE_IBEACON_KEY", adData.get("BC_AD_DATA_TYPE_KEY"));
        assertEquals(UUID, adData.get("BC_APPLE_IBEACON_AD_DATA_PROXIMITY_UUID_STRING_KEY"));
        // Major, minor and measured power come back as decimal strings rather than numbers, and
        // the power keeps its sign.
        assertEquals("100", adData.get("BC_APPLE_IBEACON_AD_DATA_MAJOR_KEY"));
        assertEquals("2", adData.get("BC_APPLE_IBEACON_AD_DATA_MINOR_KEY"));
        assertEquals("-59", adData.get("BC_APPLE_IBEACON_AD_DATA_MEASURED_POWER_KEY"));
    }

    @Test
    public void ignoresBeaconsOutsideTheRegions() {
        // The UUID is the same but the major is 101, not the record's 100, so a region that names
        // a major must match it as well; an empty region array matches nothing.
        assertNull(ValteNorSDKService.nativeMagic(RECORD, new Object[]{new BCBeaconRegion(UUID, 101, "other major")}));
        assertNull(ValteNorSDKService.nativeMagic(RECORD, new Object[0]));
    }
}
