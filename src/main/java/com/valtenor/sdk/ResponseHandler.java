/*
 * Turns the outcome of an AppRequest's fetch into callbacks on that request's listener.
 * `handleResponse` parses the body as a JSON object and picks the field that matches the operation
 * type. It deserializes that field with the shared Gson and packs it into a Bundle tagged with the
 * operation type. `handleError` adjusts cached site state for some status codes before passing the
 * error on. Both methods end by calling the request's listener, so the listener must be set before
 * the fetch runs.
 */
package com.valtenor.sdk;

import android.os.Bundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

class ResponseHandler {

    /**
     * The operation type selects the parsing branch, and `listener` and `siteId` are read from
     * this request.
     */
    final AppRequest operation;

    ResponseHandler(AppRequest operation) {
        this.operation = operation;
    }

    public void handleResponse(String jsonResult) {

        JsonParser parser = new JsonParser();
        // The body must be a JSON object. When it comes from FetchTask, malformed text or a
        // top-level array throws here and reaches FetchTask's catch, which reports it as an error.
        JsonObject returnedObjects = parser.parse(jsonResult).getAsJsonObject();

        Bundle bundle = new Bundle();
        // Every bundle carries the operation type. A type matched by none of the branches below
        // gets a bundle with only this entry.
        bundle.putSerializable("ValteNorSDK_OPERATION_TYPE", this.operation.getOperationType());
        if (operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_BEACON_WITH_BLUETOOTH_ADDRESS) {
            BCBeacon newBeacon = GsonProvider.getGson().fromJson(returnedObjects.get("beacon"), BCBeacon.class);
            // A beacon fetched by Bluetooth address is stamped as synced at the current time.
            newBeacon.setSyncedAt(new Date());
            newBeacon.setSyncStatus(BCBeaconUpdates.BCSyncStatus.BC_SYNC_STATUS_SYNCED);
            bundle.putParcelable("ValteNorSDK_BEACON", newBeacon);

        } else if(this.operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_SITE_WITH_SITE_ID) {
            BCSite newSite = GsonProvider.getGson().fromJson(returnedObjects.get("site"), BCSite.class);
            // A site gets a sync time but no sync status, unlike the beacon branches.
            newSite.setSyncedAt(new Date());
            bundle.putParcelable("ValteNorSDK_SITE", newSite);
        } else if(this.operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_VERIFY_CREDENTIALS) {
            BCPerson newPerson = GsonProvider.getGson().fromJson(returnedObjects.get("user"), BCPerson.class);
            bundle.putParcelable("ValteNorSDK_PERSON", newPerson);
        } else if(this.operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_VERIFY_APP_WITH_TOKEN) {
            BCApp newApp = GsonProvider.getGson().fromJson(returnedObjects.get("app"), BCApp.class);
            bundle.putParcelable("ValteNorSDK_APP", newApp);
        }  else if(this.operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_GET_PLATFORM_TYPES) {
            JsonArray jsonArray = returnedObjects.getAsJsonArray("platformTypes");
            // The named array is mapped to a typed array and then copied into an ArrayList,
            // because `putParcelableArrayList` needs an ArrayList and `Arrays.asList` returns a
            // fixed-size list.
            List<BCPlatformType> platformTypes = Arrays.asList(GsonProvider.getGson().fromJson(jsonArray.getAsJsonArray(), BCPlatformType[].class));
            bundle.putParcelableArrayList("ValteNorSDK_PLATFORM_TYPES", new ArrayList<BCPlatformType>(platformTypes));
        } else if(this.operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_GET_BEACON_LOUDNESSES) {
            JsonArray jsonArray = returnedObjects.getAsJsonArray("beaconLoudnesses");
            List<BCBeaconLoudness> array = Arrays.asList(GsonProvider.getGson().fromJson(jsonArray.getAsJsonArray(), BCBeaconLoudness[].class));
            bundle.putParcelableArrayList("ValteNorSDK_BEACON_LOUDNESSES", new ArrayList<BCBeaconLoudness>(array));
        } else if(this.operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_GET_TARGET_SPEEDS) {
            JsonArray jsonArray = returnedObjects.getAsJsonArray("targetSpeeds");
            List<BCTargetSpeed> array = Arrays.asList(GsonProvider.getGson().fromJson(jsonArray.getAsJsonArray(), BCTargetSpeed[].class));
            bundle.putParcelableArrayList("ValteNorSDK_TARGET_SPEEDS", new ArrayList<BCTargetSpeed>(array));
        } else if(this.operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_GET_SITE_ACCESS_TYPES) {
            JsonArray jsonArray = returnedObjects.getAsJsonArray("siteAccessTypes");
            List<BCSiteAccessType> array = Arrays.asList(GsonProvider.getGson().fromJson(jsonArray.getAsJsonArray(), BCSiteAccessType[].class));
            bundle.putParcelableArrayList("ValteNorSDK_SITE_ACCESS_TYPES", new ArrayList<BCSiteAccessType>(array));
        } else if(this.operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_GET_BEACON_MODES) {
            JsonArray jsonArray = returnedObjects.getAsJsonArray("beaconModes");
            List<BCBeaconMode> array = Arrays.asList(GsonProvider.getGson().fromJson(jsonArray.getAsJsonArray(), BCBeaconMode[].class));
            bundle.putParcelableArrayList("ValteNorSDK_BEACON_MODES", new ArrayList<BCBeaconMode>(array));
        } else if (operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_GET_BEACON_WITH_BEACON_ID || operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_LATEST_BEACON) {
            // This branch stamps the beacon the same way as the fetch by Bluetooth address.
            BCBeacon newBeacon = GsonProvider.getGson().fromJson(returnedObjects.get("beacon"), BCBeacon.class);
            newBeacon.setSyncedAt(new Date());
            newBeacon.setSyncStatus(BCBeaconUpdates.BCSyncStatus.BC_SYNC_STATUS_SYNCED);
            bundle.putParcelable("ValteNorSDK_BEACON", newBeacon);
        } else if(this.operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_GET_TEAM_INVITES){
            JsonArray jsonArray = returnedObjects.getAsJsonArray("teamInvites");
            List<BCTeamInvite> array = Arrays.asList(GsonProvider.getGson().fromJson(jsonArray.getAsJsonArray(), BCTeamInvite[].class));
            bundle.putParcelableArrayList("ValteNorSDK_TEAM_INVITES", new ArrayList<BCTeamInvite>(array));
        }
        else if(this.operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_GET_APP_TOKEN){
            // The token is stored as a plain string, not a parcelable.
            bundle.putString("ValteNorSDK_APP_TOKEN", returnedObjects.get("appToken").getAsString());
        }
        else if(this.operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_GET_BEACON_INSIGHTS){
            BCBeaconInsights insights = GsonProvider.getGson().fromJson(returnedObjects.get("beaconInsights"), BCBeaconInsights.class);
            // All five insights types share the key ValteNorSDK_TEAM_INSIGHTS, so a listener tells
            // them apart by the operation type entry.
            bundle.putParcelable("ValteNorSDK_TEAM_INSIGHTS", insights);
        }
        else if(this.operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_GET_TEAM_INSIGHTS){
            BCTeamInsights insights = GsonProvider.getGson().fromJson(returnedObjects.get("teamInsights"), BCTeamInsights.class);
            bundle.putParcelable("ValteNorSDK_TEAM_INSIGHTS", insights);
        }
        else if(this.operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_GET_SITE_INSIGHTS){
            BCSiteInsights insights= GsonProvider.getGson().fromJson(returnedObjects.get("siteInsights"), BCSiteInsights.class);
            bundle.putParcelable("ValteNorSDK_TEAM_INSIGHTS", insights);
        }
        else if(this.operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_GET_CATEGORY_INSIGHTS){
            BCCategoryInsights insights = GsonProvider.getGson().fromJson(returnedObjects.get("categoryInsights"), BCCategoryInsights.class);
            bundle.putParcelable("ValteNorSDK_TEAM_INSIGHTS", insights);
        }
        else if(this.operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_GET_APP_INSIGHTS){
            BCAppInsights insights = GsonProvider.getGson().fromJson(returnedObjects.get("appInsights"), BCAppInsights.class);
            bundle.putParcelable("ValteNorSDK_TEAM_INSIGHTS", insights);
        }

        else if (operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_GET_LATEST_LOGGED_EVENT_WITH_IDENTIFIER) {
            JsonArray jsonArray = returnedObjects.getAsJsonArray("events");
            List<BCEvent> events = Arrays.asList(GsonProvider.getGson().fromJson(jsonArray.getAsJsonArray(), BCEvent[].class));
            // Only the first event is kept. An empty array leaves the bundle without an event
            // entry.
            if (events.size() > 0) {
                bundle.putParcelable("ValteNorSDK_EVENT", events.get(0));
            }
        } else if (operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_GET_LATEST_BEACON_VERSION ||
                operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_GET_BEACON_VERSION) {
            // Both version operation types put their result under the same key.
            BCBeaconVersion version = GsonProvider.getGson().fromJson(returnedObjects.get("version"), BCBeaconVersion.class);
            // Unlike the other keys, this one has no ValteNorSDK_ prefix.
            bundle.putParcelable("EXTRA_BEACON_VERSION", version);
        }

        // The listener is called on the fetch task's background thread.
        this.operation.listener.onOperationResult(this.operation, bundle);
    }

    public void handleError(BCError pError) {
        // Only 400, 401, 403, 404 and codes of 500 or more touch cached state. Codes such as -1
        // (no response), 0 (no client) or 408 go straight to the listener.
        if(pError.getStatusCode() == 400 || pError.getStatusCode() == 401 || pError.getStatusCode() == 403 || pError.getStatusCode() == 404 || pError.getStatusCode() >= 500) {
            if (this.operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_BEACON_WITH_BLUETOOTH_ADDRESS) {

                BCBeacon beacon = ServiceLocator.Holder.INSTANCE.getBeaconManager().getBeaconByBluetoothAddress(null);
                if (beacon != null) {
                    beacon.setSyncStatus(BCBeaconUpdates.BCSyncStatus.BC_SYNC_STATUS_WILL_NOT_SYNC);
                }
            } else if(this.operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_SITE_WITH_SITE_ID) {
                BCSite site = ServiceLocator.Holder.INSTANCE.getSiteManager().getSite(this.operation.siteId);
                if (site != null) {
                    // The cached site's sync time is stamped even though the fetch failed, as the
                    // success path also does.
                    site.setSyncedAt(new Date());
                    BCLog.Log.d("BCGetObjectsRequestOperation", "site " + site.getSiteID() + " sync fails with code " + pError.getStatusCode());
                }
            }
        }

        // The listener is always notified, whether or not any cached state changed.
        this.operation.listener.onOperationError(this.operation, pError);
    }
}
