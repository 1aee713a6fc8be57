/*
 * Runs one request off the calling thread as an AsyncTask. The constructor takes a client resource
 * from the shared configuration, and `doInBackground` joins the configured base URL with the path
 * given to `setPath`, executes the client and reports to the ResponseHandler given to
 * `setHandler`. Both setters must be called before the task runs. Non-2xx statuses, empty bodies
 * and exceptions all become a BCError passed to `handleError`, and the task always returns null.
 */
package com.valtenor.sdk;

import android.os.AsyncTask;

final class FetchTask extends AsyncTask<Object, Object, Object> {

    private ResponseHandler handler;
    private String path;

    private ClientResource client;

    public FetchTask() {
        this.client = ServiceLocator.Holder.INSTANCE.getConfiguration().createClientResource();
    }

    /**
     * The base URL is read from the configuration on every call rather than stored in the task.
     */
    private static String baseUrl() {
        return ServiceLocator.Holder.INSTANCE.getConfiguration().getBaseUrl();
    }

    private Void request() {
        String baseUrl = baseUrl();

        BCLog.Log.d("BCGetOperation", "getting " + baseUrl + "/" + this.path);

        if(this.client == null)
        {
            // Without a client, nothing is sent and status 0 is reported.
            BCError bcError = new BCError(0, "Client Resource is not initialized");
            this.handler.handleError(bcError);
            return null;
        }
        // For example, base "B" and path "beacons?x=1" give "B/beacons?x=1".
        this.client.url = baseUrl() + "/" + this.path;


        try {

            this.client.execute();
            final ServerResponse serverResponse = this.client.response;
            final String jsonResult               = this.client.body;

            if ( serverResponse.isSuccess() )
            {
                if ( !BCAccountManagerHelper.isBlank(jsonResult))
                {
                    // `handleResponse` runs on this background thread inside the try block, so any
                    // exception it throws is caught below and reported as an error.
                    handler.handleResponse(jsonResult);
                }
                else
                {
                    // successful response without a body
                    BCError error = new BCError(serverResponse.statusCode, "jsonResult is null");

                    handler.handleError(error);
                }
            }
            else
            {
                BCError error = new BCError(serverResponse.statusCode, "An error occured: " + serverResponse.message);

                handler.handleError(error);
            }

        } catch (Exception exception) {
            BCError error;
            // Status -1 marks a failure with no response object; otherwise the server's own status
            // is kept, so `handleError` can act on codes such as 404.
            if (this.client.response == null) {
                // no response was received
                error = new BCError(-1, exception.toString());
            } else {
                error = new BCError(this.client.response.statusCode, exception.toString());

            }

            handler.handleError(error);
        }

        return null;
    }


    @Override
    protected final Object doInBackground(final Object... ps) {
        return request();
    }

    public final void setPath(final String p) {
        this.path = p;
    }

    public final void setHandler(final ResponseHandler h) {
        this.handler = h;
    }
}
