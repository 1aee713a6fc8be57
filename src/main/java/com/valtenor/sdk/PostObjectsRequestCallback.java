/*
 * Turns the JSON body of a create or move request into a parcelable model and reports it to the
 * owning operation's requestContext. onJsonResult writes into the owner's resultBundle, creating
 * it if absent, under a key chosen by the owner's operation type. onError forwards errors
 * unchanged, so requestContext must be set before the request completes.
 */
package com.valtenor.sdk;

import android.os.Bundle;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class PostObjectsRequestCallback {

    final PostObjectsRequestOperation owner;
    PostObjectsRequestCallback(PostObjectsRequestOperation owner) {
        this.owner = owner;
    }

    /**
     * Callback to push the JSON result into the object it represents.
     *
     * @param jsonResult String representation of the JSON object.
     */
    public void onJsonResult(String jsonResult) {
        // For posted visits and events no branch below matches, so the bundle execute read from
        // the bridge is reported back unchanged.
        if (owner.resultBundle == null) {
            owner.resultBundle = new Bundle();
        }
        Bundle bundle = owner.resultBundle;

        if (!BCAccountManagerHelper.isBlank(jsonResult)) {
            JsonParser parser = new JsonParser();
            // The body must be a JSON object; getAsJsonObject throws for an array or a primitive.
            JsonObject json = parser.parse(jsonResult).getAsJsonObject();
            if ((owner.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CREATE_TEAM)) {
                BCTeam team = GsonProvider.getGson().fromJson(json.get("team"), BCTeam.class);
                bundle.putParcelable("ValteNorSDK_TEAM", team);
            } else if (owner.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CREATE_APP) {
                BCApp app = GsonProvider.getGson().fromJson(json.get("app"), BCApp.class);
                bundle.putParcelable("ValteNorSDK_APP", app);
            } else if (owner.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CREATE_SITE) {
                BCSite site = GsonProvider.getGson().fromJson(json.get("site"), BCSite.class);
                bundle.putParcelable("ValteNorSDK_SITE", site);
            } else if (owner.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CREATE_CATEGORY) {
                BCCategory category = GsonProvider.getGson().fromJson(json.get("category"), BCCategory.class);
                bundle.putParcelable("ValteNorSDK_CATEGORY", category);
            } else if (owner.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CREATE_CATEGORIES) {
                BCCategory category = GsonProvider.getGson().fromJson(json.get("category"), BCCategory.class);
                bundle.putParcelable("ValteNorSDK_CATEGORY", category);
            } else if (owner.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_MOVE_BEACON) {
                BCBeacon beacon = GsonProvider.getGson().fromJson(json.get("beacon"), BCBeacon.class);
                bundle.putParcelable("ValteNorSDK_BEACON", beacon);
            }
        }
        // This runs even for a blank body, reporting the bundle without a parsed object.
        owner.requestContext.onOperationResult(owner, bundle);
    }

    public void onError(BCError error) {
        owner.requestContext.onOperationError(owner, error);
    }
}
