/*
 * Runs one HTTPS DELETE in the background for an object path below the configured base URL and
 * reports the outcome only through its DeleteOperationCallback; doInBackground always returns
 * null. setObjectPath and setCallback must be called before the task is executed. The
 * ClientResource, with its copy of the auth headers, is taken from the AuthStore when the task is
 * constructed, so later header changes do not reach it.
 */
package com.valtenor.sdk;

import android.os.AsyncTask;

import javax.net.ssl.HttpsURLConnection;

final class DeleteTask extends AsyncTask<Void, Void, Void> {

    private ClientResource clientResource;
    private String objectPath;
    private DeleteOperationCallback callback;

    public DeleteTask() {
        clientResource = ServiceLocator.Holder.INSTANCE.getConfiguration().createClientResource();
    }

    @Override
    protected final Void doInBackground(Void... params) {
        return deleteResource();
    }

    public final void setObjectPath(String objectPath) {
        this.objectPath = objectPath;
    }

    public final void setCallback(DeleteOperationCallback callback) {
        this.callback = callback;
    }

    private static String getBaseUrl() {
        return ServiceLocator.Holder.INSTANCE.getConfiguration().getBaseUrl();
    }

    private Void deleteResource() {
        BCLog.Log.d("BCDeleteOperation", "deleting " + getBaseUrl() + "/" + objectPath);
        if (clientResource == null) {
            BCError error = new BCError(0, "Client Resource is not initialized");
            callback.reportError(error);
        } else {
            // The URL is the stored base URL, a slash, and the object path.
            clientResource.url = getBaseUrl() + "/" + objectPath;

            try {
                // Sends a DELETE request through the client resource's connection and response handling
                HttpsURLConnection urlConnection = null;
                try {
                    BCLog.Log.d("BCClientResource", "DELETE " + clientResource.url);
                    urlConnection = clientResource.openConnection();
                    urlConnection.setRequestMethod("DELETE");
                    urlConnection.setUseCaches(false);
                    clientResource.handleResponse(urlConnection);
                } catch (Exception e) {
                    BCLog.Log.e("BCClientResource", "failed for " + clientResource.url + " " + e.toString());
                    clientResource.response = new ServerResponse(-1, e.toString());
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }

                // Connection errors were already turned into status -1 above, so they also land in
                // the error branch, with the exception text as the message.
                if (clientResource.response.isSuccess()) {
                    callback.sendResult();
                } else {
                    BCError error = new BCError(clientResource.response.statusCode, "An error occured: " + clientResource.response.message);
                    callback.reportError(error);
                }
            } catch (Exception ex) {
                // Reached when something thrown outside the inner try, such as by the callback,
                // escapes; the error carries the last recorded status code and the exception text.
                BCError error = clientResource.response == null? new BCError(-1, ex.toString()) : new BCError(clientResource.response.statusCode, ex.toString());
                callback.reportError(error);
            }
        }
        return null;
    }
}
