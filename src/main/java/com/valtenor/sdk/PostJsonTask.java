/*
 * Sends one JSON object as an HTTPS POST on an AsyncTask background thread and reports the outcome
 * to a PostObjectsRequestCallback. The caller sets the path and the callback, then executes the
 * task with the JSON object as the first parameter. A client resource created with the task
 * carries the target URL, the parsed response status and the response body between opening the
 * connection, handling the response and checking the result. Each outcome ends in a single call to
 * onJsonResult or onError.
 */
package com.valtenor.sdk;

import android.os.AsyncTask;

import java.io.DataOutputStream;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

final class PostJsonTask extends AsyncTask {
    /**
     * Created once per task from the current configuration. It may be null, which post checks
     * before any network use.
     */
    private ClientResource resource = ServiceLocator.Holder.INSTANCE.getConfiguration().createClientResource();
    private PostObjectsRequestCallback callback;
    private String path;
    private JSONObject json;

    public final void setPath(final String postPath) {
        this.path = postPath;
    }

    public final void setCallback(final PostObjectsRequestCallback c) {
        this.callback = c;
    }

    public PostJsonTask() {
    }

    /**
     * Every path reports through the callback, so setCallback must run before the task executes.
     */
    private Void post(JSONObject... args) {
        if (args == null) {
            this.callback.onError(new BCError(0, "params is null"));
        } else {
            // Only the first parameter is posted. Any further ones are ignored.
            this.json = args[0];
            if (this.json == null) {
                this.callback.onError(new BCError(0, "JSON object is null"));
            } else {
                BCLog.Log.d("BCPostOperation", "posting " + this.json.toString());
                if (this.resource == null) {
                    this.callback.onError(new BCError(0, "Client Resource is not initialized"));
                } else {
                    // The URL is the configured base URL, a slash and the path. For example, base
                    // B with path "visits" gives "B/visits".
                    this.resource.url = String.valueOf(ServiceLocator.Holder.INSTANCE.getConfiguration().getBaseUrl()) + "/" + this.path;
                    try {
                        // Send the JSON body; the response (or the failure) is stored on the resource
                        HttpsURLConnection connection = null;
                        try {
                            BCLog.Log.d("BCClientResource", "POST: " + this.resource.url);
                            connection = this.resource.openConnection();
                            connection.setRequestMethod("POST");
                            connection.setDoOutput(true);
                            String body = this.json.toString();
                            // The declared length and the bytes written come from the same
                            // getBytes call on the same string, so they match under the platform
                            // default charset.
                            connection.setFixedLengthStreamingMode(body.getBytes().length);
                            DataOutputStream stream = new DataOutputStream(connection.getOutputStream());
                            stream.write(body.getBytes());
                            stream.flush();
                            stream.close();
                            this.resource.handleResponse(connection);
                        } catch (Exception e) {
                            BCLog.Log.e("BCClientResource", "failed for " + this.resource.url + " " + e.toString());
                            // A failed request replaces the response with status -1 and the
                            // exception text, so the check below reports failure instead of
                            // reading an earlier response.
                            this.resource.response = new ServerResponse(-1, e.toString());
                        } finally {
                            if (connection != null) {
                                connection.disconnect();
                            }
                        }
                        // Success needs both a successful status and a non-null body. A successful
                        // status with no body still goes to onError, carrying that status code.
                        if (this.resource.response.isSuccess()) {
                            String responseString = this.resource.body;
                            if (responseString != null) {
                                this.callback.onJsonResult(responseString);
                            } else {
                                this.callback.onError(new BCError(this.resource.response.statusCode, "jsonResult is null"));
                            }
                        } else {
                            this.callback.onError(new BCError(this.resource.response.statusCode, "An error occured: " + this.resource.response.message));
                        }
                        return null;
                    } catch (Exception e) {
                        BCError error;
                        if (this.resource.response == null) {
                            error = new BCError(-1, e.toString());
                        } else {
                            error = new BCError(this.resource.response.statusCode, e.toString());
                        }
                        this.callback.onError(error);
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // The execute parameters are passed to post as the array whose first element is the JSON
        // body.
        return post((JSONObject[]) params);
    }
}
