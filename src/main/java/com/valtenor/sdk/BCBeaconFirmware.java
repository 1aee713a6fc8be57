package com.valtenor.sdk;

/**
 * The beacon firmware's GATT opcodes: writing the three version lines of a settings update and
 * requesting data. Numbered in declaration order; the firmware's own numbering is not in this
 * tree.
 */
final class BCBeaconFirmware {

    private BCBeaconFirmware() {
    }

    enum BCBeaconOpcode {
        BC_BEACON_OPCODE_WRITE_VERSION_LINE_1,
        BC_BEACON_OPCODE_WRITE_VERSION_LINE_2,
        BC_BEACON_OPCODE_WRITE_VERSION_LINE_3,
        BC_BEACON_OPCODE_REQUEST_DATA;

        int getValue() {
            return ordinal() + 1;
        }
    }
}
