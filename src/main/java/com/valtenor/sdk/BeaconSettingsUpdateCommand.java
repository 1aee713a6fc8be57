/*
 * Updates a beacon's settings to its latest version in a fixed chain of asynchronous steps, each
 * handler arming the next. prepare requests the latest version; when it arrives the command
 * connects, and the first response after connecting calls readWater with writeControlCallback as
 * its handler, which writes the control settings, then the proximity UUID, then the version byte.
 * The response to the last write disconnects and confirms the version; the confirmation triggers a
 * beacon refresh, and the refresh result finishes the command. pendingVersion supplies every
 * written value, and any reported error fails the command.
 */
package com.valtenor.sdk;

final class BeaconSettingsUpdateCommand extends BCBeaconCommand {

    /**
     * Null until the latest version arrives; each write handler does nothing while it is null.
     */
    private BCBeaconVersion pendingVersion;
    BCBeaconCommand.ResponseHandler startWriteCallback;
    BCBeaconCommand.ResponseHandler writeControlCallback;
    BCBeaconCommand.ResponseHandler writeUuidCallback;
    BCBeaconCommand.ResponseHandler writeVersionCallback;
    BCBeaconCommand.ResponseHandler finishCallback;
    /**
     * Receives the results of getLatestBeaconVersion, confirmBeaconVersion and refreshBeacon, and
     * turns any reported error into a failed command.
     */
    private BCBeaconCallback beaconCallback;

    public BeaconSettingsUpdateCommand(BCBeacon beacon, String peripheralIdentifier) {
        super(beacon, peripheralIdentifier);

        finishCallback = new ResponseHandler() {
            @Override
            public void onResponse(Object argument) {
                // The state is marked finished here, but finish() itself only runs after the
                // confirmation and the refresh.
                state = BCBeaconCommandState.BC_BEACON_COMMAND_STATE_FINISHED;
                reportProgress(90,"Comfirming");
                beacon.needsToRediscoverPeripheral();
                disconnect();
                confirmBeaconVersion();
                BCLog.Log.d("BCBeaconSettingsUpdateCommand", "finish successful");
            }
        };

        writeVersionCallback = new ResponseHandler() {
            @Override
            public void onResponse(Object argument) {
                if (pendingVersion != null) {
                    reportProgress(80,"Writing 3");

                    // Only the low 8 bits of the version are written; for example 300 becomes 44.
                    int line3 = pendingVersion.getVersion().intValue();
                    writeVersion((byte) line3);
                    setState(BCBeaconCommandState.BC_BEACON_COMMAND_STATE_WRITE_VERSION);
                    setResponseHandler(finishCallback);
                    BCLog.Log.d("BCBeaconSettingsUpdateCommand", "write line3 version");
                }
            }
        };

        writeUuidCallback = new ResponseHandler() {
            @Override
            public void onResponse(Object argument) {
                if (pendingVersion != null) {
                    reportProgress(70,"Writing 2");
                    // When the version has no proximity UUID, this default string is written
                    // instead.
                    String uuid = "00000000-0000-0000-0000-000000000000";

                    if (!BCAccountManagerHelper.isBlank(pendingVersion.getProximityUUID()))
                        uuid = pendingVersion.getProximityUUID();

                    writeUuid(uuid);
                    setState(BCBeaconCommandState.BC_BEACON_COMMAND_STATE_WRITE_UUID);
                    setResponseHandler(writeVersionCallback);
                    BCLog.Log.d("BCBeaconSettingsUpdateCommand", "write line2 uuid");
                }
            }
        };

        writeControlCallback = new ResponseHandler() {
            @Override
            public void onResponse(Object argument) {
                if (pendingVersion != null) {
                    reportProgress(60,"Writing 1");
                    byte loudnessLevel;
                    // Defaults used when the version leaves a value unset: measured power -80,
                    // major and minor 0, privacy duration 1440.
                    byte measuredPower = -80;
                    int major = 0;
                    int minor = 0;
                    int privacyDuration = 1440;

                    if (pendingVersion.getMinor() != null)
                        minor = pendingVersion.getMinor();

                    if (pendingVersion.getMajor() != null)
                        major = pendingVersion.getMajor();

                    // An explicit measured power wins; otherwise the loudness setting's value is
                    // used, and -80 stays only if both are missing. The narrowing keeps the low 8
                    // bits.
                    if (pendingVersion.getMeasuredPowerAt1Meter() == null) {
                        if (pendingVersion.getBeaconLoudness() != null)
                            measuredPower = (byte)pendingVersion.getBeaconLoudness().getMeasuredPowerAt1Meter();
                    }
                    else {
                        measuredPower = pendingVersion.getMeasuredPowerAt1Meter().byteValue();
                    }

                    if (pendingVersion.getPrivacyDuration() != null)
                        privacyDuration = pendingVersion.getPrivacyDuration();

                    loudnessLevel = (byte) pendingVersion.getBeaconLoudness().getLevel();

                    writeBeaconSettings(
                            loudnessLevel,
                            pendingVersion.getTargetSpeed().getMilliseconds(), // target speed is a msec value
                            measuredPower,
                            (byte) pendingVersion.getBeaconMode().getBeaconModeID(),
                            major,
                            minor,
                            privacyDuration
                    );

                    setState(BCBeaconCommandState.BC_BEACON_COMMAND_STATE_WRITE_CONTROL_DATA);
                    setResponseHandler(writeUuidCallback);
                    BCLog.Log.d("BCBeaconSettingsUpdateCommand", "write line1 control data");
                }
            }
        };

        startWriteCallback = new BCBeaconCommand.ResponseHandler() {
            @Override
            public void onResponse(Object argument) {
                setState(BCBeaconCommandState.BC_BEACON_COMMAND_STATE_CONNECTED);
                reportProgress(20,"Writing 0");
                readWater(writeControlCallback);
            }
        };

        beaconCallback = new BCBeaconCallback() {

            @Override
            public void onDidFailWithError(BCError error) {
                fail(error);
            }

            @Override
            public void onDidGetBeaconVersion(BCBeaconVersion version) {
            }

            @Override
            public void onDidGetLatestBeacon(BCBeacon beacon) {
                // this method isnt used in this anonymous class right now
            }

            @Override
            public void onDidGetLatestBeaconVersion(BCBeaconVersion latestVersion) {
                // The version is stored before connecting because every later write step reads it.
                pendingVersion = latestVersion;
                reportProgress(10,"Retrieved");
                connect();
                setResponseHandler(startWriteCallback);
            }

            @Override
            public void onDidRefreshBeacon() {
                BCLog.Log.d("BCBeaconSettingsUpdateCommand", "refresh beacon done");
                // Last step: the command finishes only after the refresh.
                finish();
            }

            @Override
            public void onDidConfirmBeaconVersion() {
                // Refreshing with the same callback routes its result to onDidRefreshBeacon.
                beacon.refreshBeacon(beaconCallback);
                BCLog.Log.d("BCBeaconSettingsUpdateCommand", "update comfirmed");
            }

            @Override
            public void onDidUpdateBeacon() {

            }

            @Override
            public void onDidLoadBeaconInsights(BCBeaconInsights insights) {

            }
        };

        retriesLeft = 5;
    }

    @Override
    public void prepare() {
        // The request is asynchronous; the chain continues in onDidGetLatestBeaconVersion.
        beacon.getLatestBeaconVersion(beaconCallback);
        setState(BCBeaconCommandState.BC_BEACON_COMMAND_STATE_PREPARING_FOR_CONNECTION);
    }

    public void confirmBeaconVersion() {
        // Without a beacon or a fetched version nothing is sent, so no confirmation or refresh
        // follows and finish() is not reached from here.
        if (beacon != null && pendingVersion != null) {
            beacon.confirmBeaconVersion(pendingVersion.getVersion(), beaconCallback);
            BCLog.Log.d("BCBeaconSettingsUpdateCommand", "send confirmation beaconid " + beacon.id + " new beaconid" + pendingVersion.getBeaconID() + ",new version " + pendingVersion.getVersion().intValue());
        }
    }
}
