/*
 * Fetches one page of a paginated API resource on an AsyncTask background thread and hands the raw
 * JSON body, or an error, to a BCPaginatorCallback. The caller sets the URL template, pagination
 * and callback, then executes with the page number as the first parameter. fetchPage fills the
 * template through buildPageUrl, prefixes the configured base URL and runs the client resource
 * synchronously. The callback runs on the background thread, not the UI thread.
 */
package com.valtenor.sdk;

import android.os.AsyncTask;

final class PaginatorOperation extends AsyncTask<Integer, Void, Void> {

    private ClientResource apiClient;
    private String urlTemplate;
    private BCPagination pagination;
    private int currentPage;

    private BCPaginatorCallback callback;

    @Override
    protected final Void doInBackground(Integer... params) {
        return fetchPage(params);
    }

    public PaginatorOperation() {
        apiClient = ServiceLocator.Holder.INSTANCE.getConfiguration().createClientResource();
        pagination = new BCPagination();
    }

    public final void setPagination(BCPagination pagination) {
        this.pagination = pagination;
    }

    /**
     * Sets the url template
     *
     * @param urlTemplate
     */
    public final void setUrlTemplate(String urlTemplate) {
        this.urlTemplate = urlTemplate;
    }

    public final void setCallback(BCPaginatorCallback callback) {
        this.callback = callback;
    }

    /**
     * Only params[0] is read; a null parameter array skips the request and no callback runs.
     */
    private Void fetchPage(Integer... params) {
        if (params != null) {
            currentPage = params[0];
            String urlPage = buildPageUrl(currentPage);

            BCLog.Log.d("BCPaginatorOperation", urlPage);

            if (apiClient == null) {
                BCError error = new BCError(0, "Client Resource is not initialized");
                this.callback.onFailure(error);
            } else {
                apiClient.url = ServiceLocator.Holder.INSTANCE.getConfiguration().getBaseUrl() + "/" + urlPage;

                try {
                    apiClient.execute();
                    // A successful response with a blank body is still reported as a failure
                    // carrying the HTTP status.
                    if (apiClient.response.isSuccess()) {
                        String jsonResult = apiClient.body;
                        if (!BCAccountManagerHelper.isBlank(jsonResult)) {
                            this.callback.onSuccess(jsonResult);
                        } else {
                            BCError error = new BCError(apiClient.response.statusCode, "jsonResult is null");
                            this.callback.onFailure(error);
                        }
                    } else {
                        BCError error = new BCError(apiClient.response.statusCode, "An error occured: " + apiClient.response.message);
                        this.callback.onFailure(error);
                    }
                } catch (Exception e) {
                    BCError error;
                    // -1 marks an exception thrown before any response was recorded.
                    if (apiClient.response == null) {
                        error = new BCError(-1, e.toString());
                    } else {
                        error = new BCError(apiClient.response.statusCode, e.toString());
                    }
                    this.callback.onFailure(error);
                }
            }
        }
        return null;
    }

    /**
     * Example: the template beacons?page=:currentPage&perPage=:perPage with page 2 and perPage 20
     * gives beacons?page=2&perPage=20; with page 0 the part page=0& is removed, giving
     * beacons?perPage=20.
     */
    private String buildPageUrl(int page) {
        String pageUrl = urlTemplate;
        if (!BCAccountManagerHelper.isBlank(pageUrl)) {
            pageUrl = pageUrl.replace("page=:currentPage", "page=" + page).replace("perPage=:perPage", "perPage=" + pagination.getPerPage());
        }
        if (page == 0) {
            pageUrl = pageUrl.replace("&page=" + page, "")
                    .replace("page=" + page + "&", "")
                    .replace("page=" + page, "");
        }
        // A perPage of 0 drops that parameter the same way, together with its separating
        // ampersand.
        if (pagination.getPerPage() == 0) {
            pageUrl = pageUrl.replace("&perPage=" + pagination.getPerPage(), "")
                    .replace("perPage=" + pagination.getPerPage() + "&", "")
                    .replace("perPage=" + pagination.getPerPage(), "");
        }
        return pageUrl;
    }
}
