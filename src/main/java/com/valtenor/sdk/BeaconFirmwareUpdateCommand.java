/*
 * A command whose prepare step marks it as preparing for connection, logs, and asks its beacon for
 * its latest version with a null argument.
 */
package com.valtenor.sdk;

final class BeaconFirmwareUpdateCommand extends BCBeaconCommand {

    @Override
    public void prepare() {
        state = BCBeaconCommandState.BC_BEACON_COMMAND_STATE_PREPARING_FOR_CONNECTION;
        BCLog.Log.d("BCBeaconFirmwareUpdateCommand", "BCBeaconFirmwareUpdateCommand getting latest version of beacon");
        beacon.getLatestBeacon(null);
    }

    protected BeaconFirmwareUpdateCommand() {
        // Both superclass constructor arguments are null, yet prepare dereferences the beacon
        // field, so that field must be set before prepare runs.
        super(null, null);
    }
}
