/*
 * Turns the JSON body of one page of a paginated request into model objects and passes them along.
 * onSuccess reads the "pagination" block into the shared BCPaginator and either processes the page
 * itself or hands the whole operation to the paginator's long-operation handler. Processing picks
 * the result array by operation type, stamps and caches beacons, sites and beacon regions, and
 * adds each page to the paginator's lists. When fetchAllPages is set it asks the paginator for the
 * next page; once no pages remain, it sends the gathered list to the listener in a Bundle.
 * onFailure marks the affected cached beacons as will-not-sync on some HTTP errors and then
 * reports the error.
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

/**
 * Holds no state of its own: every result, the loading flag and the pagination live on the
 * paginator it wraps, so one callback serves every page that paginator loads.
 */
class BCPaginatorCallback {
	
	/**
	 * The paginator that created this callback, read for its operation, listener, handler and the
	 * lists it collects into.
	 */
	final BCPaginator paginator;
	
	/**
     * Initialize with the BCPaginator.
     */
	BCPaginatorCallback(BCPaginator paginator) {
		
		this.paginator = paginator;
	}
	
	/**
	 * The method that will be called when the operation successfully runs. The results are deserialized and sent to the caller.
	 */
	public void onSuccess(String response) {
		
		BCLog.Log.d("BCPaginator", "OPERATION SUCCEEDED for " + this.paginator.operation.getOperationType());
        
        // Clearing the flag before anything else is what lets the loadPage call further down start
        // the next page; while loading is true, loadPage does nothing.
        this.paginator.loading = false;
        
        JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
        
        JsonObject paginationObject = jsonObject.getAsJsonObject("pagination");
        
        // Replaces the paginator's pagination with the server's copy, so hasMore and the next page
        // number below use this response's page and pageCount.
        this.paginator.pagination = GsonProvider.getGson().fromJson(paginationObject.getAsJsonObject(), BCPagination.class); 
        
        // Processes the page here if the operation is already a long one, if there are at most 4
        // pages, or if there is no handler. Otherwise it is handed off: for example pageCount 10
        // on a short operation with a handler goes to the else branch, while pageCount 3 stays
        // here.
        if (this.paginator.operation.isLongOperation() || this.paginator.pagination.getPageCount() <= 4 || this.paginator.longOperationHandler == null) {

	        //
	        // Beacons, sites and beacon regions get cached here as they are deserialized.
	        // Categories, teams, teammates, apps and alerts are only collected.
	        //
	        
            if (this.paginator.operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_ALL_BEACONS_FOR_APP
            		|| this.paginator.operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_BEACONS_NEARBY_BEACON_WITH_IBEACON_KEY
            		|| this.paginator.operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_BEACONS_NEARBY_BEACON_WITH_BLUETOOTH_ADDRESS
            		|| this.paginator.operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_BEACONS_IN_SITE_WITH_SITE_ID
            		|| this.paginator.operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_GET_BEACONS) {
            	
                JsonArray beaconsObject = jsonObject.getAsJsonArray("beacons");
                
                // Arrays.asList gives a fixed-size list over the parsed array; it is only read and
                // copied from, never added to.
                List<BCBeacon> newBeacons = Arrays.asList(GsonProvider.getGson().fromJson(beaconsObject.getAsJsonArray(), BCBeacon[].class));
                
                for (BCBeacon b : newBeacons) {
                    
                    b.setSyncedAt(new Date());
                    b.setSyncStatus(BCBeaconUpdates.BCSyncStatus.BC_SYNC_STATUS_SYNCED);
        			// Each beacon is marked synced at the current time and its Bluetooth address
        			// is upper-cased before it is stored or cached.
        			b.setBluetoothAddressUpperCase();
                }
                this.paginator.beacons.addAll(newBeacons);
                
                // The site passed to the cache comes from the operation for the site-id request
                // and from the first beacon otherwise. An empty page leaves it null.
                String cacheNearbySiteID = null;
                
                if (this.paginator.operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_BEACONS_IN_SITE_WITH_SITE_ID) {
                	
                	cacheNearbySiteID = ((BCBeaconOperation) this.paginator.operation).siteId; 
                } else if (newBeacons.size() > 0) {
                	
                	cacheNearbySiteID = newBeacons.get(0).getSiteID();
                }
                
                if (this.paginator.operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_ALL_BEACONS_FOR_APP) {
                    
                    // Only the cache-all request signals its last page: after this response, page
                    // 3 of pageCount 3 gives hasMore false, so true is passed; page 1 of 3 passes
                    // false. Every other beacon request always passes false.
                    ServiceLocator.Holder.INSTANCE.getBeaconManager().cacheRangedBeacons(newBeacons, cacheNearbySiteID, !paginator.hasMore());
                } else {
                    
                    ServiceLocator.Holder.INSTANCE.getBeaconManager().cacheRangedBeacons(newBeacons, cacheNearbySiteID, false);
                }
            }
            else if (this.paginator.operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_ALL_SITES_FOR_APP
            		|| this.paginator.operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_SITES_NEARBY_LOCATION
            		|| this.paginator.operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_GET_SITES) {
            	
                JsonArray sitesObject = jsonObject.getAsJsonArray("sites");
                
                List<BCSite> newSites = Arrays.asList(GsonProvider.getGson().fromJson(sitesObject.getAsJsonArray(), BCSite[].class));
                
                for (BCSite s : newSites) {
                    
                    s.setSyncedAt(new Date());
                }
                this.paginator.sites.addAll(newSites);
                
                try {
                    
                    if (this.paginator.operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_ALL_SITES_FOR_APP) {
                        
                        // True only for the cache-all-sites request; nearby and plain get requests
                        // pass false.
                        ServiceLocator.Holder.INSTANCE.getSiteManager().cacheSites(newSites, true);
                    } else {
                        
                        ServiceLocator.Holder.INSTANCE.getSiteManager().cacheSites(newSites, false);
                    }
                } catch (Exception e) {
                	
                	// A caching failure is only logged, so the sites still count as collected and
                	// the result is still delivered below.
                	BCLog.Log.e("BCPaginator", e.toString());
                }
            }
            else if (this.paginator.operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_GET_CATEGORIES) {

                JsonArray categoriesObject = jsonObject.getAsJsonArray("categories");
                
                List<BCCategory> newCategories = Arrays.asList(GsonProvider.getGson().fromJson(categoriesObject.getAsJsonArray(), BCCategory[].class));
                
                this.paginator.categories.addAll(newCategories);
            }
            else if (this.paginator.operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_BEACON_REGIONS) {

                JsonArray regionsObject = jsonObject.getAsJsonArray("beaconRegions");
                
                List<BCBeaconRegion> newRegions = Arrays.asList(GsonProvider.getGson().fromJson(regionsObject.getAsJsonArray(), BCBeaconRegion[].class));
                
                this.paginator.beaconRegions.addAll(newRegions);
                
                try {
                	
                	// Regions are added to the paginator's list before saving, so a failed save,
                	// which is only logged, does not drop them from the result.
                	ServiceLocator.Holder.INSTANCE.getBeaconRegionManager().saveBeaconRegions(newRegions);
                } catch (Exception e) {
                	
                	BCLog.Log.e("BCPaginator", e.toString());
                }
            }
            else if (this.paginator.operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_GET_TEAMS) {
            	
                JsonArray teamsObject = jsonObject.getAsJsonArray("teams");
                
                List<BCTeam> newTeams = Arrays.asList(GsonProvider.getGson().fromJson(teamsObject.getAsJsonArray(), BCTeam[].class));
                
                this.paginator.teams.addAll(newTeams);
            }
            else if (this.paginator.operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_GET_APPS) {

                JsonArray appsObject = jsonObject.getAsJsonArray("apps");
                
                List<BCApp> newApps = Arrays.asList(GsonProvider.getGson().fromJson(appsObject.getAsJsonArray(), BCApp[].class));
                
                this.paginator.apps.addAll(newApps);
            }
            else if (this.paginator.operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_GET_TEAMMATES) {

                JsonArray personsObject = jsonObject.getAsJsonArray("teammates");
                
                List<BCTeammate> newPersons = Arrays.asList(GsonProvider.getGson().fromJson(personsObject.getAsJsonArray(), BCTeammate[].class));
                
                for (BCTeammate tm : newPersons) {
                	
                    // Only the person from each teammate entry is kept, which is why the list is
                    // of BCPerson rather than BCTeammate.
                    this.paginator.persons.add(tm.getPerson());
                }
            }
            else if (this.paginator.operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_GET_ALERTS) {

                JsonArray alertsObject = jsonObject.getAsJsonArray("alerts");
                
                List<BCAlert> newAlerts = Arrays.asList(GsonProvider.getGson().fromJson(alertsObject.getAsJsonArray(), BCAlert[].class));
                
                this.paginator.alerts.addAll(newAlerts);
            }

            // With fetchAllPages set, pages keep chaining through loadPage, which returns here
            // with each response, until hasMore is false. Only then is the listener called once
            // with everything gathered.
            if (this.paginator.fetchAllPages && this.paginator.hasMore()) {
            	
                this.paginator.loadPage(this.paginator.pagination.getPage() + 1); //go again
            }
            else {
            	
            	// Exactly one list goes into the Bundle, chosen by the same operation types as the
            	// parsing above; a type matching no branch sends an empty Bundle.
            	Bundle bundle = new Bundle();
            	
        		if (this.paginator.operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_ALL_BEACONS_FOR_APP
                		|| this.paginator.operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_BEACONS_NEARBY_BEACON_WITH_IBEACON_KEY
                		|| this.paginator.operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_BEACONS_NEARBY_BEACON_WITH_BLUETOOTH_ADDRESS
                		|| this.paginator.operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_BEACONS_IN_SITE_WITH_SITE_ID
                		|| this.paginator.operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_GET_BEACONS) {
                	
	            	// The synchronized list is copied into a plain ArrayList because
	            	// putParcelableArrayList takes an ArrayList, and the copy is a snapshot of all
	            	// pages loaded so far.
	            	bundle.putParcelableArrayList("ValteNorSDK_BEACONS", new ArrayList<BCBeacon>(this.paginator.beacons));
            	}
            	else if (this.paginator.operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_ALL_SITES_FOR_APP
                		|| this.paginator.operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_SITES_NEARBY_LOCATION
                		|| this.paginator.operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_GET_SITES) {
            		
            		bundle.putParcelableArrayList("ValteNorSDK_SITES", new ArrayList<BCSite>(this.paginator.sites));
            	}
            	else if (this.paginator.operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_GET_CATEGORIES) {
            		
            		bundle.putParcelableArrayList("ValteNorSDK_CATEGORIES", new ArrayList<BCCategory>(this.paginator.categories));
            	}
            	else if (this.paginator.operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_BEACON_REGIONS) {
            		
            		bundle.putParcelableArrayList("ValteNorSDK_BEACON_REGIONS", new ArrayList<BCBeaconRegion>(this.paginator.beaconRegions));
            	}
            	else if (this.paginator.operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_GET_TEAMS) {
            		
            		bundle.putParcelableArrayList("ValteNorSDK_TEAMS", new ArrayList<BCTeam>(this.paginator.teams));
            	}
            	else if (this.paginator.operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_GET_APPS) {
            		
            		bundle.putParcelableArrayList("ValteNorSDK_APPS", new ArrayList<BCApp>(this.paginator.apps));
            	}
            	else if (this.paginator.operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_GET_TEAMMATES) {
            		
            		bundle.putParcelableArrayList("ValteNorSDK_TEAMMATES", new ArrayList<BCPerson>(this.paginator.persons));
            	}
            	else if (this.paginator.operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_GET_ALERTS) {
            		
            		bundle.putParcelableArrayList("ValteNorSDK_ALERTS", new ArrayList<BCAlert>(this.paginator.alerts));
            	}
            	this.paginator.listener.onOperationResult(this.paginator.operation, bundle);
            	// Reset after delivery so a later loadPage call fetches a single page unless the
            	// caller sets the flag again.
            	this.paginator.fetchAllPages = false;
            }
        } else {
        	
        	BCLog.Log.d("BCPaginator", "detected long operation for " + this.paginator.operation.getOperationType());
        	
        	// Before the hand-off, a beacon operation's own paginator is set to 100 items per
        	// page; other operation types are submitted unchanged.
        	if (this.paginator.operation instanceof BCBeaconOperation) {
        		
        		BCPaginator requestPaginator = ((BCBeaconOperation) this.paginator.operation).paginator;
        		
        		if (requestPaginator != null) {
        			
        			requestPaginator.pagination.setPerPage(100);
        		}
        	}
        	// Hand-off happens before anything from this page is parsed or added, and the listener
        	// is not called here.
        	this.paginator.longOperationHandler.submitOperation(this.paginator.operation);
        }
	}

	/**
	 * The method that will be called when the operation fails. The error is sent to the caller.
	 */
	public void onFailure(BCError error) {
		
		BCLog.Log.d("BCPaginator", "OPERATION FAILED for " + this.paginator.operation.getOperationType());
		
		//
        // Beacons affected by a 400, 401, 403, 404 or 5xx response are marked as will-not-sync.
        //
        
		if (error != null && (error.getStatusCode() == 400 || error.getStatusCode() == 401 || error.getStatusCode() == 403 || error.getStatusCode() == 404 || error.getStatusCode() >= 500)) {
			
            if (this.paginator.operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_BEACONS_NEARBY_BEACON_WITH_IBEACON_KEY) {
            	
                BCBeaconOperation op = (BCBeaconOperation) this.paginator.operation;
                
                // Only an already-cached beacon with this iBeacon key is marked; if none is found,
                // nothing changes.
                BCBeacon beacon = ServiceLocator.Holder.INSTANCE.getBeaconManager().getBeaconByIBeaconKey(op.iBeaconKey);
                
                if (beacon != null) {
                	
                    beacon.setSyncStatus(BCBeaconUpdates.BCSyncStatus.BC_SYNC_STATUS_WILL_NOT_SYNC);
                }
            }
            else if (this.paginator.operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_BEACONS_NEARBY_BEACON_WITH_BLUETOOTH_ADDRESS) {
            	
                BCBeaconOperation op = (BCBeaconOperation) this.paginator.operation;
                
                BCBeacon beacon = ServiceLocator.Holder.INSTANCE.getBeaconManager().getBeaconByBluetoothAddress(op.bluetoothAddress);
                		
                if (beacon != null) {
                	
                    beacon.setSyncStatus(BCBeaconUpdates.BCSyncStatus.BC_SYNC_STATUS_WILL_NOT_SYNC);
                }
            }
            else if (this.paginator.operation.getOperationType() == BCOperation.BCOperationType.BC_OPERATION_TYPE_CACHE_BEACONS_IN_SITE_WITH_SITE_ID) {
            	
                BCBeaconOperation op = (BCBeaconOperation) this.paginator.operation;
                
                List<BCBeacon> beacons = ServiceLocator.Holder.INSTANCE.getBeaconManager().getAllBeacons();
                		
                // Every cached beacon belonging to the requested site is marked, not just those in
                // one response.
                beacons = BCAccountManagerHelper.filterBeaconsBySiteId(beacons, op.siteId);
                for (BCBeacon b : beacons) {
                	
                    b.setSyncStatus(BCBeaconUpdates.BCSyncStatus.BC_SYNC_STATUS_WILL_NOT_SYNC);
                }
            }
        }
        // Called on every failure, marked or not, so the listener always hears of the error.
        this.paginator.listener.onOperationError(this.paginator.operation, error);
	}
}
