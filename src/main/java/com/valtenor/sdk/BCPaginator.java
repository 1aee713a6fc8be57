package com.valtenor.sdk;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A tool for calling paginated operations in the API. <br><br>
 * 
 * BCPaginator is initialized with the path of the resource it loads, and <code><b>loadPage()</b></code> loads one page of it
 * asynchronously. The results of every loaded page are collected in the paginator.<br><br>
 * 
 * Paginator keeps track of whether it is loading a page, and will not start another one while it is already doing so.
 * The current loading task can be interrupted using <code>cancel()</code>.
 */
final class BCPaginator {

	BCPagination pagination;
    BCOperation operation;
    OperationCallback listener;
    OperationBridge longOperationHandler;
    private BCPaginatorCallback callback;
    private PaginatorOperation pageTask;
    private String resourcePath;
    private Map<String, String> queryParams;
    boolean loading;
    boolean fetchAllPages;
    List<BCBeacon> beacons;
    List<BCSite> sites;
    List<BCCategory> categories;
    List<BCBeaconRegion> beaconRegions;
    List<BCTeam> teams;
    List<BCApp> apps;
    List<BCPerson> persons;
    List<BCAlert> alerts;
    
    // for operations requiring additional parameters:
    
    public BCPaginator(BCOperation operation, String resourcePath, Map<String, String> queryParams, OperationCallback listener, OperationBridge longOperationHandler) {
    	
    	// This constructor keeps the operation, listener and bridge that BCPaginatorCallback reads
    	// on every page result.
    	this.operation = operation;
    	this.callback = new BCPaginatorCallback(this);
    	this.resourcePath = resourcePath;
    	this.queryParams = queryParams;
    	this.listener = listener;
    	this.longOperationHandler = longOperationHandler;
    	initialize();
    }
    
    // for operations with no additional parameters:
    
    public BCPaginator(String resourcePath) {
    	
    	// Leaves operation, queryParams, listener and longOperationHandler null.
    	this.callback = new BCPaginatorCallback(this);
    	this.resourcePath = resourcePath;
    	initialize();
    }
    
    /**
     * Called by both constructors. Lists start empty and only ever grow here, so each holds the
     * items of every page loaded so far.
     */
    private void initialize() {
        this.pagination = new BCPagination();
        this.loading = false;
        this.fetchAllPages = false;
        this.beacons = Collections.synchronizedList(new ArrayList<BCBeacon>());
        this.sites = Collections.synchronizedList(new ArrayList<BCSite>());
        this.categories = Collections.synchronizedList(new ArrayList<BCCategory>());
        this.beaconRegions = Collections.synchronizedList(new ArrayList<BCBeaconRegion>());
        this.teams = Collections.synchronizedList(new ArrayList<BCTeam>());
        this.apps = Collections.synchronizedList(new ArrayList<BCApp>());
        this.persons = Collections.synchronizedList(new ArrayList<BCPerson>());
        this.alerts = Collections.synchronizedList(new ArrayList<BCAlert>());
    }
    
    /**
     * Cancels the current loading task.
     */
    public final synchronized void cancel() {
        
        // Only a started task can be cancelled. It is interrupted with cancel(true), and the
        // loading flag is left as it is.
        if (this.pageTask != null) {
        	
            this.pageTask.cancel(true);
        }
    }
    
    /**
     * Logs and returns if resourcePath is blank. Otherwise starts a page only when none is
     * loading. The page number is the task's single executor argument.
     */
    void loadPage(int page) {
    	
        if (BCAccountManagerHelper.isBlank(resourcePath)) {
        	
            BCLog.Log.d("BCPaginator", "Need to set resourcePath.");
        }
        else if (!this.loading) {
        	
            this.pageTask = new PaginatorOperation();
            this.pageTask.setPagination(this.pagination);
            this.pageTask.setUrlTemplate(buildUrl());
            this.pageTask.setCallback(callback);
            this.pageTask.executeOnExecutor(OperationExecutor.executor, new Integer[]{page});
            // Cleared again in BCPaginatorCallback.onSuccess. Until then every further call is
            // ignored.
            this.loading = true;
        }
    }
    
    /**
     * Whether there are pages left after the current one.
     */
    boolean hasMore() {
    	
        // Compares the last page the server reported with its page count. For example, page 2 of 3
        // gives true, and page 3 of 3 gives false.
        return this.pagination.getPage() < this.pagination.getPageCount();
    }
    
    private String buildUrl() {
    	
        // The ":currentPage" and ":perPage" tokens stay in the template handed to the page task.
        // For example, "beacons" plus {siteId=7} gives
        // "beacons?page=:currentPage&perPage=:perPage&siteId=7".
        String url = this.resourcePath + "?page=:currentPage&perPage=:perPage";
        
        if (this.queryParams != null) {
        	
	        for (String key : this.queryParams.keySet()) {
	        	
	        	try {
	        		
	                String encodedKey = URLEncoder.encode(key, "UTF-8");
	                String encodedValue = URLEncoder.encode(this.queryParams.get(key), "UTF-8");
	                url += ("&" + encodedKey + "=" + encodedValue);
	        	} catch (UnsupportedEncodingException e) {
	        		
	                // A failed conversion skips only this pair; the other pairs are still
	                // appended.
	                BCLog.Log.e("BCPaginator", e.toString());
	        	}
	        }
        }
        return url;
    }
}
