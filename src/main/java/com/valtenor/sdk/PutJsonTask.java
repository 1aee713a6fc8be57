/*
 * Sends a JSON object as an HTTPS PUT on an AsyncTask background thread and reports the outcome to
 * a PutObjectsCallback. Path, callback and JSON are all set through setters before the task
 * executes, and the execute parameters are ignored. The client resource holds the URL, the
 * response status and the body across the request. Only success or failure is reported, not the
 * body.
 */
package com.valtenor.sdk;

import android.os.AsyncTask;

import java.io.DataOutputStream;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

final class PutJsonTask extends AsyncTask {
    /**
     * Created from the current configuration when the task is built. A null resource is reported
     * as a failure instead of a request.
     */
    private ClientResource resource = ServiceLocator.Holder.INSTANCE.getConfiguration().createClientResource();
    private PutObjectsCallback callback;
    private String path;
    private JSONObject json;

    public final void setPath(final String postPath) {
        this.path = postPath;
    }

    public final void setCallback(final PutObjectsCallback c) {
        this.callback = c;
    }

    public final void setJson(final JSONObject jsonObject) {
        this.json = jsonObject;
    }

    public PutJsonTask() {
    }

    /**
     * The callback must be set before execution, because every outcome, including a missing JSON
     * object, is reported through onFailure or onSuccess.
     */
    private Void put() {
        if (this.json == null) {
            this.callback.onFailure(new BCError(0, "JSON object is null"));
        } else {
            BCLog.Log.d("BCPutOperation", "putting " + this.json.toString());
            if (this.resource == null) {
                this.callback.onFailure(new BCError(0, "Client Resource is not initialized"));
            } else {
                // Joins the configured base URL and the path with a slash. For example, base B and
                // path "x" give "B/x".
                this.resource.url = String.valueOf(ServiceLocator.Holder.INSTANCE.getConfiguration().getBaseUrl()) + "/" + this.path;
                try {
                    // Send the JSON body; the response (or the failure) is stored on the resource
                    HttpsURLConnection connection = null;
                    try {
                        BCLog.Log.d("BCClientResource", "PUT " + this.resource.url);
                        connection = this.resource.openConnection();
                        connection.setRequestMethod("PUT");
                        connection.setDoOutput(true);
                        String body = this.json.toString();
                        // The fixed length is the byte count of the same encoded body that is
                        // written below, so the stream is neither short nor over-long.
                        connection.setFixedLengthStreamingMode(body.getBytes().length);
                        DataOutputStream stream = new DataOutputStream(connection.getOutputStream());
                        stream.write(body.getBytes());
                        stream.flush();
                        stream.close();
                        this.resource.handleResponse(connection);
                    } catch (Exception e) {
                        BCLog.Log.e("BCClientResource", "failed for " + this.resource.url + " " + e.toString());
                        // Any request failure, including a failure to open the connection, is
                        // recorded as status -1 with the exception text. The success check that
                        // follows then sees a failed response.
                        this.resource.response = new ServerResponse(-1, e.toString());
                    } finally {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                    // Even with a successful status, a null body counts as failure. This means a
                    // PUT whose response has no body is reported through onFailure.
                    if (this.resource.response.isSuccess()) {
                        if (this.resource.body != null) {
                            this.callback.onSuccess();
                        } else {
                            this.callback.onFailure(new BCError(this.resource.response.statusCode, "jsonResult is null"));
                        }
                    } else {
                        this.callback.onFailure(new BCError(this.resource.response.statusCode, "An error occured: " + this.resource.response.message));
                    }
                    return null;
                } catch (Exception e) {
                    BCError error;
                    if (this.resource.response == null) {
                        error = new BCError(-1, e.toString());
                    } else {
                        error = new BCError(this.resource.response.statusCode, e.toString());
                    }
                    this.callback.onFailure(error);
                }
            }
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return put();
    }
}
